package com.calladex.nice.newhealthdata.model;

import java.io.Serializable;

/**
 * One blood pressure record, parsed by Gson from BloodPress/save and BloodPress/record.
 * Serializable because it is passed to BloodPressureDetailsActivity in a Bundle. Values are kept
 * as the server's text.
 */
public class BloodPressureMod implements Serializable {

    private String high_value;   // 收缩压
    private String low_value;    // 舒张压
    private String heart_rate;   // 心率
    private String conclusion;
    private String cdate;
    /**
     * week and day give the pregnancy position, shown as "week周+day天".
     */
    private int week;
    private int day;

    public String getHigh_value() {
        return high_value;
    }

    public void setHigh_value(String high_value) {
        this.high_value = high_value;
    }

    public String getLow_value() {
        return low_value;
    }

    public void setLow_value(String low_value) {
        this.low_value = low_value;
    }

    public String getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(String heart_rate) {
        this.heart_rate = heart_rate;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getCdate() {
        return cdate;
    }

    public int getWeek() {
        return week;
    }

    public int getDay() {
        return day;
    }
}
