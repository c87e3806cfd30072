/*
 * Holds one set of health readings: six lists of CheckData series, a list of strings, a string
 * flag and an int flag. Every field is read and written only through its getter and setter, with
 * no checks or conversion.
 */
package com.calladex.nice.healthData.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes each list and its elements, so CheckData and the list types used
 * must be Serializable or writing an instance fails with NotSerializableException.
 */
public class HealthDataMod implements Serializable {
    private List<CheckData> babyheight;
    private List<CheckData> babyweight;
    private String cur_flag;
    private List<CheckData> fetal;
    /**
     * An int field, so it reads 0 until setIs_early is called.
     */
    private int is_early;
    private List<String> order;
    private List<CheckData> temperature;
    private List<CheckData> weight;

    public int getIs_early() {
        return this.is_early;
    }

    public void setIs_early(int is_early) {
        this.is_early = is_early;
    }

    public String getCur_flag() {
        return this.cur_flag;
    }

    public void setCur_flag(String cur_flag) {
        this.cur_flag = cur_flag;
    }

    public List<String> getOrder() {
        return this.order;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the caller's later changes show
     * through the getter; any list field never set stays null.
     */
    public void setOrder(List<String> order) {
        this.order = order;
    }

    public List<CheckData> getTemperature() {
        return this.temperature;
    }

    public void setTemperature(List<CheckData> temperature) {
        this.temperature = temperature;
    }

    public List<CheckData> getWeight() {
        return this.weight;
    }

    public void setWeight(List<CheckData> weight) {
        this.weight = weight;
    }

    public List<CheckData> getBabyweight() {
        return this.babyweight;
    }

    public void setBabyweight(List<CheckData> babyweight) {
        this.babyweight = babyweight;
    }

    public List<CheckData> getBabyheight() {
        return this.babyheight;
    }

    public void setBabyheight(List<CheckData> babyheight) {
        this.babyheight = babyheight;
    }

    public List<CheckData> getFetal() {
        return this.fetal;
    }

    public void setFetal(List<CheckData> fetal) {
        this.fetal = fetal;
    }

}
