package com.calladex.nice.haohaoYingyang.model;

import java.io.Serializable;

/**
 * A food picked for a meal. It goes to the server as fid-unit_id-count-ltype; unit is the shown
 * unit name. Passed between screens in the "foodlist" extra.
 */
public class FoodCheckedListBean implements Serializable {

    private String fid;

    private String name;

    private String unit_id;

    private String unit;

    private String count;

    private String ltype;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getUnit() {
        return unit;
    }

    public String getCount() {
        return count;
    }

    public String getLtype() {
        return ltype;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setLtype(String ltype) {
        this.ltype = ltype;
    }
}
