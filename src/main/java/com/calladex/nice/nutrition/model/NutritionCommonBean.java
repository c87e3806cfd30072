package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * A common food on the add screen.
 */
public class NutritionCommonBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
