/*
 * Handles the per-user weight unit (kg, lb or jin), converts between kilograms and that unit, and
 * stores a target weight string. The unit is saved as a UnitSave under "object"/"weightUnit".
 * getUnit resets it to KG when the stored uid differs from Token's uid. Display helpers such as
 * getStr, getStrWithUnit and getCurrentValue convert kilograms into the unit. formatKg converts
 * entered values back to kilograms. Conversions use factor 2 for jin and 2.2 for lb, with round
 * applied.
 */
package com.calladex.nice.utils;

import android.support.annotation.NonNull;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.activate.model.Token;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UnitUtil {

    public enum Unit {
        KG, LB, JIN
    }


    private static class UnitSave {
        String uid;
        Unit unit;
    }


    /**
     * With no record, or one saved for another uid, writes a KG record for the current uid and
     * returns KG, so another account's choice is never used.
     */
    public synchronized static Unit getUnit() {
        UnitSave save = SharedPreferencesUtil.get("object", "weightUnit", null, UnitSave.class);
        if (save == null || !Token.getInstance().getUid().equals(save.uid)) {
            save = new UnitSave();
            save.uid = Token.getInstance().getUid();
            save.unit = Unit.KG;
            SharedPreferencesUtil.put("object", "weightUnit", save);
        }
        return save.unit;
    }

    /**
     * An existing record keeps its saved uid; only a newly created record takes the current Token
     * uid.
     */
    public static void setUnit(Unit unit) {
        UnitSave save = SharedPreferencesUtil.get("object", "weightUnit", null, UnitSave.class);
        if (save == null) {
            save = new UnitSave();
            save.uid = Token.getInstance().getUid();
        }
        save.unit = unit;
        SharedPreferencesUtil.put("object", "weightUnit", save);
    }

    public static void setUnit(@NonNull String unitStr) {
        setUnit(getUnitByStr(unitStr));
    }

    public static String getUnitStr() {
        return getUnitStr(getUnit());
    }

    public static String getUnitStr(Unit unit) {
        String unitStr = "";
        switch (unit) {
            case LB:
                unitStr = LanguageUtil.isChinese() ? "磅" : "lb";
                break;
            case JIN:
                unitStr = LanguageUtil.isChinese() ? "斤" : "catty";
                break;
            case KG:
                unitStr = LanguageUtil.isChinese() ? "kg" : "kg";
                break;
            default:
                break;
        }
        return unitStr;
    }

    public static boolean isKg() {
        return Unit.KG.equals(getUnit());
    }

    /**
     * e.g. 60 kg gives 120.0 jin.
     */
    public static double kgToJin(double kg) {
        return round(kg * 2, 1);
    }

    /**
     * e.g. 60 kg gives 132.0 lb.
     */
    public static double kgToLb(double kg) {
        return round(kg * 2.2, 1);
    }

    /**
     * 保存时把 磅斤kg化
     */
    private static double jinToKg(double jin){
        // Conversion to kg rounds to two places, while display rounds to one.
        return round(jin/2,2);
    }

    private static double lbToKg(double lb){
        // e.g. 133 lb gives 60.4545…, stored as 60.45.
        return round(lb/2.2,2);
    }

    public static String formatKg(String raw) {
        // Double.parseDouble throws on null or non-numeric text, unlike getStr, which returns an
        // empty string.
        return String.valueOf(formatKg(Double.parseDouble(raw)));
    }

    public static double formatKg(double raw) {
        double kg=0.0f;
        Unit unit = getUnit();
        switch (unit) {
            case LB:
                kg = lbToKg(raw);
                break;
            case JIN:
                kg = jinToKg(raw);
                break;
            default:
                // Values already in kg are only rounded, to one decimal.
                kg=round(raw,1);
                break;
        }
        return kg;
    }

    /**
     * Device code 1 maps to LB and 2 to JIN; any other code is treated as KG.
     */
    public static Unit getUnitByDeviceCode(int code) {
        Unit unit;
        switch (code) {
            case 1:
                unit = Unit.LB;
                break;
            case 2:
                unit = Unit.JIN;
                break;
            default:
                unit = Unit.KG;
        }
        return unit;
    }

    public static String getStrWithUnit(String kg) {
        Unit unit = getUnit();
        String valueStr = getStr(kg);
        return valueStr + " " + getUnitStr(unit);
    }

    /**
     * Any parse failure gives an empty string; otherwise the result is the double's string form,
     * e.g. "60.0".
     */
    public static String getStr(String kg) {
        String value;
        try {
            double kgD = Double.parseDouble(kg);
            value = String.valueOf(UnitUtil.getCurrentValue(kgD));
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public static String getStr(Unit unit, String kg) {
        String value;
        try {
            switch (unit) {
                case LB:
                    value = String.valueOf(UnitUtil.kgToLb(Double.parseDouble(kg)));
                    break;
                case JIN:
                    value = String.valueOf(UnitUtil.kgToJin(Double.parseDouble(kg)));
                    break;
                default:
                    value = String.valueOf(UnitUtil.round(Double.parseDouble(kg),1));
                    break;
            }
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public static double getCurrentValue(double kg) {
        double currentValue;
        Unit unit = getUnit();
        switch (unit) {
            case LB:
                currentValue = kgToLb(kg);
                break;
            case JIN:
                currentValue = kgToJin(kg);
                break;
            default:
                currentValue = round(kg, 1);
        }
        return currentValue;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value, e.g. 0.15
     * is stored slightly below 0.15 and rounds to 0.1 at one place.
     */
    public static double round(double value, int scale) {
        BigDecimal bd = new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Matching is exact and case-sensitive, and any unrecognised text maps to KG.
     */
    public static Unit getUnitByStr(@NonNull String unit) {
        Unit retUnit;
        switch (unit) {
            case "磅":
            case "lb":
                retUnit = Unit.LB;
                break;
            case "catty":
            case "斤":
                retUnit = Unit.JIN;
                break;
            case "kg":
            case "公斤":
            default:
                retUnit = Unit.KG;
                break;
        }
        return retUnit;
    }


    public static String getUnitDescribe(){
        String unitDescribe="";
        Unit unit = getUnit();
        switch (unit)
        {
            case LB:
                unitDescribe="磅／lb";
                break;
            case JIN:
                unitDescribe="斤／500g";
                break;
            default:
                unitDescribe="公斤／kg";
                break;
        }
        return unitDescribe;
    }

    /**
     * Stored as the raw string under "object2"/"targetWeight" with no uid, so all accounts share
     * one target; getTargetKg returns "50.0" when nothing has been saved.
     */
    public static void saveTargetKg(String targetStr){
        SharedPreferencesUtil.put("object2","targetWeight",targetStr);
    }

    public static String getTargetKg(){
        return SharedPreferencesUtil.get("object2","targetWeight","50.0",String.class);
    }

}
