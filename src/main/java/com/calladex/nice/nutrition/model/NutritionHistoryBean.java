package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * A recent record on the add screen; detail is the text shown.
 */
public class NutritionHistoryBean implements Serializable {

    private String detail;

    public String getDetail() {
        return detail;
    }
}
