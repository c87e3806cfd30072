package com.calladex.nice.healthData.model;

import org.json.JSONObject;

/**
 * One day of the baby weight / height curve (Baby/getDataByDate). ctime is in seconds as text;
 * result is the value of that day, or the given default when the reply has none; load 1 marks
 * the entry where the curve asks for the next, older page.
 */
public class DailyDataModel {
    private String ctime;
    private float result;
    private String tip;
    private boolean load;

    public DailyDataModel(JSONObject json, float defaultResult) {
        ctime = json.optString("ctime");
        tip = json.optString("tip");
        load = json.optInt("load") == 1;
        result = (float) json.optDouble("result", defaultResult);
    }

    public String getCtime() {
        return ctime;
    }

    public float getResult() {
        return result;
    }

    public String getTip() {
        return tip;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }
}
