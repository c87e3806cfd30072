package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * One unit a food can be measured in; its name is shown in the unit spinner.
 */
public class FoodUnitBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
