package com.calladex.nice.nutrition.model;

import java.io.Serializable;

/**
 * A food picked for the calculation, kept in NutritionData's local list and sent as JSON. unit is
 * the position in the food's unit list, unitName its shown name, ueid the local entry id.
 */
public class AddFoodBean implements Serializable {

    private String fid;

    private String foodName;

    private String mount;

    private String unit;

    private String unitName;

    private String ueid;

    public String getFid() {
        return fid;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getMount() {
        return mount;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUeid() {
        return ueid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUeid(String ueid) {
        this.ueid = ueid;
    }
}
