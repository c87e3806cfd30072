package com.calladex.nice.nutrition.model;

import java.io.Serializable;
import java.util.List;

/**
 * A nutrient on the home card with its percent and the foods that supply it.
 */
public class NutritionElementItemBean implements Serializable {

    private String name;

    private String percent;

    private List<NutritionFoodItemBean> food;

    public String getName() {
        return name;
    }

    public String getPercent() {
        return percent;
    }

    public List<NutritionFoodItemBean> getFood() {
        return food;
    }
}
