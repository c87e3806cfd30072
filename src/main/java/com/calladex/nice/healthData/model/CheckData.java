package com.calladex.nice.healthData.model;

/**
 * One point of a health card (temperature, weight, fetal heart ...). Filled from the local
 * database or parsed by Gson from the server, so the field names are the JSON keys.
 * record "1" marks a real reading, "0" a placeholder; ctime_stamp -1 marks a row with no
 * measurement behind it.
 */
public class CheckData {
    private String record;
    private String cdate;
    private String result;
    private String fahrenheit;
    private String normal;
    private long ctime_stamp;

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public long getCtime_stamp() {
        return ctime_stamp;
    }

    public void setCtime_stamp(long ctime_stamp) {
        this.ctime_stamp = ctime_stamp;
    }
}
