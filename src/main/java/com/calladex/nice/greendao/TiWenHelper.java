/*
 * Keeps body-temperature readings in a greenDAO table and, from them and the menstrual records in
 * MensesHelper, works out a fertility status for a given day. setTiWenDate is the write path. It
 * flags a reading as basal (BBT) only when it is no later than the day's earliest reading, and it
 * then clears the flag on that earlier reading. It stores both Celsius and Fahrenheit and
 * schedules a reminder. getBBTType and getBBTTypeForHome share one estimate of the ovulation day
 * and its seven-day window, then refine it with the TTS calculation and with gaps in the recorded
 * BBT. Sync helpers move rows from is_sync 0 to a given status and attach server stids. Dates are
 * zero-padded yyyy-MM-dd strings, built by dayToDaysFormate and measured by getTwoDay, because
 * cdate is matched and range-queried as text.
 */
package com.calladex.nice.greendao;

import android.util.Log;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.healthData.model.AddTiwenBean;
import com.calladex.nice.tiwenNotification.NotificationHelper;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.StringUtil;
import com.calladex.nice.utils.TTSCalculateActivity;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class TiWenHelper {

    /**
     * Shared formatter used only by insertSyncData to rebuild cdate from ctime, in the device's
     * default time zone.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 设置一条体温数据
     * @param ctime 时间戳（秒）
     * @param tiwen
     * @param isManual
     * @param isSync
     * @param isCelsius 是否为摄氏度
     * @return 本次新增或修改过的体温数据
     */
    public static List<Temperature> setTiWenDate(long ctime, float tiwen, int isManual, int isSync, boolean isCelsius){
        List<Temperature> temArr = new ArrayList<>();
        // ctime arrives in seconds and is stored in seconds, while Calendar and DateUtils need
        // milliseconds.
        long finalStamp = ctime * 1000;
        String finalCdate = DateUtils.format(finalStamp, "yyyy-MM-dd");

        // The hour of day decides the basal window; the Locale affects calendar conventions, not
        // the time zone, so the hour is taken in the default zone.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTimeInMillis(finalStamp);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // The day's earliest reading of any kind; its ctime is the bar that a new reading must not
        // be later than to count as basal.
        Temperature temperature1 = getTemperatureFirstByDate(finalCdate);
        long tempTime;
        if(temperature1 == null){
            // With no reading that day, tempTime gets a fixed large value so the ctime <= tempTime
            // test does not block the day's first reading.
            tempTime =  20000000000L;
        }else{
            tempTime = temperature1.getCtime();
        }

        int is_bbt = 0;
        // A reading is basal only when it is taken from 04:00 up to but not including 14:00, lies
        // within 35.5–37.5 °C or 95.9–99.5 °F (chosen by isCelsius), and is no later than the
        // day's earliest reading. Example: a 36.4 °C reading at 07:30 before an existing 08:00
        // reading qualifies; the same value at 14:05 does not.
        if(hour >= 4 && hour < 14 && tiwen >= (isCelsius ? 35.5f : 95.9f) && tiwen <= (isCelsius ? 37.5f : 99.5f) && ctime <= tempTime){
            is_bbt = 1;
            // When ctime equals tempTime the same earliest reading is being rewritten, so nothing
            // is demoted. Otherwise the former earliest loses its BBT flag and is set back to
            // is_sync 0 so getNotSyncTemperatureData picks it up again. It is also returned to the
            // caller alongside the new row.
            if(ctime != tempTime){//当天更晚的基础体温不再作为基础体温
                Temperature temperature2 = temperature1;
                if(temperature2 != null && temperature2.getIs_bbt() == 1){
                    temperature2.setIs_bbt(0);
                    temperature2.setIs_sync(0);
                    DBHelper.getInstance().getTemperatureDao().update(temperature2);
                    temArr.add(temperature2);
                }
            }
        }
        Temperature temperature;
        float c_tiwen;
        float f_tiwen;
        // Both units are stored, so the unit not supplied is computed from the given one with
        // TemperatureUnit.
        if(isCelsius){
            c_tiwen = tiwen;
            f_tiwen = TemperatureUnit.cTf(c_tiwen);
        }else{
            f_tiwen = tiwen;
            c_tiwen = TemperatureUnit.fTc(f_tiwen);
        }
        // A row with the same second-level ctime counts as the same reading and is overwritten,
        // including its BBT flag, instead of a duplicate being inserted.
        if((temperature = getTemperatureByTimeStamp(ctime)) != null){
            temperature.setIs_bbt(is_bbt);
            temperature.setTiwen(c_tiwen);
            temperature.setFahrenheit(f_tiwen);
            temperature.setIs_manual(isManual);
            temperature.setIs_sync(isSync);
            DBHelper.getInstance().getTemperatureDao().update(temperature);
            temArr.add(temperature);
        }else {
           // New rows take the user id from Token, which must parse as an int; otherwise
           // Integer.parseInt throws NumberFormatException before this row is inserted.
           Temperature temperature3  = new Temperature(null, 0l, Integer.parseInt(Token.getInstance().getUid()), ctime, finalCdate, c_tiwen, f_tiwen, is_bbt, isManual, isSync);
           DBHelper.getInstance().getTemperatureDao().insert(temperature3);
           temArr.add(temperature3);
        }
        // 记录体温后，三天后早晨8点提醒
        new NotificationHelper(MetaComperApplication.getContext()).setReminder(true);
        // The list holds the saved reading last, preceded by the demoted earlier reading when one
        // was changed.
        return temArr;
    }

    /**
     * Maps getBBTType codes to display labels: 2 ovulation day, 3 fertile period, 1 and 4 rest
     * period, and 0 or any other code the non-basal label. It does not look at the row's own
     * is_bbt flag.
     */
    public static String getBBTStatusString(Temperature temperature){
        switch (getBBTType(temperature)){
            case 0:
                return "非基础体温";
            case 1:return "休整期";
            case 2: return "排卵日";
            case 3:
                return "易孕期";
            case 4:
                return "休整期";
        }
        return "非基础体温";
    }

    /**
     * 根据某一条基础体温获取状态
     * @param temperature
     * @return 2排卵日 3易孕期 4其他（含行经期）
     */
    public static int getBBTType(Temperature temperature){
        List<String> days = new ArrayList<>();
        // Cycle length in days comes from preferences and is 30 when unset; it is only used when
        // no later menses start exists.
        int CALENDER_CYCLE_LEN = (int)SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", 30, Integer.class);
        List<String> MensesList = MensesHelper.getMensesList();
        String curBBTDate = temperature.getCdate();
        // A day that is itself in the menses list is classed 4 before any ovulation estimate is
        // made.
        if(MensesList.contains(curBBTDate)){
            return 4;
        }
        Log.i("cnajdskcajdksdsa", curBBTDate + "111");
        Menses lastMesData = MensesHelper.getLastMensesStartByDate(curBBTDate);
        Menses nextMesData = MensesHelper.getNextMensesStartByDate(curBBTDate);
        String EDC = "";//推算的排卵日
        // The estimated ovulation day is 14 days before the next recorded start. Failing that, the
        // last start is projected forward in whole cycles until the projected start falls strictly
        // after the day, then stepped back 14 days.
        if(nextMesData != null){//由下次月经开始日倒推14天
            String nextMesStart = nextMesData.getCdate();
            EDC = dayToDaysFormate(nextMesStart, -14);
        }else if(lastMesData != null){//根据周期长度推算月经周期
            int day = -1;
            int i = 1;
            String nextMesStart = "";
            // Example: last start on day 0, cycle 30, queried day 45. i=1 gives day 30 (difference
            // -15); i=2 gives day 60 (difference 15), which ends the loop, so EDC is day 46.
            while (day <= 0){
                nextMesStart = dayToDaysFormate(lastMesData.getCdate(), CALENDER_CYCLE_LEN * i);
                day = getTwoDay(nextMesStart, curBBTDate);
                i++;
            }
            EDC = dayToDaysFormate(nextMesStart, -14);
        }
        // The fertile window is the seven days EDC-3 through EDC+3; with no menses record on
        // either side EDC stays empty, and every entry is dayToDaysFormate's parse-failure result.
        for (int j = -3; j <= 3; j++) {
            days.add(dayToDaysFormate(EDC, j));
        }
        if(!days.contains(curBBTDate)){//不在易孕期
            return 4;
        }else{//在易孕期
            if(lastMesData == null){
                return 3;
            }
            // TTS ovulation estimate from the last start to this day. When it lands inside the
            // window it takes precedence over EDC: only that exact day is 2, and the rest of the
            // window is 3.
            String tts = TTSCalculateActivity.getTTSPaiLuan(lastMesData.getCdate(), curBBTDate);
            Log.i("cnajdskcajdksdsa", tts + "222");
            if(days.contains(tts)){//推算排卵日
                if(tts.equals(curBBTDate)){
                    return 2;
                }else {
                    return 3;
                }
            }else{
                // beft is the number of days after EDC, so window days up to and including EDC
                // stay 3 here.
                int beft = getTwoDay(curBBTDate, EDC);
                if(beft <= 0){//不晚于推算排卵日
                    return 3;
                }
                //上次月经到推算排卵日之间缺失的基础体温是否超过5天
                int monI = getTwoDay(dayToDaysFormate(EDC, 1), lastMesData.getCdate());
                List<Temperature> staIte = getTemperatureByTime(lastMesData.getCdate(), EDC);
                if(monI - staIte.size() > 5){
                    return 3;
                }
                List<Temperature> staEIte = getTemperatureByTime(lastMesData.getCdate(), curBBTDate);

                // ti counts the days from the last start through this day inclusive. A BBT row
                // count equal to ti is taken as an unbroken record, and then only EDC+3, the
                // window's last day, becomes 2.
                int ti = getTwoDay(dayToDaysFormate(curBBTDate, 1), lastMesData.getCdate());
                if(staEIte.size() == ti){
                    if(beft == 3){
                        return 2;
                    }
                    return 3;
                }else{
                    // With gaps, one day from one to three days after EDC is picked using EDC's
                    // day of month mod 3 plus 1. For example, EDC on the 14th gives 14 % 3 + 1 =
                    // 3, so EDC+3 is 2 if it is not after today, and 3 otherwise.
                    int rangD = Integer.parseInt(EDC.split("-")[2]) % 3 + 1;//1 2 3
                    if(dayToDaysFormate(EDC, rangD).equals(curBBTDate)){
                        int currD = getTwoDay(TimeHelper.getCurrentTime("yyyy-MM-dd"), curBBTDate);//不晚于今天
                        if(currD >= 0){
                            return 2;
                        }else{
                            return 3;
                        }
                    }
                    return 3;
                }
            }
        }
    }
    /**
     * 根据某一天推算首页显示的状态
     * @param curBBTDate 查询那天
     * @return 不在易孕期时返回天数，否则返回"排卵日"或"易孕期"
     */
    public static String getBBTTypeForHome(String curBBTDate){
        // Uses the same estimate and branches as getBBTType but returns labels instead of codes.
        // It differs in two ways: menses days are not short-circuited, and the last start comes
        // from getLastMensesStartByDateWithEq.
        List<String> days = new ArrayList<>();
        int CALENDER_CYCLE_LEN = (int)SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", 30, Integer.class);
        Log.i("cnajdskcajdksdsa", curBBTDate + "111");
        Menses lastMesData = MensesHelper.getLastMensesStartByDateWithEq(curBBTDate);
        Menses nextMesData = MensesHelper.getNextMensesStartByDate(curBBTDate);
        Log.i("cadksjcnasdkjads", lastMesData + ">>>" + nextMesData);
        String EDC = "";//推算的排卵日
        if(nextMesData != null){//由下次月经开始日倒推14天
            Log.i("cadksjcxxcxnasdkjads", nextMesData.getCdate());
            String nextMesStart = nextMesData.getCdate();
            EDC = dayToDaysFormate(nextMesStart, -14);
            Log.i("xcnadjsckdss", EDC + "111");
        }else if(lastMesData != null){//根据周期长度推算月经周期
            int day = -1;
            int i = 1;
            String nextMesStart = "";
            while (day <= 0){
                nextMesStart = dayToDaysFormate(lastMesData.getCdate(), CALENDER_CYCLE_LEN * i);
                day = getTwoDay(nextMesStart, curBBTDate);
                i++;
            }
            Log.i("cnajksdckjadjs", nextMesStart + "LLL");
            EDC = dayToDaysFormate(nextMesStart, -14);
            Log.i("xcnadjsckdss", EDC + "2222");
        }
        for (int j = -3; j <= 3; j++) {
            days.add(dayToDaysFormate(EDC, j));
        }
        // Outside the window the result is a day count: the days until the window opens when it
        // lies ahead, otherwise that gap plus one cycle length. Example with cycle 30 and the
        // window opening on day 46: queried day 40 gives "6"; queried day 55 gives -9 + 30 = "21".
        if(!days.contains(curBBTDate)){//不在易孕期
            int i = getTwoDay(days.get(0), curBBTDate);
            // getTwoDay returns -10000 when either date fails to parse. Clamping anything at or
            // below -100 to minus the cycle length turns that into "0" once the cycle is added
            // back.
            if(i <= -100){
                i = 0 - CALENDER_CYCLE_LEN;
            }
            Log.i("cnajdskcajdksdsa", i+">>");
            if(i > 0){
                return i+"";
            }else{
                i = i + CALENDER_CYCLE_LEN;
                Log.i("cnajdskcajdksdsa", i+",,,");
                return i+"";
            }
        }else{//在易孕期
            // From here the branches mirror getBBTType, with the ovulation label standing for 2
            // and the fertile label for 3.
            if(lastMesData == null){
                return "易孕期";
            }
            String tts = TTSCalculateActivity.getTTSPaiLuan(lastMesData.getCdate(), curBBTDate);
            Log.i("cnajdskcajdksdsa", tts + "222");
            if(days.contains(tts)){//推算排卵日
                if(tts.equals(curBBTDate)){
                    return "排卵日";
                }else {
                    return "易孕期";
                }
            }else{
                int beft = getTwoDay(curBBTDate, EDC);
                if(beft <= 0){//不晚于推算排卵日
                    return "易孕期";
                }
                //上次月经到推算排卵日之间缺失的基础体温是否超过5天
                int monI = getTwoDay(dayToDaysFormate(EDC, 1), lastMesData.getCdate());
                Log.i("casdcsdcsd", lastMesData.getCdate() + ">>>" + EDC + ">>>" + monI);
                List<Temperature> staIte = getTemperatureByTime(lastMesData.getCdate(), EDC);
                if(monI - staIte.size() > 5){
                        return "易孕期";
                }


                List<Temperature> staEIte = getTemperatureByTime(lastMesData.getCdate(), curBBTDate);

                int ti = getTwoDay(dayToDaysFormate(curBBTDate, 1), lastMesData.getCdate());
                Log.i("casdcsdcsd", curBBTDate + ">>>" + ti);
                if(staEIte.size() == ti){
                    if(beft == 3){
                        return "排卵日";
                    }
                    return "易孕期";
                }else{
                    int rangD = Integer.parseInt(EDC.split("-")[2]) % 3 + 1;//1 2 3
                    if(dayToDaysFormate(EDC, rangD).equals(curBBTDate)){
                        int currD = getTwoDay(TimeHelper.getCurrentTime("yyyy-MM-dd"), curBBTDate);//不晚于今天
                        if(currD >= 0){
                            return "排卵日";
                        }else{
                            return "易孕期";
                        }
                    }
                    return "易孕期";
                }
            }
        }
    }


    /**
     * 按日期区间获取基础体温
     * @param start
     * @param end
     * @return
     */
    public static List<Temperature> getTemperatureByTime(String start, String end){
        // cdate is compared as text; zero padding makes text order match date order, and between
        // includes both ends. Only BBT rows are returned, oldest day first.
        QueryBuilder builder = DBHelper.getInstance().getTemperatureDao().queryBuilder()
                .where(TemperatureDao.Properties.Cdate.between(start, end))
                .where(TemperatureDao.Properties.Is_bbt.eq(1))
                .orderAsc(TemperatureDao.Properties.Cdate);
        return builder.list();
    }


    /**
     * 根据某一天获取最早的一条体温数据
     * @param cdate
     * @return
     */
    public static Temperature getTemperatureFirstByDate(String cdate){
        // Any reading counts here, BBT or not, with the earliest ctime first so setTiWenDate can
        // compare a new reading against it.
        QueryBuilder builder = DBHelper.getInstance().getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Cdate.eq(cdate)).orderAsc(TemperatureDao.Properties.Ctime);
        List<Temperature> temperatures = builder.list();
        if(temperatures != null && temperatures.size() > 0){
            return temperatures.get(0);
        }
        return null;
    }

    /**
     * 根据数据库id获取一条数据
     * @param id
     * @return
     */
    public static Temperature getTemperatureByIdStamp(int id){
        QueryBuilder builder = DBHelper.getInstance().getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Id.eq(id));
       List<Temperature> temperatures = builder.list();
        if(temperatures != null && temperatures.size() > 0){
            return temperatures.get(0);
        }
        return null;
    }


    /**
     * 根据时间戳获取一条数据
     * @param ctime
     * @return
     */
    public static Temperature getTemperatureByTimeStamp(long ctime){
        // ctime is in seconds, so two readings in the same second map to one row; the first match
        // is returned, or null when there is none.
        QueryBuilder builder = DBHelper.getInstance().getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Ctime.eq(ctime));
        List<Temperature> temperatures = builder.list();
        if(temperatures != null && temperatures.size() > 0){
            return temperatures.get(0);
        }
        return null;
    }

    /**
     * 根据时间戳，删除一条数据
     * @param ctime
     */
    public static void deleteTemperatureByTimeStamp(long ctime){
        // Does nothing when no row has this timestamp.
        Temperature temperature = getTemperatureByTimeStamp(ctime);
        if(temperature == null){
            return;
        }
        DBHelper.getInstance().getTemperatureDao().delete(temperature);
    }

    /**
     * 获取所有未同步的数据
     * @return
     */
    public static List<Temperature> getNotSyncTemperatureData(){
        // is_sync 0 marks rows not yet uploaded; setTiWenDate sets it when demoting a reading.
        QueryBuilder builder = DBHelper.getInstance().getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Is_sync.eq(0));
        return builder.list();
    }

    /**
     * 获取未同步的个数
     * @return
     **/
    public static int getNotSyncDataCount(){
        QueryBuilder builder = DBHelper.getInstance().getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Is_sync.eq(0));
        List<Temperature> clist = builder.list();
        if(clist == null || clist.size() == 0){
            return 0;
        }else{
            return clist.size();
        }
    }


    /**
     * 将所有未同步数据设置为指定的同步状态
     */
    public static void setSyncStatus(int status){
        // Only rows at is_sync 0 are changed, all in one transaction through updateInTx; passing 0
        // leaves them as they were.
        List<Temperature> clist = getNotSyncTemperatureData();
        if(clist != null && clist.size() > 0){
            for (Temperature temperature : clist){
                temperature.setIs_sync(status);
            }

            DBHelper.getInstance().getTemperatureDao().updateInTx(clist);
        }
    }

    /**
     * 同步请求返回以后，修改本条数据stid
     * @param ids
     */
    public static void setSyncStid(JSONArray ids) throws JSONException {
        // Each entry carries the local row id under "tid" and the server id under "stid", both as
        // numeric strings. Long.parseLong throws on anything else, and entries after a failure are
        // not processed. Ids with no local row are skipped.
        if(ids != null && ids.length() > 0){
            for (int i = 0; i < ids.length(); i ++){
                long id = Long.parseLong(ids.getJSONObject(i).getString("tid"));
                long stid = Long.parseLong(ids.getJSONObject(i).getString("stid"));
                Temperature temperature = DBHelper.getInstance().getTemperatureDao().queryBuilder()
                        .where(TemperatureDao.Properties.Id.eq(id)).unique();
                if(temperature != null){
                    temperature.setStid(stid);
                    DBHelper.getInstance().getTemperatureDao().update(temperature);
                }
            }
        }else{
            Log.w("warning", "ids jsonArray is null!");
        }
    }


    public static void insertSyncData(List<Temperature> data){
        // Server rows are stored as already synced, and cdate is rebuilt from ctime in seconds so
        // that local date queries match them. insertInTx writes the batch in one transaction.
        if(data != null && data.size() > 0){
            for (Temperature temperature : data){
                temperature.setIs_sync(1);
                temperature.setCdate(sdf.format(Long.valueOf(temperature.getCtime() * 1000)));
            }
            DBHelper.getInstance().getTemperatureDao().insertInTx(data);
        }
    }

    /**
     * 获取最近几条数据
     * @param clen
     * @return
     */
    public static List<Temperature> getLatelyDataOfNumber(int clen){
        // Only BBT rows are read, newest ctime first. At most clen are returned, as a subList view
        // of the query result, and null is returned instead of an empty list when there are none.
        List<Temperature> temperatures = DBHelper.getInstance().getTemperatureDao().queryBuilder()
                .where(TemperatureDao.Properties.Is_bbt.eq(1))
                .orderDesc(TemperatureDao.Properties.Ctime).list();
        if(temperatures != null && temperatures.size() > 0){
            if(temperatures.size() >= clen){
                return temperatures.subList(0, clen);
            }else{
                return temperatures;
            }
        }
        return null;
    }

    public static void deleteDataByStid(int stid){
        Temperature temperature = DBHelper.getInstance().getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Stid.eq(stid)).unique();
    }

    /**
     * 通过日期获取体温
     * @param cdate
     * @return
     */
    public static Temperature getTemperatureByDate(String cdate){
        // First BBT row of the day; when a day has several, the database's order decides which one
        // is returned.
        QueryBuilder builder = DBHelper.getInstance().getTemperatureDao().queryBuilder()
                .where(TemperatureDao.Properties.Cdate.eq(cdate), TemperatureDao.Properties.Is_bbt.eq(1));
        List<Temperature> temperatures = builder.list();
        if(temperatures != null && temperatures.size() > 0){
            return temperatures.get(0);
        }
        return null;
    }
    /**
     * 通过日期获取体温 （包括非基础体温）
     * @param cdate
     * @return
     */
    public static Temperature getTempByDate(String cdate){
        // Like getTemperatureByDate but for any reading; the continuity helpers use it to test
        // whether a day has data at all.
        QueryBuilder builder = DBHelper.getInstance().getTemperatureDao().queryBuilder()
                .where(TemperatureDao.Properties.Cdate.eq(cdate));
        List<Temperature> temperatures = builder.list();
        if(temperatures != null && temperatures.size() > 0){
            return temperatures.get(0);
        }
        return null;

    }

    /**
     * 获取最近一条基础体温日期
     * @return
     */
    public static String getLastBBTDate(){
        // Newest BBT day by text order of cdate; an empty string when there is none.
        QueryBuilder builder = DBHelper.getInstance().getTemperatureDao().queryBuilder()
                .where(TemperatureDao.Properties.Is_bbt.eq(1))
                .orderDesc(TemperatureDao.Properties.Cdate);
        List<Temperature> temperatures = builder.list();
        if(temperatures != null && temperatures.size() > 0){
            return temperatures.get(0).getCdate();
        }
        return "";
    }


    public static List<AddTiwenBean> getTemperatureListByMonth(int year, int month){
        List<AddTiwenBean> sytll = new ArrayList<>();
        // One bean per calendar day, with month taken as 1-based. Days without a BBT row get type
        // 0 and zero temperatures, so the list covers the whole month.
        int monthDays = com.calladex.nice.calender.model.DateUtils.getMonthDays(year, month);
        for(int i = 1; i <= monthDays; i++){
            AddTiwenBean atb = new AddTiwenBean();
            // The built string is unpadded, for example month 3 day 5 gives "year-3-5". Passing it
            // through dayToDaysFormate with 0 days returns the zero-padded form that cdate
            // equality needs.
            String dates = year + "-" + month +"-" + i;
            String currDate = dayToDaysFormate(dates, 0);
            Temperature temperature = getTemperatureByDate(currDate);
            if(temperature != null){
                atb.setDate(DateUtils.getMonthAndDay(month, i));
                atb.setTiwen(temperature.getTiwen());
                atb.setFahrenheit(temperature.getFahrenheit());
                atb.setType(1);
                atb.setCurrDate(currDate);
            }else{
                atb.setDate(DateUtils.getMonthAndDay(month, i));
                atb.setTiwen(0);
                atb.setFahrenheit(0);
                atb.setType(0);
                atb.setCurrDate(currDate);
            }

            sytll.add(atb);
        }
        return sytll;
    }

    /**
     * 根据某一天计算前后second天
     * @param date
     * @param second
     * @return
     */
    public static String dayToDaysFormate(String date, int second){
        // Parses a yyyy-MM-dd string and adds the signed day count with Calendar, so month and
        // year carry over: adding 1 to the last day of a month gives the first of the next. Month
        // and day are then padded to two digits by hand. An unparseable input returns the error
        // string resource, not a date.
        Calendar cale = null;
        cale = Calendar.getInstance();
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            cale.setTime(sdf.parse(date));
            cale.add(Calendar.DATE, second);
            String monD = (cale.get(Calendar.MONTH) + 1) + "";
            String dayD = cale.get(Calendar.DATE) + "";
            int mon = cale.get(Calendar.MONTH);
            Log.i("djsklafjldskafas", "mon" + mon + "month" + monD);
            if(cale.get(Calendar.DATE) < 10){
                dayD = "0" + cale.get(Calendar.DATE);
            }
            // Calendar.MONTH is 0-based, so an index below 9 means January to September, the
            // months that need a leading zero.
            if(mon < 9){
                monD = "0" + (cale.get(Calendar.MONTH) + 1);
            }
            return (cale.get(Calendar.YEAR))+"-"+ monD + "-" + dayD ;
        } catch (ParseException e) {
            e.printStackTrace();
            return StringUtil.getStringByResId(R.string.error);
        }
    }


    /**
     * 计算两天相差的天数（b减e），解析失败返回-10000
     * @param b
     * @param e
     * @return
     */
    public static int getTwoDay(String b,String e) {
        // Both strings are parsed at local midnight, and rounding absorbs 23- or 25-hour days at
        // daylight-saving changes. Example: b one day after e gives 1, the reverse gives -1, and
        // any parse failure gives -10000.
        int day=0;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            java.util.Date date= myFormatter.parse(b);
            java.util.Date mydate= myFormatter.parse(e);
            // Whole days, rounded to the nearest day; positive when b is later than e.
            day=(int) Math.round((date.getTime()-mydate.getTime())/(24*60*60*1000.0));
        } catch (Exception exception) {
            return -10000;
        }
        return day;
    }

    /**
     * 判断某一天之后的number天是否都有数据（不包括该日）
     * @param date
     * @param number
     * @return
     */
    public static boolean isContinuity(String date, int number){
        // Starting from the day after date, checks number consecutive days for a reading of any
        // kind and stops at the first empty day; a number of 0 or less returns true.
        long begin = DateUtils.dateToLong(date, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(begin);
        for (int i = 0; i < number; i++){
            //先加
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Log.i("dateeee", DateUtils.format(calendar.getTime(), "yyyy-MM-dd"));
            Temperature dataTem = getTempByDate(DateUtils.format(calendar.getTime(), "yyyy-MM-dd"));
            if(dataTem == null){
                return false;
            }
        }
        return true;
    }
    /**
     * 判断某一天之前的number天是否都有数据（不包括该日）
     * @param date
     * @param number
     * @return
     */
    public static boolean isBeforeContinuity(String date, int number){
        // Same walk backwards, starting from the day before date.
        long begin = DateUtils.dateToLong(date, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(begin);
        for (int i = 0; i < number; i++){
            //先减
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            Temperature dataTem = getTempByDate(DateUtils.format(calendar.getTime(), "yyyy-MM-dd"));
            if(dataTem == null){
                return false;
            }
        }
        return true;
    }

    /**
     * 某一天之前（连续）有多少连续个
     * @param date
     * @return
     */
    public static int beforeContinuityNumber(String date){
        // Walks day by day from the earliest cdate through date, closing a run at each empty day
        // and also recording the run that reaches date. The last recorded run is returned. That is
        // the run ending on date when date has data, otherwise the last run that ended before it,
        // and 0 when date precedes the first row.
        Calendar calendar = Calendar.getInstance();
        List<Integer> number = new ArrayList<>();
        Temperature firstTem = DBHelper.getInstance().getTemperatureDao().queryBuilder().orderAsc(TemperatureDao.Properties.Cdate).list().get(0);
        if(firstTem == null){
            return 0;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        try {
            startDate = formatter.parse(firstTem.getCdate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(startDate);
        // The calendar starts one day early because the loop adds a day before each check, so j =
        // 0 examines the earliest day itself and j = i examines date.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        int i = getTwoDay(date, firstTem.getCdate());
        int num = 0;
        for(int j = 0; j <= i; j++){
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Log.i("dsaggsss", DateUtils.format(calendar.getTime(), "yyyy-MM-dd"));
            Temperature temperature = getTempByDate(DateUtils.format(calendar.getTime(), "yyyy-MM-dd"));
            if(temperature == null){
                // An empty day with no open run is ignored, so consecutive empty days add no
                // zero-length runs.
                if(num == 0){

                }else{
                    //连续天数结束
                    number.add(num);
                    num = 0;
                }
            }else{
                num ++;
                if(DateUtils.format(calendar.getTime(), "yyyy-MM-dd").equals(date)){//到当前天
                    number.add(num);
                }
            }
        }
        if(number.size() != 0){
            return number.get(number.size() - 1);
        }
        return 0;
    }


    /**
     * 返回数据库第一次出现的Day天连续数据
     * @return
     */
    public static Temperature getFirstContinuityData(int Day){
        // The table must hold more than Day rows. Rows are then scanned by ascending cdate, and
        // the first whose next Day days all have data is returned, or null; the loop bound
        // re-reads the row count on every pass. Example: with Day 3, a row on day 10 is returned
        // if days 11, 12 and 13 each have a reading.
        if(getCount() <= Day){
            return null;
        }else{
            List<Temperature> temperatures = DBHelper.getInstance().getTemperatureDao().queryBuilder().orderAsc(TemperatureDao.Properties.Cdate).list();
            for(int i = 0; i < getCount(); i++){
                boolean continuity = isContinuity(temperatures.get(i).getCdate(), Day);
                if(continuity){
                    Temperature temperature = temperatures.get(i);
                    System.out.print("");
                    return temperatures.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 是否存在指定日期之前有有连续数据
     * @param date
     * @param Day
     * @return
     */
    public static boolean hasBeforeContinuityData(String date, int Day){
        // Checks rows dated before date, in the order the query returns them, and returns true as
        // soon as one starts a run of Day following days with data. Those following days may fall
        // on or after date.
        if(getCount() <= Day){
            return false;
        }else{
            List<Temperature> temperatures = DBHelper.getInstance().getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Cdate.lt(date)).list();
            for(int i = temperatures.size() - 1; i >=0 ; i--){
                boolean continuity = isContinuity(temperatures.get(i).getCdate(), Day);
                if(continuity){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回第一个连续3天数据到指定DateSTR的日期差
     * @param date
     * @return
     */
    public static int getFirstContinuityDayNumber(String date){
        Temperature data = null;
        // Measures from the start day of the first 3-day run to date with DateUtils.differentDays;
        // returns -1 when no such run exists.
        if((data = getFirstContinuityData(3)) != null){
            return DateUtils.differentDays(getFirstContinuityData(3).getCdate(), date);
        }else{
            return -1;
        }

    }

    /**
     * 返回第一段连续数据起第clen天及之后的数据条数，没有连续数据时返回-1
     * @param clen
     * @param DateString
     * @return
     */
    public static long getLastCycleDataToNow_DataNumber(int clen, String DateString){
        Temperature temperature = null;
        // Counts rows of any kind dated on or after the first 3-day run's start plus clen - 1
        // days, so clen 1 starts on that day itself. The start is taken from the row's ctime in
        // the default time zone, and -1 is returned when there is no run.
        if((temperature = getFirstContinuityData(3)) != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(temperature.getCtime() * 1000);
            calendar.add(Calendar.DAY_OF_YEAR, clen -1);
            String startDate = DateUtils.format(calendar.getTime(), "yyyy-MM-dd");
            return DBHelper.getInstance().getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Cdate.ge(startDate)).count();
        }else{
            return -1;
        }
    }

    /**
     * Total row count of the table, BBT or not; it is read once for the log and again for the
     * result.
     */
    public static long getCount(){
        Log.i("afsdsfsdf", DBHelper.getInstance().getTemperatureDao().count() + "");
        return DBHelper.getInstance().getTemperatureDao().count();
    }

}
