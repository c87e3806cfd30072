package com.calladex.nice.healthData.model;

import java.util.List;

/**
 * One card of the health data overview. tid names the kind of record ("temperature", "weight",
 * "fetal", "babyweight", "fetalmovement" ...); data holds its recent points, oldest first.
 */
public class NiceHealthDataPreviewMod {
    private String tid;
    private String name;
    private String unit;
    private List<CheckData> data;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<CheckData> getData() {
        return data;
    }

    public void setData(List<CheckData> data) {
        this.data = data;
    }
}
