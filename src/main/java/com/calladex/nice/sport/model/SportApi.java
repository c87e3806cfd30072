/*
 * Posts requests to the sport endpoints through the shared NetRequestUtil singleton and hands each
 * response to the caller's listener. Each method builds its URL with AppConfig.getHostUrl from the
 * same module name and its own action name. SportApi is one eagerly created instance. Only the
 * detail request sends its own params map; the others send whatever map the caller passes.
 */
package com.calladex.nice.sport.model;

import android.util.Log;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.baseclass.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class SportApi {

    private final String MOD_Sport = "WomanSport";

    private final String MOD_Home_Page = "homepage";
    private static final String ACT_SPORT_DETAIL = "detail";
    private static final String ACT_ADD_RECORD = "add_record";
    private static final String ACT_TARGET = "target";

    /**
     * Created when the class loads, so getInstance never returns null, and every caller shares the
     * params map below.
     */
    private static SportApi instance = new SportApi();

    public static SportApi getInstance() {
        return instance;
    }
    /**
     * Only requestSportDetails writes this map. It always puts the same two keys, so each call
     * replaces the previous stage_flag and grade before posting.
     */
    private Map<String,String> params;
    private SportApi(){
        params = new HashMap<String,String>();
    }



    /**
     * The caller's map is sent as it is. The URL is logged after the post call has been made.
     */
    public void requestHomePage(Map<String,String> params, NetRequestUtil.ResultListener listener) {
        NetRequestUtil instance = NetRequestUtil.getInstance();
        String url = AppConfig.getHostUrl(MOD_Sport, MOD_Home_Page);
        instance.postRequest(url, params, listener);
        Log.i("cakjsdbcaksjdc", url + "");
    }

    /**
     *
     * @param grade 难度等级
     */
    public void requestSportDetails(String stageFlag,String grade, NetRequestUtil.ResultListener listener) {
        NetRequestUtil instance = NetRequestUtil.getInstance();
        String URL = AppConfig.getHostUrl(MOD_Sport, ACT_SPORT_DETAIL);
        // These two values are the only ones this class adds to any request; the logged URL shows
        // them appended as query text, but they are sent as post parameters.
        params.put("stage_flag",stageFlag);
        params.put("grade",grade);
        Log.i("cakjsdbcdsdsdsdaksjdc", URL + "&stage_flag=" + stageFlag+"&grade="+grade);
        instance.postRequest(URL, params, listener);
    }

    /**
     * 请求运动目标
     */
    public void requestTarget(Map<String, String> params, NetRequestUtil.ResultListener listener) {
        NetRequestUtil instance = NetRequestUtil.getInstance();
        String url = AppConfig.getHostUrl(MOD_Sport, ACT_TARGET);
        instance.postRequest(url, params, listener);
        Log.i("cakjsdbcdsdsdsdaksjdc", url + "");
    }

    /**
     * 添加运动记录
     */
    public void addSportRecord(Map<String, String> params, NetRequestUtil.ResultListener listener) {
        NetRequestUtil instance = NetRequestUtil.getInstance();
        String url = AppConfig.getHostUrl(MOD_Sport, ACT_ADD_RECORD);
        instance.postRequest(url, params, listener);
    }

}
