/*
 * Shared string constants for the module and action values passed to AppConfig.getHostUrl when
 * building server URLs. For example, the region picker pairs MOD_AREA with ACT_GET_PROVINCE or
 * ACT_GET_CITYLIST.
 */
package com.calladex.nice.userInfo.model;

public interface UserInfoModAndAct {
    public static final String MOD_USERINFO = "NewMama";    //用户信息模块

    public static final String ACT_SET_AREA = "setarea";   //设置地区

    public static final String ACT_SET_BIRTHDAY = "setbirthday";  // 生日

    public static final String ACT_SET_AGE = "setage";  // 年龄

    /**
     * Unlike the ACT_ values, this one has no "set" prefix.
     */
    public static final String HEIGHT = "height"; // 身高

    public static final String ACT_SET_HEIGHT = "setheight"; // 身高

    public static final String ACT_PERFECT_BASE = "perfect_base";  // 完善基本信息

    public static final String ACT_SET_NAME = "setname";   //设置姓名

    public static final String ACT_SET_LAST_NAME = "setlastname";  //设置姓

    public static final String ACT_SET_FIRST_NAME = "setfirstname";  //设置名

    public static final String ACT_GET_PROVINCE = "getProvince";  //获取所有省

    public static final String ACT_GET_CITYLIST = "getCityList";  //获取城市列表

    public static final String ACT_UPLOAD_AVATAR = "uploadAvatar";  //上传头像

    /**
     * Module used for the province and city list requests, not for saving the chosen area.
     */
    public static final String MOD_AREA = "Area";   //地区模块

}
