package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * One nutrient in a calculate result: name, mass with its unit, and percent of the daily need.
 */
public class CalculateElementItemBean implements Serializable {

    private String name;

    private String mass;

    private String unit;

    private String percent;

    public String getName() {
        return name;
    }

    public String getMass() {
        return mass;
    }

    public String getUnit() {
        return unit;
    }

    public String getPercent() {
        return percent;
    }
}
