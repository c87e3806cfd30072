package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * A food in a search result list.
 */
public class FoodListItemBean implements Serializable {

    private String fid;

    private String name;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }
}
