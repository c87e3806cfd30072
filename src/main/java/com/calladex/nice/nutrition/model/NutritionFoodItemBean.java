/*
 * Holds a recommended food's id and name; both fields can be set, but only the name has a getter.
 */
package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * A food recommended for a nutrient.
 */
public class NutritionFoodItemBean implements Serializable {

    private String fid;

    private String name;

    public String getName() {
        return name;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
