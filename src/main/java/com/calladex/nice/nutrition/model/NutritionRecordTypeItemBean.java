package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * A nutrient in the record summary line: name and percent.
 */
public class NutritionRecordTypeItemBean implements Serializable {

    private String name;

    private String percent;

    public String getName() {
        return name;
    }

    public String getPercent() {
        return percent;
    }
}
