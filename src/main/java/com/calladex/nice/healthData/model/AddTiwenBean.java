package com.calladex.nice.healthData.model;

/**
 * One day of the month in the add-temperature list. type 1 means the day has a BBT reading,
 * type 0 that it has none (tiwen and fahrenheit are 0 then).
 */
public class AddTiwenBean {
    private String date;        // 显示的月日
    private String currDate;    // yyyy-MM-dd, 与数据库cdate一致
    private float tiwen;        // 摄氏度
    private float fahrenheit;   // 华氏度
    private int type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }

    public float getTiwen() {
        return tiwen;
    }

    public void setTiwen(float tiwen) {
        this.tiwen = tiwen;
    }

    public float getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(float fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
