/*
 * Thin request layer over the WomanFood, WomanNutrition, WomanFoodAsk and NewHome modules. Each
 * method turns a fixed module and action into a URL with AppConfig.getHostUrl, posts the caller's
 * map unchanged through NetRequestUtil, and then logs the URL. No method reads or changes the map,
 * so each caller decides which parameters an endpoint receives. Access goes through the eagerly
 * built singleton because the constructor is private.
 */
package com.calladex.nice.haohaoYingyang.model;

import android.util.Log;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.engine.net.api.NetRequestUtil.ResultListener;
import com.calladex.nice.baseclass.AppConfig;

import java.util.Map;

public class haohaoYingyangApi {
    private static haohaoYingyangApi instance = new haohaoYingyangApi();

    private haohaoYingyangApi() {

    }
    public static haohaoYingyangApi getInstance() {
        return instance;
    }
    /**
     * Only requestChange uses these two constants; every other method writes its module and action
     * inline.
     */
    private final String MOD_NewHome = "NewHome";
    private final String ACT_YY_Home_Change = "refresh";


    // 记录-可以吃-常用食物
    public void requestMyOften(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFood", "myoften");
        // The log line runs after postRequest is called and records only the URL, never the
        // parameters.
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsdbcksjdc",""+url);
    }

    // 记录-可以吃-我的收藏
    public void requestMyCollect(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFood", "mycollect");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsdcaksjdc",""+url);
    }

    // 记录-可以吃-大分类
    public void requestSort(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFood", "sort");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cajsdbcaksjdc",""+url);
    }

    public void requestGetList(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFood", "getList");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsdbcaksjc",""+url);
    }

    // 记录-可以吃-查询结果
    public void requestSearchResult(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFood", "search");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsdbcdasdasdaksjdc",""+url);
    }

    // 记录-可以吃-展开高级搜索 高级搜索
    public void requestHighSearch(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFood", "high_search");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsdbcdasdssddsdasdaksjdc",""+url);
    }
    
    //  查询-各营养素在食物中分布-查询结果
    public void requestChaXunResult(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanNutrition", "cal_element");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsdbcdasdsasdaksjdc",""+url);
    }

    /**
     * Posts to the getRecordDate action of WomanNutrition; as elsewhere, the caller's map is sent
     * as given.
     */
    public void requestCalendarList(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanNutrition", "getRecordDate");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsdbcdasdsasd",""+url);
    }



    // 记录-注意吃-收藏

    public void requestCollect(Map<String,String>map,ResultListener listener){
        // Hits the same WomanFood collect action as FoodRecordCommonApi.requestCollectFood, but
        // sends a caller-built map instead of the fid-unit_id food key.
        String url = AppConfig.getHostUrl("WomanFood", "collect");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjbcdasdsasd",""+url);
    }




    /**
     * The WomanFoodAsk methods repeat the sort, getList and search action names of WomanFood under
     * a separate module.
     */
    public void requestAskSort(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFoodAsk", "sort");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjbcdsddsacsasd",""+url);
    }
    public void requestAskGetList(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFoodAsk", "getList");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsdbdsasacaksjc",""+url);
    }
    public void requestAskSearch(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFoodAsk", "search");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsacaksjdc",""+url);
    }
    //  查询 有营养-无营养
    public void requestAskDetail(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFoodAsk", "detail");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjssacdsadsaksjdc",""+url);
    }
    //  查询 无营养
    public void requestAskDetail_en(Map<String,String>map,ResultListener listener){
        // Shares its log tag with requestAskDetail, so the log alone can't tell the two calls
        // apart; only the logged URL shows which action ran.
        String url = AppConfig.getHostUrl("WomanFoodAsk", "detail_en");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjssacdsadsaksjdc",""+url);
    }
    /**
     * These two post to the WomanFoodAsk module's _en actions, not to WomanFood's high_search and
     * search used by requestHighSearch and requestSearchResult.
     */
    public void requestCanEatHighSearch(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFoodAsk", "high_search_en");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cakjsdbdssddsdasdaksjdc",""+url);
    }
    public void requestCanEatSearchResult(Map<String,String>map,ResultListener listener){
        String url = AppConfig.getHostUrl("WomanFoodAsk", "search_en");
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cjsdbcdasdasdaksjdc",""+url);
    }
    public void requestChange(Map<String,String>map,ResultListener listener){
        String url;
        // Resolves to the NewHome module's refresh action through the class constants.
        url = AppConfig.getHostUrl(MOD_NewHome, ACT_YY_Home_Change);
        NetRequestUtil.getInstance().postRequest(url, map, listener);
        Log.i("cacdsadsaksjdc",""+url);
    }


}
