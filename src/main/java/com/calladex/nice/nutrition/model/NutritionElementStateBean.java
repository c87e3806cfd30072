package com.calladex.nice.nutrition.model;

import java.io.Serializable;
import java.util.List;

/**
 * A nutrient to make up: the amount per day with its unit and the foods recommended for it.
 */
public class NutritionElementStateBean implements Serializable {

    private String name;

    private String mass;

    private String unit;

    private List<NutritionFoodItemBean> food;

    public String getName() {
        return name;
    }

    public String getMass() {
        return mass;
    }

    public String getUnit() {
        return unit;
    }

    public List<NutritionFoodItemBean> getFood() {
        return food;
    }
}
