/*
 * Serializable holder carrying a single FoodCheckedListBean, so a chosen food can travel as one
 * event object.
 */
package com.calladex.nice.haohaoYingyang.model;

import java.io.Serializable;

public class AddFoodSearchEvent  implements Serializable{
    private FoodCheckedListBean foodBean;

    public FoodCheckedListBean getFoodBean() {
        return foodBean;
    }

    public void setFoodBean(FoodCheckedListBean foodBean) {
        this.foodBean = foodBean;
    }
}
