/*
 * Wraps the health-data network calls behind one object. Each method turns a module name and an
 * action name into a URL with AppConfig.getHostUrl, then posts the caller's parameter map through
 * the shared NetRequestUtil instance, passing on the listener that receives the outcome. No method
 * reads a response or keeps state, so results reach the caller only through that listener. The
 * string constants name module and action pairs: some are public for other classes, while the list
 * requests use private instance constants.
 */
package com.calladex.nice.healthData.model;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.baseclass.AppConfig;

import java.util.Map;

public class NiceHealthDataApi {
    public static final String MOD_REQUEST_NICE_FETAL_LIST = "NewFetal";
    public static final String ACT_REQUEST_NICE_FETAL_LIST = "getList";
    /**
     * These are instance fields rather than static ones, so only methods of this class can use
     * these list endpoint names, and they hold the same values on every instance.
     */
    private final String MOD_REQUEST_NICE_TEMPERATURE_LIST = "WomanTemperature";
    private final String ACT_REQUEST_NICE_TEMPERATURE_LIST = "getList";
    private final String MOD_REQUEST_NICE_WEIGHT_LIST = "NewWeight";
    private final String ACT_REQUEST_NICE_WEIGHT_LIST = "getList";
    public static final String ACT_REQUEST_NICE_MOTHER_WEIGHT_DETAILS = "postpartum_detail";
    public static final String ACT_REQUEST_NICE_BABY_WEIGHT_DETAILS = "baby_detail";
    public static final String ACT_REQUEST_NICE_WEIGHT_DETAILS = "detail";
    public static final String MOD_REQUEST_NICE_WEIGHT_DETAILS = "NewWeight";
    public static final String ACT_REQUEST_NICE_FETAL_DETAILS = "detail";
    public static final String MOD_REQUEST_NICE_FETAL_DETAILS = "NewFetal";
    public static final String ACT_REQUEST_NICE_TEMPERATURE_DETAILS = "detail";
    public static final String MOD_REQUEST_NICE_TEMPERATURE_DETAILS = "WomanTemperature";
    public static final String MOD_REQUEST_NICE_ADD_BABY_WEIGHT = "baby_weight_add";

    public static final String ACT_REQUEST_NICE_SAVE_FETAL = "save";
    public static final String MOD_REQUEST_NICE_SAVE_FETAL = "WomanFetal";

    public static final String ACT_REQUEST_NICE_SAVE_DATA_SORT = "save";
    public static final String MOD_REQUEST_NICE_SAVE_DATA_SORT = "NewHealth";

    public static final String ACT_REQUEST_NICE_UPDATE_TARGET_WEIGHT = "modify";
    public static final String MOD_REQUEST_NICE_UPDATE_TARGET_WEIGHT = "NewMama";

    public final static String ACT_REQUEST_NICE_TEMPERATURE_MEASURE_RESULT = "measure_result";
    public final static String ACT_REQUEST_NICE_TEMPERATURE_DETAIL_EDIT_SLEEP = "editSleep";

    public static final String ACT_REQUEST_NICE_DATA_SORT = "getDataItem";
    public static final String MOD_REQUEST_NICE_DATA_SORT = "NewHealth";
    public static final String ACT_CHANGE_DATE = "with";
    public static final String MOD_CHANGE_DATE = "WomanTemperature";

    /**
     * Created eagerly when the class loads. The constructor stays public, so other instances can
     * also exist, and each behaves the same because no per-instance state ever changes.
     */
    private static NiceHealthDataApi instance = new NiceHealthDataApi();

    public NiceHealthDataApi() {
    }

    public static NiceHealthDataApi getInstance() {
        return instance;
    }

    public void requestHealthPreview(NetRequestUtil.ResultListener resultListener, Map map) {
        // The module and action are literals here, and no constant in the class names this
        // endpoint.
        String url = AppConfig.getHostUrl("WomanHealth", "getData");
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    /**
     * The three list methods share the action "getList" and differ only in module name.
     */
    public void requestTemperatureList(NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl(MOD_REQUEST_NICE_TEMPERATURE_LIST, ACT_REQUEST_NICE_TEMPERATURE_LIST);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    public void requestWeightList(NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl(MOD_REQUEST_NICE_WEIGHT_LIST, ACT_REQUEST_NICE_WEIGHT_LIST);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    public void requestFetalList(NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl(MOD_REQUEST_NICE_FETAL_LIST, ACT_REQUEST_NICE_FETAL_LIST);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    /**
     * Uses the same module as the temperature list but with the action "detail".
     */
    public void requestTemperatureDetails(NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl(MOD_REQUEST_NICE_TEMPERATURE_DETAILS, ACT_REQUEST_NICE_TEMPERATURE_DETAILS);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    /**
     * Unlike the other methods, mod goes straight to postRequest as the URL without passing
     * through getHostUrl, so the caller must supply a full request URL rather than a module name.
     */
    public void requestCommonHealthDetails(String mod,
                                           NetRequestUtil.ResultListener resultListener, Map map) {
        NetRequestUtil.getInstance().postRequest(mod, map, resultListener);
    }

    public void saveWeight(NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl("WomanWeight", "save");
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    /**
     * Only this method types its map as Map<String, String>. The others take a raw Map, so keys
     * and values of any type pass compile checks there.
     */
    public void addBabyWeight(NetRequestUtil.ResultListener resultListener, Map<String, String> map) {
        String url = AppConfig.getHostUrl("WomanWeight", "baby_weight_add");
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    /**
     * Both module and action come from the caller, so this one method covers deletion for every
     * data type, and nothing is checked before posting.
     */
    public void deleteDataItem(String mode,
                               String action,
                               NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl(mode, action);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    public void requestHealthDataSort(NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl(MOD_REQUEST_NICE_DATA_SORT, ACT_REQUEST_NICE_DATA_SORT);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    public void saveHealthDataSort(NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl(MOD_REQUEST_NICE_SAVE_DATA_SORT, ACT_REQUEST_NICE_SAVE_DATA_SORT);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    public void updateTargetWeight(NetRequestUtil.ResultListener resultListener, Map map) {
        // Posts to the "WomanMama" module with the action "modify"; only the action is taken from
        // a constant here.
        String url = AppConfig.getHostUrl("WomanMama", ACT_REQUEST_NICE_UPDATE_TARGET_WEIGHT);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    public void updateEnghouSleep(NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl("WomanTemperature", ACT_REQUEST_NICE_TEMPERATURE_DETAIL_EDIT_SLEEP);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }

    public void saveFetal(NetRequestUtil.ResultListener resultListener, Map map) {
        String url = AppConfig.getHostUrl(MOD_REQUEST_NICE_SAVE_FETAL, ACT_REQUEST_NICE_SAVE_FETAL);
        NetRequestUtil.getInstance().postRequest(url, map, resultListener);
    }


    /**
     * Takes the map before the listener, the reverse of the other methods, and posts to module
     * "WomanTemperature" with action "save".
     */
    public void requestChangeDate(Map<String,String> map,NetRequestUtil.ResultListener resultListener){
        String url=AppConfig.getHostUrl("WomanTemperature","save");
        NetRequestUtil.getInstance().postRequest(url,map,resultListener);
    }
}
