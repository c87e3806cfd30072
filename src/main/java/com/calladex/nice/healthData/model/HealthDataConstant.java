/*
 * Constants for health data types, keys, request codes and status values.
 */
package com.calladex.nice.healthData.model;

public class HealthDataConstant {
    public static final String HEALTH_TYPE = "healthDataType";
    public static final int HEALTH_TEMPERATURE = 101;
    public  static final String HEALTH_DATA_DETELE_ID = "detele_id";
    /**
     * Equal to HEALTH_TEMPERATURE, so the value 101 alone can't show which of the two is meant.
     */
    public  static final int HEALTH_DATA_REQUEST_CODE = 101;
    public  static final int HEALTH_WEIGHT = 102;
    /**
     * 修改记录的单位
     */
    public static final int HEALTH_DATA_CHANGE_UNIT = 1002;
    /**
     * 胎儿估重
     */
    public static final int HEALTH_FETAL = 103;
    /**
     * 胎动编辑页面
     */
    public static final int HEALTH_FETAL_MOVE = 104;
    /**
     * 宝宝体重
     */
    public static final int HEALTH_BABY_WEIGHT = 105;
    //体温及体重类型
    public static final String STATUS_FORECAST = "2";
    /**
     * Status values are strings, so they must be compared with equals, not ==.
     */
    public static final String STATUS_OTHER = "1";
    public static final String STATUS_ACTUAL = "3";
    public static final String STATUS_OVULATION = "4";
}
