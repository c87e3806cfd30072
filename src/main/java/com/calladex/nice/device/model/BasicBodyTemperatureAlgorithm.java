/*
 * Estimates the current phase of a menstrual cycle from the cycle length and a period start
 * timestamp. Calendar-day arithmetic comes from daysBetween. Readings stored through TiWenData
 * separate the fertile days from the ovulation day near the estimated ovulation date. calculate
 * returns a phase code and also passes a display bean built by getResult to the registered
 * CalculateComplete listener, so setCalculateComplete must be called before calculate.
 * localSaveDate adds readings to the same store, storing Celsius and Fahrenheit strings and
 * flagging a reading as basal when it is in range, taken in the morning and the first of its day.
 */
package com.calladex.nice.device.model;

import android.util.Log;

import com.calladex.nice.device.data.TiWenBean;
import com.calladex.nice.device.data.TiWenData;
import com.calladex.nice.device.data.ZyTodayMeasureResultBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BasicBodyTemperatureAlgorithm {
    private final static String TAG = "Temperature";
    /**
     * 86,400,000 ms; the field is long, so products such as intervalLength * ONE_DAY are computed
     * in long.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;


    /**
     * Eager singleton, so every caller shares one listener field and the last setCalculateComplete
     * call wins.
     */
    private static BasicBodyTemperatureAlgorithm ourInstance = new BasicBodyTemperatureAlgorithm();
    private CalculateComplete calculateComplete;

    public void setCalculateComplete(CalculateComplete calculateComplete) {
        this.calculateComplete = calculateComplete;
    }

    public static BasicBodyTemperatureAlgorithm getInstance() {
        return ourInstance;
    }

    private BasicBodyTemperatureAlgorithm() {

    }


    /**
     * 计算是哪一期
     * 5：排卵日
     * 4：易孕期
     * 3：休整期
     * 2：安全期
     * 1：生理期
     * 没有体温数据时返回 0
     *
     * @param intervalLength 周期长度
     * @param starTime       经期开始时间戳
     */
    public int calculate(int intervalLength, long starTime) {

        // The loop advances the start by whole cycles until it passes now and then steps back one
        // cycle, giving the latest cycle start at or before now; intervalLength must be positive
        // for the loop to end when the start is in the past.
        long curTime = System.currentTimeMillis();

        boolean findCurLastTime = true;

        long curLastTime = starTime;
        while (findCurLastTime) {
            if (curLastTime == curTime) {
                findCurLastTime = false;
            } else if (curLastTime > curTime) {
                curLastTime = curLastTime - (intervalLength * ONE_DAY);
                findCurLastTime = false;
            } else {
                curLastTime = curLastTime + (intervalLength * ONE_DAY);
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Log.d(TAG, sdf.format(new Date(curLastTime)));

        // Computed from curLastTime, so this is the end of the current cycle.
        long curNextTime = curLastTime + (intervalLength * ONE_DAY);
        Log.d(TAG, sdf.format(new Date(curNextTime)));


        //计算当前是哪一期
        int type = -1;

        // days counts calendar dates from the current cycle start, so day 0 through day 7, eight
        // dates in all, count as the period.
        int days = daysBetween(curLastTime, curTime);
        if (days >= 0 && days <= 7) {
            Log.d(TAG, "生理期");
            type = 1;
        } else {
            // The estimated ovulation day is 15 days before the next cycle start. For a 28-day
            // cycle that is day 13: day 9 gives -4 (type 3), day 17 gives 4 (type 2), and days 10
            // to 16 fall through to the temperature check.
            long dayRokA = curNextTime - (15 * ONE_DAY);
            Log.d(TAG, sdf.format(new Date(dayRokA)));
            //现在的日期距离排卵日
            int ovulationDays = daysBetween(dayRokA, curTime);
            Log.d(TAG, "距离排卵日" + ovulationDays);
            if (ovulationDays > 3) {
                type = 2;
                Log.d(TAG, "安全期");
            } else if (ovulationDays < -3) {
                Log.d(TAG, "休整期");
                type = 3;
            } else {

                //判断是易孕期还是排卵日

                TiWenData tiWenData = new TiWenData();
                // The last element is treated as the latest reading.
                List<TiWenBean> list = tiWenData.getLast60TiWenBeans();
                if (list == null || list.size() == 0) {
                    // This early return skips the listener callback; every other path reaches it
                    // with a type from 1 to 5.
                    return 0;
                }
                TiWenBean lastData = list.get(list.size() - 1);
                //判断是否是基础体温
                if (isBasicBodyTemperature(lastData)) {
                    //如果长度大于等于 5
                    if (list.size() >= 5) {
                        //获取最后一个体温的前四个体温
                        TiWenBean t1 = list.get(list.size() - 2);
                        TiWenBean t2 = list.get(list.size() - 3);
                        TiWenBean t3 = list.get(list.size() - 4);
                        TiWenBean t4 = list.get(list.size() - 5);
                        float t1Sheshi = Float.valueOf(t1.getSheshi());
                        float t2Sheshi = Float.valueOf(t2.getSheshi());
                        float t3Sheshi = Float.valueOf(t3.getSheshi());
                        float t4Sheshi = Float.valueOf(t4.getSheshi());

                        //判断是否在正常范围(相邻体温之间相差不得大于0.2℃)
                        if (Math.abs(t2Sheshi - t1Sheshi) < 0.2 && Math.abs(t3Sheshi - t2Sheshi) < 0.2 && Math.abs(t4Sheshi - t3Sheshi) < 0.2) {
                            //历史数据条数不少于本周期已过天数
                            if (list.size() >= days) {
                                List<TiWenBean> list2 = new ArrayList<>();
                                float total = 0;
                                // 计算本周期内历史体温的平均值
                                for (int i = list.size() - days; i < list.size() - 2; i++) {
                                    TiWenBean cachedBean = list.get(i);
                                    list2.add(cachedBean);
                                    total += Float.valueOf(cachedBean.getSheshi());
                                }
                                float average = total / list2.size();
                                // Iterates backwards so that removing an element does not shift
                                // entries not yet visited.
                                for (int i = list2.size() - 1; i >= 0; i--) {
                                    float v = Float.valueOf(list2.get(i).getSheshi()) - average;
                                    //偏差值超过0.5℃的就不算在基础体温内
                                    if (Math.abs(v) > 0.5) {
                                        list2.remove(i);
                                    }
                                }

                                float t = 0;
                                for (int i = 0; i < list2.size(); i++) {
                                    TiWenBean cacheBean = list2.get(i);
                                    t += Float.valueOf(cacheBean.getSheshi());
                                }
                                //平均值 基础体温
                                float avg = t / list2.size();
                                float v = Float.valueOf(lastData.getSheshi()) - avg;
                                //偏差值超过0.2℃判定为排卵日
                                if (v > 0.2) {
                                    Log.d(TAG, "排卵日");
                                    type = 5;
                                } else {
                                    Log.d(TAG, "易孕期");
                                    type = 4;
                                }
                            } else {
                                Log.d(TAG, "易孕期");
                                type = 4;
                            }
                        } else {
                            Log.d(TAG, "易孕期");
                            type = 4;
                        }

                    } else {
                        Log.d(TAG, "易孕期");
                        type = 4;
                    }

                } else {
                    Log.d(TAG, "易孕期");
                    type = 4;
                }
            }
        }
        calculateComplete.onComplete(getResult(type));
        return type;

    }

    /**
     * Reads a separate list from the one calculate uses and copies only the newest entry's
     * Fahrenheit value and basal flag into the bean.
     */
    private ZyTodayMeasureResultBean getResult(int type) {
        ZyTodayMeasureResultBean resultBean = new ZyTodayMeasureResultBean();

        TiWenData tiWenData = new TiWenData();

        List<TiWenBean> list = tiWenData.getTiWenBeans();

        if (list != null && list.size() > 0) {
            TiWenBean tiWenBean = list.get(list.size() - 1);

            if (tiWenBean != null) {
                resultBean.setTiwen(tiWenBean.getTiwen());
                resultBean.setIs_bbt(tiWenBean.getIs_bbt());
            }
        }
        switch (type) {
            case 1:
                resultBean.setTitle("Period");
                resultBean.setSubtitle("Period");
                resultBean.setTip("keep measuring");
                resultBean.setUnusual("");
                break;
            case 2:
                resultBean.setTitle("Safe Window");
                resultBean.setSubtitle("Safe");
                resultBean.setTip("5% chance of getting pregnant, keep measuring");
                resultBean.setUnusual("");
                break;
            case 3:
                resultBean.setTitle("Pre-ovulation");
                resultBean.setSubtitle("Pre-ovulation");
                resultBean.setTip("15% chance of getting pregnant, keep measuring");
                resultBean.setUnusual("");
                break;
            case 4:
                resultBean.setTitle("Fertile Window");
                resultBean.setSubtitle("Fertile");
                resultBean.setTip("70% chance of getting pregnant, keep measuring");
                resultBean.setUnusual("");
                break;
            case 5:
                resultBean.setTitle("Ovulating");
                resultBean.setSubtitle("Ovulating");
                resultBean.setTip("80% chance of getting pregnant, keep measuring");
                resultBean.setUnusual("");
                break;

        }
        return resultBean;
    }

    public interface CalculateComplete {
        void onComplete(ZyTodayMeasureResultBean result);
    }

    /**
     * 计算两个日期之间相差的天数
     */
    public static int daysBetween(long starTime, long endTime) {
        // Formatting to a date string and parsing it back drops the time of day in the default
        // time zone; rounding then absorbs days of 23 or 25 hours. Example: 23:00 on one day to
        // 01:00 on the next gives 1. A negative result means endTime is on an earlier date, and
        // any exception leaves 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long between_days = 0l;
        try {
            Date smdate = sdf.parse(sdf.format(new Date(starTime)));
            Date bdate = sdf.parse(sdf.format(new Date(endTime)));
            Calendar cal = Calendar.getInstance();
            cal.setTime(smdate);
            long time1 = cal.getTimeInMillis();
            cal.setTime(bdate);
            long time2 = cal.getTimeInMillis();
            between_days = Math.round((time2 - time1) / (double) ONE_DAY);

        } catch (Exception e) {

        }
        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * 当前是否是基础体温
     */
    private boolean isBasicBodyTemperature(TiWenBean data) {
        // Only the string "1" counts; null or any other value is false.
        String isBbt = data.getIs_bbt();
        if ("1".equals(isBbt)) {
            return true;
        }
        return false;
    }

    //存储一条本地体温数据
    public void localSaveDate(long time, String tiwen, String manual, String unusual) {
        //摄氏温度
        double sheshi = Double.parseDouble(tiwen);
        //华氏温度
        DecimalFormat df = new DecimalFormat(
                "######0.00");
        // Fahrenheit with exactly two decimals; 36.5 gives 97.7, formatted as "97.70".
        String fahrenheitTemperature = df.format(((sheshi) * 9 / 5 + 32));
        String swtemperature = sheshi + "";
        TiWenBean tiWenBean = new TiWenBean();
        // Stored in seconds as a string; the "000" appended further down turns it back into
        // milliseconds for the date comparison.
        tiWenBean.setCtime_stamp(time / 1000 + "");
        tiWenBean.setIs_manual(manual);
        tiWenBean.setSheshi(swtemperature);
        tiWenBean.setTiwen(fahrenheitTemperature);
        tiWenBean.setUnusual(unusual);

        TiWenData tiWenData = new TiWenData();

        List<TiWenBean> list = tiWenData.getTiWenBeans();

        boolean tiwenYes = false;

        // Both bounds are inclusive.
        if (sheshi >= 35.5 && sheshi <= 37.5) {
            tiwenYes = true;
        }
        Date date = new Date(time);
        //时间是否在早上5点至早上9点
        boolean timeYes = false;
        // Hour of day in the default time zone; the check includes hour 9, so 09:59 still
        // qualifies.
        int timeHour = Integer.parseInt(new SimpleDateFormat("HH").format(date));
        if (timeHour >= 5 && timeHour <= 9) {
            timeYes = true;
        }

        if (list != null && list.size() > 0) {
            TiWenBean topBean = list.get(list.size() - 1);
            // A null latest entry makes the method return without saving the new reading.
            if (topBean == null) {
                return;
            }
            String formatOfLastTime = topBean.getCtime_stamp() + "000";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long lastDataLong = Long.parseLong(formatOfLastTime);
            String formatStr = sdf.format(new Date(lastDataLong));

            String curFormatStr = sdf.format(date);

            Log.d(TAG, "lastFormatStr=" + formatStr + "," + "curFormatStr=" + curFormatStr);

            //与上一条不是同一天，且温度和时间都符合，则判定为基础体温
            if (!curFormatStr.equals(formatStr) && tiwenYes && timeYes) {
                tiWenBean.setIs_bbt("1");
            } else {
                tiWenBean.setIs_bbt("0");
            }
            // The reading is saved in both cases; only the flag differs.
            tiWenData.addTiWenBean(tiWenBean);
            Log.d(TAG, "添加一条基础体温1");
        } else {
            // With an empty history there is no earlier date to compare against, so temperature
            // and hour alone decide.
            if (tiwenYes && timeYes) {
                tiWenBean.setIs_bbt("1");
            } else {
                tiWenBean.setIs_bbt("0");
            }

            tiWenData.addTiWenBean(tiWenBean);
            Log.d(TAG, "添加一条基础体温2");
        }
    }
}
