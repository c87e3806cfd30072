/*
 * Holds one chart data point as plain fields with getters and setters. HealthData saves and loads
 * lists of it through its _old methods, under the same preference key it uses for
 * HealthChartDataMod2.
 */
package com.calladex.nice.healthData.model;

public class HealthChartDataMod {

    //-------用户当前身高-------
    private String user_height;
    /**
     * These int fields read 0 until set, so an unset value can't be told apart from an explicit 0.
     */
    private int ovulate;
    private int true_pregnancy;
    private int forecast_pregnancy;
    private int load;
    private int is_ovulate_day;

    /**
     * String fields stay null until set, and the getters return them unchanged, so callers must
     * handle null or empty values.
     */
    private String tiwen;
    private String unusual;
    private String tishi;
    private String tid;
    private String cdate;
    private String ctime;
    /**
     * is_bbt is a string here, while DayTemperatureMod keeps it as an int.
     */
    private String is_bbt;
    private String tip;

    public String getUser_height() {
        return user_height;
    }

    public void setUser_height(String user_height) {
        this.user_height = user_height;
    }

    /**
     * tip and tishi are separate fields, each with its own accessors.
     */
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

    /**
     * Setters store values with no checks, so any int, including a negative one, is kept.
     */
    public void setOvulate(int ovulate) {
        this.ovulate = ovulate;
    }

    public void setTiwen(String tiwen) {
        this.tiwen = tiwen;
    }

    public void setTrue_pregnancy(int true_pregnancy) {
        this.true_pregnancy = true_pregnancy;
    }

    public void setUnusual(String unusual) {
        this.unusual = unusual;
    }

    public void setForecast_pregnancy(int forecast_pregnancy) {
        this.forecast_pregnancy = forecast_pregnancy;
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

    public String getTiwen() {
        return tiwen;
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

}
