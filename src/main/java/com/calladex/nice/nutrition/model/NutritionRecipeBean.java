package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * A recipe on the add screen.
 */
public class NutritionRecipeBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
