/*
 * Serializable holder for one blood sugar record. The adapter reads its date, week, day and value
 * to build a row, and passes the whole object to the details screen as an extra.
 */
package com.calladex.nice.newhealthdata.model;

import java.io.Serializable;

public class BloodSuagrMod implements Serializable {

    private String status;
    private String msg;
    /**
     * Kept as text, so the adapter joins it to the unit unchanged; for example, "5.6" becomes
     * "5.6mmol/L".
     */
    private String sugar_value;
    private String sid;
    private int normal;
    private String conclusion;
    private String ctime;
    /**
     * Week and day are ints that default to 0 when never set, which shows as "0周+0天".
     */
    private int day;
    private String cdate;
    private int week;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSugar_value(String sugar_value) {
        this.sugar_value = sugar_value;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSugar_value() {
        return sugar_value;
    }

    public String getSid() {
        return sid;
    }

    public int getNormal() {
        return normal;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getCtime() {
        return ctime;
    }

    public int getDay() {
        return day;
    }

    public String getCdate() {
        return cdate;
    }

    public int getWeek() {
        return week;
    }
}
