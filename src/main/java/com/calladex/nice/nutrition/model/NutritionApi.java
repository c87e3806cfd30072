/*
 * Singleton that sends every nutrition and food request as a POST through NetRequestUtil. Each
 * method builds its URL by passing a module name and an action name to AppConfig.getHostUrl. It
 * then posts the parameters, and the result goes to the given listener. The no-argument requests
 * send an empty map; the others pass the caller's map through unchanged. The class keeps no
 * per-request state, so the calls need no particular order.
 */
package com.calladex.nice.nutrition.model;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.baseclass.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class NutritionApi {

  /**
   * Built eagerly when the class loads; the private constructor below stops any other instance
   * from being made.
   */
  private static NutritionApi instance = new NutritionApi();

  /**
   * Module name for the home, detail, more, sort, calculate and record actions.
   */
  private final String        MOD_NUTRITION_ASK             = "Nutrition";
  private final String        ACT_NUTRITION_HOME            = "home";
  private final String        ACT_NUTRITION_DETAIL             = "detail";
  private final String        ACT_NUTRITION_MORE            = "more";
  private final String        ACT_NUTRITION_SORT            = "sort";
  private final String        ACT_NUTRITION_CALCULATE       = "calculate";
  private final String        ACT_NUTRITION_ADD_RECORD      = "addRecord";
  private final String        ACT_NUTRITION_SAVE_RECORD     = "saveRecord";
  private final String        ACT_NUTRITION_DELETE_RECORD   = "deleteRecord";

  /**
   * Second module, used only for food detail, list and search.
   */
  private final String        MOD_FOOD                      = "Food";
  private final String        ACT_FOOD_DETAIL               = "foodDetail";
  private final String        ACT_FOOD_LIST                 = "getList";
  private final String        ACT_FOOD_SEARCH               = "search";

  private NutritionApi() {

  }

  public static NutritionApi getInstance() {
    return instance;
  }

  /**
   * Sends an empty parameter map; the request has only its URL.
   */
  public void requestNutritionHome(NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_NUTRITION_ASK, ACT_NUTRITION_HOME);
    HashMap<String, String> params = new HashMap<>();
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  public void requestNutritionElementDetail(NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_NUTRITION_ASK, ACT_NUTRITION_DETAIL);
    HashMap<String, String> params = new HashMap<>();
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  public void requestNutritionEatMore(NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_NUTRITION_ASK, ACT_NUTRITION_MORE);
    HashMap<String, String> params = new HashMap<>();
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  public void requestNutritionSort(NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_NUTRITION_ASK, ACT_NUTRITION_SORT);
    HashMap<String, String> params = new HashMap<>();
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  /**
   * The caller's map goes out as is; the keys the server needs are not set or checked here.
   */
  public void requestFoodDetial(Map<String, String> params, NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_FOOD, ACT_FOOD_DETAIL);
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  public void requestFoodList(Map<String, String> params, NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_FOOD, ACT_FOOD_LIST);
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  /**
   * Adding, saving and deleting records all go to the Nutrition module and differ only in their
   * action name.
   */
  public void requestAddFood(Map<String, String> params, NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_NUTRITION_ASK, ACT_NUTRITION_ADD_RECORD);
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  public void requestUpdateFood(Map<String, String> params, NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_NUTRITION_ASK, ACT_NUTRITION_SAVE_RECORD);
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  public void requestDeleteFood(Map<String, String> params, NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_NUTRITION_ASK, ACT_NUTRITION_DELETE_RECORD);
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  public void requestCalculate(Map<String, String> params, NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_NUTRITION_ASK, ACT_NUTRITION_CALCULATE);
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }

  /**
   * Search sits under the Food module, not the Nutrition one, so it shares its URL base with
   * detail and list.
   */
  public void requestFoodSearch(Map<String, String> params, NetRequestUtil.ResultListener resultListener) {

    String hostUrl = AppConfig.getHostUrl(MOD_FOOD, ACT_FOOD_SEARCH);
    NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
  }


}
