/*
 * Keeps each user's preferred temperature unit in shared preferences and converts between Celsius
 * and Fahrenheit. Reads fall back to a language-based default, Celsius for Chinese and Fahrenheit
 * otherwise, when no user id is available. The first read under a new uid stores that default for
 * it. isC and getCurrentTemperatureUnitString both go through that read path.
 */
package com.calladex.nice.utils;

import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.userInfo.model.UserInfoData;

/**
 * 体温单位
 */
public class TemperatureUnit {
    public static final String STRING_CELSIUS = "℃";
    public static final String STRING_FAHRENHEIT = "℉";

    public static final int CELSIUS = 1;
    public static final int FAHRENHEIT = 2;

    /**
     * Only one record is kept, under "object"/"temperatureUnit"; when a different uid logs in it
     * is overwritten with the default, so switching accounts resets the choice.
     */
    private static int getCurrentTemperatureUnit() {
        int defaultUnit = LanguageUtil.isChinese() ? CELSIUS : FAHRENHEIT;

        String currentUid = UserInfoData.getUserInfo() != null ? UserInfoData.getUserInfo().getUid() : null;
        if (TextUtils.isEmpty(currentUid)) {
            return defaultUnit;
        }
        Unit unit = SharedPreferencesUtil.get("object", "temperatureUnit", null, Unit.class);
        if (unit == null) {
            unit = new Unit();
        }
        if (!currentUid.equals(unit.uid)) {
            unit.unit = defaultUnit;
            unit.uid = currentUid;
            //如果是第一次使用,根据语言环境得默认单位
            setCurrentTemperatureUnit(unit);
        }
        return unit.unit;
    }

    private static void setCurrentTemperatureUnit(Unit currentTemperatureUnit) {
        SharedPreferencesUtil.put("object", "temperatureUnit", currentTemperatureUnit);
    }

    /**
     * The uid is read straight from UserInfoData.getUserInfo(), so a user must be logged in before
     * calling this.
     */
    public static void setCurrentTemperatureUnit(@IntRange(from = 1, to = 2) int unit) {
        Unit currentTemperatureUnit = new Unit();
        currentTemperatureUnit.unit = unit;
        currentTemperatureUnit.uid = UserInfoData.getUserInfo().getUid();
        setCurrentTemperatureUnit(currentTemperatureUnit);
    }

    public static boolean isC() {
        return CELSIUS == getCurrentTemperatureUnit();
    }

    public static String getCurrentTemperatureUnitString() {
        String temperatureUnitStr;
        switch (getCurrentTemperatureUnit()) {
            case CELSIUS:
                temperatureUnitStr = STRING_CELSIUS;
                break;
            case FAHRENHEIT:
                temperatureUnitStr = STRING_FAHRENHEIT;
                break;
            // Any stored value other than 1 or 2 is shown as Celsius.
            default:
                temperatureUnitStr = STRING_CELSIUS;
                break;
        }
        return temperatureUnitStr;
    }

    /**
     * 给定华氏度数转换为摄氏度
     *
     * @param F 华氏温度
     */
    public static float fTc(float F) {
        // e.g. 98.6 gives 5 × 66.6 / 9 = 37.0, rounded to two places.
        return (float) UnitUtil.round(
                5 * (F - 32) / 9d
                , 2);
    }

    /**
     * 给定摄氏度数换为华氏度
     *
     * @param C 摄氏温度
     */
    public static float cTf(float C) {
        // e.g. 37 gives 66.6 + 32 = 98.6; an input of 0 returns 0, not 32.
        return C != 0 ? (float) UnitUtil.round(9d * C / 5 + 32d, 2) : 0;
    }


    /**
     * Persisted pair tying a unit code to the uid it was chosen for.
     */
    private static class Unit {
        private int unit;
        private String uid;
    }
}
