package com.calladex.nice.newhealthdata.model;

import java.io.Serializable;

/**
 * One fetal movement count, parsed by Gson from FetalMove/save and FetalMove/record.
 * Serializable because it is passed to FetalMovementDetailsActivity in a Bundle.
 */
public class FetalMovementMod implements Serializable {

    private String times;       // 胎动次数
    /**
     * "start-end" as HH:mm text, split on "-" by the detail screen.
     */
    private String during;
    private String conclusion;
    private String cdate;
    private int week;
    private int day;

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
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
