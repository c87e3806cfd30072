/*
 * Saves and loads the temperature chart list in shared preferences, under one file name and key,
 * through SharedPreferencesUtil.
 */
package com.calladex.nice.healthData.healthData;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.healthData.model.HealthChartDataMod2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class HealthData {
    private String LOCAL_TEM_KEY = "loacl_temperature";

    public List<HealthChartDataMod2> getLocalTemperature(){
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so the stored list can be rebuilt as HealthChartDataMod2 items.
        Type type = new TypeToken<List<HealthChartDataMod2>>(){}.getType();
        return SharedPreferencesUtil
                .get("loacl_temperature",LOCAL_TEM_KEY,
                        null,type);
    }

    public void saveLocalTemperature(List<HealthChartDataMod2> list){
        SharedPreferencesUtil
                .put("loacl_temperature",LOCAL_TEM_KEY,list);
    }

    /**
     * Writes to the same file and key as saveLocalTemperature, so each overwrites what the other
     * stored.
     */
    public void saveLocalTemperature_old(List<HealthChartDataMod> list){
        SharedPreferencesUtil
                .put("loacl_temperature",LOCAL_TEM_KEY,list);
    }
    public List<HealthChartDataMod> getLocalTemperature_old(){
        Type type = new TypeToken<List<HealthChartDataMod2>>(){}.getType();
        return SharedPreferencesUtil
                .get("loacl_temperature",LOCAL_TEM_KEY,
                        null,type);
    }


}
