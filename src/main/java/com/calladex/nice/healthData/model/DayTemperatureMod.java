/*
 * Holds one temperature entry as plain fields with getters and setters.
 */
package com.calladex.nice.healthData.model;

public class DayTemperatureMod {
    private String ctime_stamp;
    private String tiwen;
    private String ctime;
    /**
     * Defaults to an empty string, so getUnusual returns "" rather than null when never set.
     */
    private String unusual = "";
    /**
     * Kept as an int that defaults to 0, while the other temperature models store is_bbt as a
     * string.
     */
    private int is_bbt = 0;

    public String getCtime_stamp() {
        return ctime_stamp;
    }

    public void setCtime_stamp(String ctime_stamp) {
        this.ctime_stamp = ctime_stamp;
    }

    public String getTiwen() {
        return tiwen;
    }

    public void setTiwen(String tiwen) {
        this.tiwen = tiwen;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUnusual() {
        return unusual;
    }

    public void setUnusual(String unusual) {
        this.unusual = unusual;
    }

    public int getIs_bbt() {
        return is_bbt;
    }

    public void setIs_bbt(int is_bbt) {
        this.is_bbt = is_bbt;
    }
}
