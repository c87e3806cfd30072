package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * A recorded food: name, amount with unit name, the unit position and the record id (ueid).
 * A header row of FoodListRecentAdapter has only a name.
 */
public class RecentFoodItemBean implements Serializable {

    private String fid;

    private String name;

    private String mount;

    private String unit;

    private String unitname;

    private String ueid;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getMount() {
        return mount;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitname() {
        return unitname;
    }

    public String getUeid() {
        return ueid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }
}
