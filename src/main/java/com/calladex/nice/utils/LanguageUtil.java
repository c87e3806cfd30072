/*
 * Resolves the app's language from a stored preference: 0 follows the system, 1 is Chinese and 2
 * is English. It also switches an activity's locale and rewrites fixed alarm labels. setChinese,
 * setEnglish and setFollowSystem go through changeLanguage, which changes the locale first and
 * then relabels the alarms. The labels are chosen by isChinese, which reads the stored preference
 * rather than the locale just applied, so setRecordInteger should be called before switching. A
 * country code is also stored, defaulting to "86".
 */
package com.calladex.nice.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.background.alarm.Alarm;
import com.calladex.nice.background.alarm.Alarms;
import com.calladex.nice.baseclass.BaseFragmentActivity;

import java.util.Locale;

public class LanguageUtil {

    /** 系统语言 **/
    public static final String CODE_CHINA = "zh";
    public static final String CODE_ENGLISH = "en";

    /**
     * 获取app语言
     *
     * @return String
     */
    public static String getAppCode(@NonNull Context context) {
        // Takes the first two characters of the locale string, so "zh_CN" gives "zh". It throws if
        // that string is shorter than two characters.
        return context.getResources().getConfiguration().locale.toString().substring(0, 2);
    }

    /**
     * 获取系统语言
     *
     * @return String
     */
    @SuppressWarnings("deprecation")
    private static String getSystemCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            // Uses the first (primary) entry of the system locale list.
            Locale locale = localeList.get(0);
            return locale.getLanguage().substring(0, 2);
        }
        return Locale.getDefault().getLanguage().substring(0, 2);
    }

    public static String getRecordCode() {
        String languageCode;
        // Stored value 1 maps to "zh", 2 maps to "en", and any other value falls back to the
        // system language.
        switch (getRecordInteger()) {
            case 1:
                languageCode = CODE_CHINA;
                break;
            case 2:
                languageCode = CODE_ENGLISH;
                break;
            default:
                // For one exact brand value, the full default-locale language is returned
                // untruncated and without consulting LocaleList.
                if (getDeviceBrand().equals("HUAWEI")) {
                    languageCode = Locale.getDefault().getLanguage();
                } else {
                    languageCode = getSystemCode();
                }
                break;
        }
        return languageCode;
    }

    public static int getRecordInteger() {
        // A missing preference yields the default 0, and the null guard also maps a null result to
        // 0.
        Integer integer = SharedPreferencesUtil.get("object", "language", 0, Integer.class);
        return integer != null ? integer : 0;
    }

    public static void setRecordInteger(int language) {
        // Values outside 0..2 are stored as 0 (follow system), so 5 becomes 0.
        SharedPreferencesUtil.put("object", "language", language < 0 || language > 2 ? 0 : language);
    }

    /**
     * 系统语言是否为中文
     * @return
     */
    private static boolean systemChinese() {
        return CODE_CHINA.equals(getSystemCode());
    }

    /**
     * 获取手机品牌
     * @return
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 检查当前语言是否设置正确
     * @param languageCode
     * @return
     */
    public static boolean checkLanguage(String languageCode) {
        return getRecordCode().equals(languageCode);
    }

    /**
     * 是否英文
     *
     * @return boolean
     */
    public static boolean isEnglish() {
        return CODE_ENGLISH.equals(getRecordCode());
    }

    /**
     * 是中文
     *
     * @return boolean
     */
    public static boolean isChinese() {
        return CODE_CHINA.equals(getRecordCode());
    }

    /**
     * 设置英文
     */
    public static void setEnglish(@NonNull BaseFragmentActivity activity) {
        // Returns early when the app locale already matches, so neither the locale change nor the
        // alarm relabelling runs.
        if (CODE_ENGLISH.equals(getAppCode(activity))) {
            return;
        }
        changeLanguage(activity, Locale.ENGLISH);
    }

    /**
     * 设置中文
     */
    public static void setChinese(@NonNull BaseFragmentActivity activity) {
        if (CODE_CHINA.equals(getAppCode(activity))) {
            return;
        }
        changeLanguage(activity, Locale.CHINA);
    }

    /**
     * 设置语言
     *
     * @param activity
     * @param pLocale
     */
    private static void changeLanguage(@NonNull BaseFragmentActivity activity, Locale pLocale) {
        activity.changeAppLanguage(pLocale);
        updateAlarm(activity);
    }

    /**
     * 跟随系统
     */
    public static void setFollowSystem(@NonNull BaseFragmentActivity activity) {
        // Any system language other than "zh" goes to English, so "fr" sets English.
        switch (getSystemCode()) {
            case CODE_CHINA:
                setChinese(activity);
                break;
            default:
                setEnglish(activity);
                break;
        }
    }

    /**
     * 修改闹钟里的文字
     *
     * @param context
     */
    public static void updateAlarm(@NonNull Context context) {
        // Relabels alarms 3, 5, 4 and 9. Alarm 4 always receives the Chinese text whatever the
        // language.
        updateAlarm(context, 3, isChinese() ? "该测基础体温了哦" : "BBTs measurement moment");
        updateAlarm(context, 5, isChinese() ? "该测胎心了哦" : "Fetal measurement moment");
        updateAlarm(context, 4, "该测胎动了哦");
        updateAlarm(context, 9, isChinese() ? "该测体重了哦" : "It is time to weight");
    }

    private static void updateAlarm(@NonNull Context context, int alarmId, String label) {
        Alarm alarm = Alarms.getAlarm(context.getContentResolver(), alarmId);
        // An alarm that does not exist is skipped silently.
        if (alarm == null) {
            return;
        }
        alarm.label = label;
        Alarms.setAlarm(context, alarm);
    }

    public static String updateAlarmWeek(String label) {
        // Recognises labels in either language and rebuilds them in the current one. "Workday" and
        // "Everyday" return at once, even when day names are also present.
        if (label.contains("工作日") || label.contains("Workday")) return isChinese() ? "工作日" : "Workday";
        if (label.contains("每天") || label.contains("Everyday")) return isChinese() ? "每天" : "Everyday";
        // Matched days are appended in a fixed Monday-to-Sunday order, so "Fri,Mon" becomes
        // "Mon,Fri", or 周一,周五 in Chinese. No match yields an empty string.
        StringBuilder builder = new StringBuilder();
        if (label.contains("周一") || label.contains("星期一") || label.contains("Mon")) {
            builder.append(isChinese() ? "周一" : "Mon");
            builder.append(",");
        }
        if (label.contains("周二") || label.contains("星期二") || label.contains("Tue")) {
            builder.append(isChinese() ? "周二" : "Tue");
            builder.append(",");
        }
        if (label.contains("周三") || label.contains("星期三") || label.contains("Wed")) {
            builder.append(isChinese() ? "周三" : "Wed");
            builder.append(",");
        }
        if (label.contains("周四") || label.contains("星期四") || label.contains("Thu")) {
            builder.append(isChinese() ? "周四" : "Thu");
            builder.append(",");
        }
        if (label.contains("周五") || label.contains("星期五") || label.contains("Fri")) {
            builder.append(isChinese() ? "周五" : "Fri");
            builder.append(",");
        }
        if (label.contains("周六") || label.contains("星期六") || label.contains("Sat")) {
            builder.append(isChinese() ? "周六" : "Sat");
            builder.append(",");
        }
        if (label.contains("周日") || label.contains("星期日") || label.contains("Sun")) {
            builder.append(isChinese() ? "周日" : "Sun");
            builder.append(",");
        }
        String result = builder.toString();
        // Strips the trailing comma left after the last appended day.
        if (result.endsWith(",")) {
            return result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static void setCountryCode(String countryCode) {
        SharedPreferencesUtil.put("object", "country_code", countryCode);
    }

    public static String getCountryCode() {
        return SharedPreferencesUtil.get("object", "country_code", "86", String.class);
    }
}
