/*
 * Reads and writes five cached JSON strings in the "object2" SharedPreferences file through
 * SharedPreferencesUtil, with one getter and save method per key: YINGYANG_CANEATJSON,
 * YINGYANG_CHAXUNJSON, YINGYANG_MYOFTENJSON, YINGYANG_MYCOLLECTJSON and YINGYANG_SORTJSON. The
 * class has no fields, so every instance reads and writes the same stored values. Each getter
 * passes "" as its default, so callers should check for an empty string before parsing.
 */
package com.calladex.nice.haohaoYingyang.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

import java.io.Serializable;

public class YingYangSharedPreferences implements Serializable {


    public String getCanEatJson() {
        return SharedPreferencesUtil.get("object2", "YINGYANG_CANEATJSON","", String.class);
    }

    public void saveCanEatJson(String json) {
         // Each save overwrites the earlier value for its key; nothing is merged or appended.
         SharedPreferencesUtil.put("object2","YINGYANG_CANEATJSON", json);
    }


    public String getChaXunJson() {
        return SharedPreferencesUtil.get("object2", "YINGYANG_CHAXUNJSON","", String.class);
    }

    public void saveChaXunJsonn(String json) {
         SharedPreferencesUtil.put("object2","YINGYANG_CHAXUNJSON", json);
    }


    public String getMyOftenJson() {
        return SharedPreferencesUtil.get("object2", "YINGYANG_MYOFTENJSON", "", String.class);
    }

    public void saveMyOftensonn(String json) {
         SharedPreferencesUtil.put("object2","YINGYANG_MYOFTENJSON", json);
    }

    public String getMyCollectJson() {
        return SharedPreferencesUtil.get("object2", "YINGYANG_MYCOLLECTJSON", "", String.class);
    }

    public void saveMyCollectsonn(String json) {
         SharedPreferencesUtil.put("object2","YINGYANG_MYCOLLECTJSON", json);
    }


    public String getSortJson() {
        return SharedPreferencesUtil.get("object2", "YINGYANG_SORTJSON", "", String.class);
    }

    public void saveSortJson(String json) {
         SharedPreferencesUtil.put("object2","YINGYANG_SORTJSON", json);
    }

}
