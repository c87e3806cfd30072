package com.calladex.nice.haohaoYingyang.model;

/**
 * One nutrient of a query result (WomanNutrition/cal_element): the amount the foods contain, the
 * recommended mass, and excess "1" when the amount is too high.
 */
public class ChaXunResultBean {

    private String name;

    private String contains;

    private String mass;

    private String excess;

    public String getName() {
        return name;
    }

    public String getContains() {
        return contains;
    }

    public String getMass() {
        return mass;
    }

    public String getExcess() {
        return excess;
    }
}
