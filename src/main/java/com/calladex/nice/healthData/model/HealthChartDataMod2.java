/*
 * Holds one chart data point as plain fields with accessors. Most getters return the stored value
 * as it is. getFahrenheit and getVal instead parse their stored strings into floats on every call
 * and give 0 for a missing value. HealthData saves and loads lists of this type under a single
 * preference key.
 */
package com.calladex.nice.healthData.model;

import android.text.TextUtils;

public class HealthChartDataMod2 {
    /**
     * Int fields read 0 until set, and string fields stay null.
     */
    private int ovulate;
    private int true_pregnancy;
    private String unusual;
    private int forecast_pregnancy;
    private int load;
    private String tishi;
    private String tishi1;
    private String val;
    private String total;
    /**
     * change_value and change_status are kept as raw strings, with no numeric conversion.
     */
    private String change_value;
    private String change_status;

    private String user_stage_name;
    private int nextIspregnancy;
    private String fahrenheit;
    private String normal;

    public int getNextIspregnancy() {
        return nextIspregnancy;
    }

    public void setNextIspregnancy(int nextIspregnancy) {
        this.nextIspregnancy = nextIspregnancy;
    }

    /**
     * The status field is declared further down; field order has no effect on these accessors.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;
    private String pregnant_weight;

    public String getPregnant_weight() {
        return pregnant_weight;
    }

    public void setPregnant_weight(String pregnant_weight) {
        this.pregnant_weight = pregnant_weight;
    }

    private String weight_13;

    public String getWeight_13() {
        return weight_13;
    }

    public void setWeight_13(String weight_13) {
        this.weight_13 = weight_13;
    }

    private String weeks;

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getUser_height() {
        return user_height;
    }

    public void setUser_height(String user_height) {
        this.user_height = user_height;
    }

    public String getTishi1() {
        return tishi1;
    }

    public void setTishi1(String tishi1) {
        this.tishi1 = tishi1;
    }

    public String getUser_stage_name() {
        return user_stage_name;
    }

    public void setUser_stage_name(String user_stage_name) {
        this.user_stage_name = user_stage_name;
    }

    //-------用户当前身高-------
    private String user_height;
    private int is_ovulate_day;
    private String tip;

    private String tid;
    private String cdate;
    private String ctime;
    private String is_bbt;
    private String during;

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIs_bbt() {
        return is_bbt;
    }

    public void setIs_bbt(String is_bbt) {
        this.is_bbt = is_bbt;
    }

    public void setOvulate(int ovulate) {
        this.ovulate = ovulate;
    }

    public void setTrue_pregnancy(int true_pregnancy) {
        this.true_pregnancy = true_pregnancy;
    }

    public void setUnusual(String unusual) {
        this.unusual = unusual;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public void setForecast_pregnancy(int forecast_pregnancy) {
        this.forecast_pregnancy = forecast_pregnancy;
    }

    public String getChange_value() {
        return change_value;
    }

    public void setChange_value(String change_value) {
        this.change_value = change_value;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public void setTishi(String tishi) {
        this.tishi = tishi;
    }

    public void setIs_ovulate_day(int is_ovulate_day) {
        this.is_ovulate_day = is_ovulate_day;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }


    public int getOvulate() {
        return ovulate;
    }

    public int getTrue_pregnancy() {
        return true_pregnancy;
    }

    public String getUnusual() {
        return unusual;
    }

    public int getForecast_pregnancy() {
        return forecast_pregnancy;
    }

    public int getLoad() {
        return load;
    }

    public String getTishi() {
        return tishi;
    }

    public int getIs_ovulate_day() {
        return is_ovulate_day;
    }

    public String getTid() {
        return tid;
    }

    public String getCdate() {
        return cdate;
    }

    public String getCtime() {
        return ctime;
    }


    //---------其他
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getChange_status() {
        return change_status;
    }

    public void setChange_status(String change_status) {
        this.change_status = change_status;
    }

    /**
     * Stored as a string but read as a float. Null or empty gives 0.0f and "97.7" gives 97.7f,
     * while non-numeric text makes Float.parseFloat throw NumberFormatException. A stored "0" and
     * a missing value both read as 0.0f.
     */
    public float getFahrenheit() {
        return TextUtils.isEmpty(fahrenheit) ? 0.0f : Float.parseFloat(fahrenheit);
    }

    /**
     * Keeps the raw string; conversion happens only in the getter, on every call.
     */
    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    /**
     * Follows the same rule as getFahrenheit. Null or empty gives 0.0f, "3.5" gives 3.5f, and
     * non-numeric text throws NumberFormatException.
     */
    public float getVal() {
        return TextUtils.isEmpty(val) ? 0.0f : Float.parseFloat(val);
    }

    /**
     * Stored unparsed, so an invalid value goes unnoticed until getVal is called.
     */
    public void setVal(String val) {
        this.val = val;
    }

}
