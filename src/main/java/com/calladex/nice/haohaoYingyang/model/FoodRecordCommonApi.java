/*
 * Builds form parameters for the food-record and food-collection endpoints and posts them through
 * the shared NetRequestUtil, handing each response to the caller's ResultListener. Every method
 * builds a URL from a module and an action with AppConfig.getHostUrl, fills a string map and posts
 * it; none keeps state between calls. addFoodRecord does the most work: it turns a localized meal
 * label into a numeric type code, packs the chosen foods into one delimited string, and may attach
 * a date read from SharedPreferences.
 */
package com.calladex.nice.haohaoYingyang.model;

import android.text.TextUtils;
import android.util.Log;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.engine.net.api.NetRequestUtil.ResultListener;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.utils.LanguageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodRecordCommonApi {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static FoodRecordCommonApi instance = new FoodRecordCommonApi();

    public FoodRecordCommonApi() {

    }

    public static FoodRecordCommonApi getInstance() {
        return instance;
    }

    /**
     * Action names passed to AppConfig.getHostUrl; the methods below write their module names
     * inline as string literals.
     */
    private final String MOD_NUTRITION = "Nutrition";
    private final String ACT_FOOD_ADD_RECORD = "addRecord";
    private final String ACT_FOOD_REQUEST_RECORD = "getRecordByDate";
    private final String ACT_FOOD_NUTRITION = "food_nutrition";
    private final String ACT_FOOD_NUTRITION_EXPLAIN = "unscramble";
    private final String MOD_FOOD = "Food";
    private final String ACT_FOOD_IS_COLLECT = "iscollect";
    private final String ACT_FOOD_COLLECT = "collect";
    private final String ACT_FOOD_UN_COLLECT = "uncollect";
    private final String ACT_FOOD_DELETE_RECORD = "deleteRecord";
    private final String ACT_FOOD_MODIFY_RECORD = "modifyRecord";
    private String tag = "FoodRecordCommonApi";

    /**
     * Returns without posting, and without ever calling the listener, when txt matches none of the
     * six meal labels for the current language or when the food list is null or empty. The match
     * is exact and case-sensitive, and txt must be non-null because equals is called on it.
     */
    public void addFoodRecord(String txt, List<FoodCheckedListBean> foodCheckedListBeens, boolean isToday, ResultListener listener) {
        String type = "0";
        // Chinese labels are checked when LanguageUtil reports Chinese, English ones otherwise;
        // both lists map in the same order to codes "0" through "5", so "Lunch" or 中餐 becomes "2".
        if (LanguageUtil.isChinese()) {
            if (txt.equals("早餐")) {
                type = "0";
            } else if (txt.equals("上午加餐")) {
                type = "1";
            } else if (txt.equals("中餐")) {
                type = "2";
            } else if (txt.equals("下午加餐")) {
                type = "3";
            } else if (txt.equals("晚餐")) {
                type = "4";
            } else if (txt.equals("晚上加餐")) {
                type = "5";
            } else {
                return;
            }
        } else {
            if (txt.equals("Breakfast")) {
                type = "0";
            } else if (txt.equals("Brunch")) {
                type = "1";
            } else if (txt.equals("Lunch")) {
                type = "2";
            } else if (txt.equals("Afternoon")) {
                type = "3";
            } else if (txt.equals("Dinner")) {
                type = "4";
            } else if (txt.equals("Late night snack")) {
                type = "5";
            } else {
                return;
            }
        }
        // Each food becomes fid-unit_id-count-ltype followed by ';', so two foods give a string
        // such as "12-3-1-1;45-6-2-1;" with a trailing semicolon.
        StringBuffer sb = new StringBuffer();
        if (foodCheckedListBeens != null && foodCheckedListBeens.size() > 0) {
            for (int i = 0; i < foodCheckedListBeens.size(); i++) {
                String food = foodCheckedListBeens.get(i).getFid() + "-" + foodCheckedListBeens.get(i).getUnit_id() + "-" + foodCheckedListBeens.get(i).getCount();
                sb.append(food + "-" + foodCheckedListBeens.get(i).getLtype() + ";");
            }
            Log.i(tag, sb.toString());
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("foods", sb.toString());
            // For a day other than today the date is read from the add_food_record_date preference
            // in "object2", which must have been saved beforehand; if it is empty, no cdate is
            // sent.
            if (!isToday) {
                String date = SharedPreferencesUtil.get("object2", "add_food_record_date", "", String.class);
                if (!TextUtils.isEmpty(date)) {
                    map.put("cdate", date);
                }
            }
            String url = AppConfig.getHostUrl("WomanNutrition", ACT_FOOD_ADD_RECORD);
            NetRequestUtil.getInstance().postRequest(url, map, listener);
        }
    }

    /**
     * Posts cdate. The start time is logged just before the post.
     */
    public void requestFoodRecord(String date, ResultListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("cdate", date);
        String url = AppConfig.getHostUrl("WomanNutrition", ACT_FOOD_REQUEST_RECORD);
        Log.i("Comper", "----饮食-startTime=" + System.currentTimeMillis());
        NetRequestUtil.getInstance().postRequest(url, map, listener);
    }

    public void requestFoodNutrition(String fid, ResultListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("fid", fid);
        // ltype is "1" for Chinese and "2" otherwise, the same language test addFoodRecord uses to
        // choose its label list.
        map.put("ltype", LanguageUtil.isChinese() ? "1" : "2");
        String url = AppConfig.getHostUrl("WomanFood", ACT_FOOD_NUTRITION);
        NetRequestUtil.getInstance().postRequest(url, map, listener);
    }


    public void requestNutritionExplain(ResultListener listener) {
        String url = AppConfig.getHostUrl("WomanNutrition", ACT_FOOD_NUTRITION_EXPLAIN);
        // Sends no parameters; postRequest receives a null map.
        NetRequestUtil.getInstance().postRequest(url, null, listener);
    }


    public void requestIsCollect(String fid, String unit_id, ResultListener listener) {
        Map<String, String> map = new HashMap<>();
        // The food key is fid and unit_id joined by '-', the same first two fields addFoodRecord
        // packs for each food. requestCollectFood and requestUnCollectFood build it the same way.
        map.put("food", fid + "-" + unit_id);
        String url = AppConfig.getHostUrl("WomanFood", ACT_FOOD_IS_COLLECT);
        NetRequestUtil.getInstance().postRequest(url, map, listener);
    }


    public void requestCollectFood(String fid, String unit_id, ResultListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("food", fid + "-" + unit_id);
        String url = AppConfig.getHostUrl("WomanFood", ACT_FOOD_COLLECT);
        NetRequestUtil.getInstance().postRequest(url, map, listener);
    }

    public void requestUnCollectFood(String fid, String unit_id, ResultListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("food", fid + "-" + unit_id);
        String url = AppConfig.getHostUrl("WomanFood", ACT_FOOD_UN_COLLECT);
        NetRequestUtil.getInstance().postRequest(url, map, listener);
    }

    /**
     * ueid is the same-named value carried by NutritionRecordModel.FoodsEntity rows.
     */
    public void requestDeleteRecordFood(String ueid, ResultListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("ueid", ueid);
        String url = AppConfig.getHostUrl("WomanNutrition", ACT_FOOD_DELETE_RECORD);
        NetRequestUtil.getInstance().postRequest(url, map, listener);
    }

    public void requestChangeFood(String ueid, String fid, ResultListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("ueid", ueid);
        // Unlike the collection calls, food here is the fid string exactly as passed in, with no
        // unit_id appended.
        map.put("food", fid);
        String url = AppConfig.getHostUrl("WomanNutrition", ACT_FOOD_MODIFY_RECORD);
        NetRequestUtil.getInstance().postRequest(url, map, listener);
    }


}
