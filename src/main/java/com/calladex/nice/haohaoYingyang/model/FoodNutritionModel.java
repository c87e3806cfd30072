package com.calladex.nice.haohaoYingyang.model;

/**
 * One nutrient of a food (WomanFood/food_nutrition): name and mass with its unit.
 */
public class FoodNutritionModel {

    private String name;

    private String mass;

    private String unit;

    public String getName() {
        return name;
    }

    public String getMass() {
        return mass;
    }

    public String getUnit() {
        return unit;
    }
}
