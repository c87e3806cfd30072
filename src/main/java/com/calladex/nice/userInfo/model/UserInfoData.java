/*
 * Keeps the current user's profile as a JSON string under "CURRENT_USERINFO" in the "object"
 * preferences, and the user name separately under "USER_NAME" in "config". Every reader re-reads
 * and re-parses that string on each call, so nothing is cached between calls. The stage checks
 * compare the profile's user_stage_flag with "0", "2" or "3", and getStage parses the same flag as
 * an int. getWeeks counts pregnancy weeks from the profile's expected date and reads the profile
 * without a null check, so a profile must have been saved first.
 */
package com.calladex.nice.userInfo.model;

import android.text.TextUtils;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.GsonUtils;
import com.google.gson.Gson;

import java.util.Calendar;

public class UserInfoData {

    private String uname;

    public static void saveUserInfo(String info) {
        SharedPreferencesUtil.put("object", "CURRENT_USERINFO", info);
    }

    /**
     * Parses the stored JSON into any caller-given class with a fresh Gson. When nothing was
     * saved, the string is null and Gson returns null.
     */
    public static <T> T getUserInfo(Class<T> classType) {
        Gson gson = new Gson();

        String objectStr = SharedPreferencesUtil.get("object", "CURRENT_USERINFO", null, String.class);
        T t = gson.fromJson(objectStr, classType);

        return t;
    }

    public static boolean afterPregnant() {
        String objectStr = SharedPreferencesUtil.get("object", "CURRENT_USERINFO", null, String.class);
        UserInfo userInfo = GsonUtils.getInstance().fromJson(objectStr, UserInfo.class);
        // A missing profile or an empty flag counts as not in this stage, so all three stage
        // checks return false before any profile is saved.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUser_stage_flag())) {
            return false;
        }
        if ("3".equals(userInfo.getUser_stage_flag())) {
            return true;
        }
        return false;
    }

    public static boolean duringPregnant() {
        String objectStr = SharedPreferencesUtil.get("object", "CURRENT_USERINFO", null, String.class);
        UserInfo userInfo = GsonUtils.getInstance().fromJson(objectStr, UserInfo.class);
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUser_stage_flag())) {
            return false;
        }
        if ("2".equals(userInfo.getUser_stage_flag())) {
            return true;
        }
        return false;
    }

    public static boolean beforePregnant() {
        String objectStr = SharedPreferencesUtil.get("object", "CURRENT_USERINFO", null, String.class);
        UserInfo userInfo = GsonUtils.getInstance().fromJson(objectStr, UserInfo.class);
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUser_stage_flag())) {
            return false;
        }
        if ("0".equals(userInfo.getUser_stage_flag())) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when the profile is missing or the flag is not numeric, because the catch also
     * takes the null dereference. For example, "2" gives 2 and "" gives -1.
     */
    public static int getStage() {
        String objectStr = SharedPreferencesUtil.get("object", "CURRENT_USERINFO", null, String.class);
        UserInfo userInfo = GsonUtils.getInstance().fromJson(objectStr, UserInfo.class);
        try {
            return Integer.parseInt(userInfo.getUser_stage_flag());
        } catch (Exception e) {
            return -1;
        }
    }

    public static UserInfo getUserInfo() {
        String objectStr = SharedPreferencesUtil.get("object", "CURRENT_USERINFO", null, String.class);
        return GsonUtils.getInstance().fromJson(objectStr, UserInfo.class);
    }

    /**
     * Gives "" only when there is no profile. If the profile exists but has no flag, the flag's
     * own value (possibly null) is returned.
     */
    public static String getUserStage() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUser_stage_flag();
        }
        return "";
    }

    public static String getUname() {
        return SharedPreferencesUtil.get("config", "USER_NAME", "", String.class);
    }

    public static void saveUname(String name) {
        SharedPreferencesUtil.put("config", "USER_NAME", name);
    }

    /**
     * 获取孕周数（以预产期前推280天为起点）
     */
    public static int getWeeks(){
        // Start of pregnancy is taken as 280 days before the expected date, and the whole days
        // from then to today are cut to weeks. For example, an expected date 100 days ahead starts
        // 180 days back, and 180 / 7 gives 25. A null day count gives -1.
        String date = UserInfoData.getUserInfo().getUser_expected_date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.getStringToDate(date));
        calendar.add(Calendar.DAY_OF_YEAR, 0 - 280);
        String day = DateUtils.format(calendar.getTimeInMillis(), "yyyy-MM-dd");
        Integer days = DateUtils.differentDays(day, DateUtils.getCurrentDate("yyyy-MM-dd"));
        if (days != null) {
            return days / 7;
        } else {
            return -1;
        }
    }
}
