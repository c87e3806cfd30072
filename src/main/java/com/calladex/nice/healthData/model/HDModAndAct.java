/*
 * Groups string names used as module and action keys; interface fields are implicitly public,
 * static and final.
 */
package com.calladex.nice.healthData.model;

public interface HDModAndAct {
    String GET_DATA_BY_DATE = "getDataByDate";
    /**
     * MOD_TEMPERATURE and ACT_TEMPERATURE_BEFORETODAY hold this same value.
     */
    String MOD = "Temperature";
    String BBTDATAILEDIT = "bbt_detail_edit";
    String ACT_TEMPERATURE = "bbt_detail_page";
    String ACT_TEMPERATURE_BEFORETODAY = "Temperature";//查询之前的数据

    //体温
    String MOD_NEW_TEMPERATURE = "WomanTemperature";
    //体重
    String ACT_WEIGHT = "Weight";
    String MOD_NEW_WEIGHT = "NewWeight";
    //添加新的体温--禁止使用
    String MOD_TEMPERATURE = MOD;
    //胎动
    String MOD_FETAL = "Fetal";

    String ADD_DATA_ACT_SAVE = "save";
    /**
     * Same value as ACT_WEIGHT.
     */
    String ADD_DATA_MOD_WEIGHT = "Weight";
    /**
     * Same value as MOD_FETAL.
     */
    String ADD_DATA_MOD_FETAL = "Fetal";
    /**
     * 获取当日日期和体温
     */
    String GET_TIWEN_BY_DATE ="get_tiwen_by_date";
    //体温本月列表
    String GET_DAY_LIST="getDayList";

}
