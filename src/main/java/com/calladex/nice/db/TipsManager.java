/*
 * Turns a child's sex, birth date and measurement time into growth-reference data, and maps
 * z-scores and adult BMI values onto localized status and advice strings. The public getZData
 * converts the birth date to milliseconds. The private overload normalises the measurement time
 * and computes the age in whole days, and findZData then looks up the matching row of the
 * child_bmi_age table through DBHelper's database. The returned ZData turns a measured value into
 * a z-score, which getBabyStatus, getBabyTips and babyStatusIsNormal classify with the same
 * cut-offs; the mother methods share their own BMI bands.
 */
package com.calladex.nice.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.IntRange;

import com.calladex.nice.R;
import com.calladex.nice.db.entity.ZData;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.utils.DateUtils;

public class TipsManager {
	//百分位表
	public static final String TABLE_BABY = "child_bmi_age";
	public static final String SQL_BABY = TABLE_BABY + ".sql";
	//在table中获取z值
	public static ZData getZData(@IntRange(from = 1L, to = 2L) Integer sex, String birthDate, Long measureTime){
		long birth = DateUtils.getStringToDate(birthDate);
		if(birthDate.length() == 0){
			birth = birth * 1000L;
		}
		return getZData(sex, birth, measureTime);
	}
	/** 获取ZD
	 */
	private static ZData getZData(@IntRange(from = 1L, to = 2L) Integer sex, long birthMillis, Long measureTime){
		// With no time given, the current time is used. A value with exactly 10 digits is taken as
		// seconds and scaled to milliseconds; any other value is used as milliseconds.
		if (measureTime == null) {
			measureTime = System.currentTimeMillis();
		} else {
			if (String.valueOf(measureTime).length() == 10) {
				measureTime = measureTime * 1000L;
			}
		}
		// A measurement before birth has no age, so null is returned without querying.
		if (measureTime < birthMillis) {
			return null;
		}
		long lday = measureTime - birthMillis;
		//获取出生天数
		double day_b = (double) lday;
		day_b = day_b * 1.0;
		// Age is the elapsed time in days, rounded to the nearest whole day; for example, 36 hours
		// is 1.5 days and rounds to 2.
		int age = (int) Math.round(day_b / (24 * 3600 * 1000)); 
		return findZData(sex, age, TABLE_BABY);
	}
	
	/**
	 * 查询指定表和记录
	 * @param sex
	 * @param age
	 * @param table_name
	 * @return
	 */
	private static ZData findZData(@IntRange(from = 1L, to = 2L) Integer sex, Integer age, String table_name){
        SQLiteDatabase db = DBHelper.getDatabase();
        // Returns null when the database is unavailable or no row matches the sex and age, so
        // callers must check for null before calling getZ.
        if (db == null) {
            return null;
        }
        // Any sex other than 1 is looked up as 2, so the query only uses the values 1 and 2.
        if (sex != 1) {
            sex = 2;
        }
        String sql = "select * from " + table_name + " where sex=? and age=?";
        String[] args = new String[]{sex.toString(), age.toString()};
        Cursor cursor = db.rawQuery(sql, args);
        ZData zData = null;
        // Only the first matching row is read, and its l, m and s columns fill the ZData.
        if (cursor.moveToFirst()) {
            zData = new ZData();
            double l = cursor.getDouble(cursor.getColumnIndex("l"));
            double m = cursor.getDouble(cursor.getColumnIndex("m"));
            double s = cursor.getDouble(cursor.getColumnIndex("s"));
            zData.setL(l);
            zData.setM(m);
            zData.setS(s);
        }
        cursor.close();
        return zData;
	}
	/**
	 * 宝宝身高体重百分位数状态
	 * @param z
	 * @return
	 */
	public static String getBabyStatus(Context context,double z){
		// The bands are: z up to -3 is severe, -3 < z < -2 is under, -2 <= z < 2 is normal, and
		// everything else falls to overweight. getBabyTips and babyStatusIsNormal use the same
		// bounds.
		if(z <= -3){
			return context.getString(R.string.z_underweight_seriously);
		}else if(z > -3 && z < -2){
			return context.getString(R.string.z_underweight);
		}else if(z >= -2 && z < 2){
			return context.getString(R.string.z_normal);
		}else{
			return context.getString(R.string.z_overweight);
		}
	}
	/**
	 * 宝宝身高体重百分位tips
	 * @param z
	 * @return
	 */
	public static String getBabyTips(Context context,double z){
		if(z <= -3){
			return context.getString(R.string.z_underweight_seriously_tips);
		}else if(z > -3 && z < -2){
			return context.getString(R.string.z_underweight_tips);
		}else if(z >= -2 && z < 2){
			return context.getString(R.string.z_normal_tips);
		}else{
			return context.getString(R.string.z_overweight_tips);
		}
	}
	/**
	 * 妈妈bmi状态
	 * @param bmi
	 * @return
	 */
	public static String getMotherStatus(Context context, double bmi){
		//体重过轻 < 18.5
		if(bmi < 18.5){
			return context.getString(R.string.underweight);
		}
		//正常 [18.5,25)
		if((18.5 <= bmi) && (bmi < 25)){
			return context.getString(R.string.normal);
		}
		//超重 [25, 30)
		if((25 <= bmi) && (bmi < 30)){
			return context.getString(R.string.overweight);
		}
		return context.getString(R.string.obesity);
	}
	/**
	 * 妈妈bmi百分位tips
	 * @param bmi
	 * @param date
	 * @return
	 */
	public static String getMotherTips(Context context, double bmi, String date){
		//判断产前产后
		long item = DateUtils.getStringToDate(date);
		if(date.length() == 0){
			item = item * 1000L;
		}
		long ntime = System.currentTimeMillis();
		// One week in milliseconds.
		long day = 7 * 24 * 3600 * 1000L;
		// g counts the whole weeks since the given date. Up to 12 weeks selects the "before"
		// texts, and week is the remaining 13 - g. For a date five weeks back, g is 5, prepar is
		// true and week 8 is formatted into the string.
		long g = (ntime - item) / day;
		boolean prepar = g <= 12;
		int week = (int)(13 - g);
		//体重过轻 < 18.5
		//正常 [18.5,25)
		//超重 [25, 30)
		if (bmi < 18.5) {
			return prepar ? String.format(context.getString(R.string.postpartum_before_underweight), week) :
					context.getString(R.string.postpartum_after_underweight);
		}else if((18.5 <= bmi) && (bmi < 25)){
			return prepar ? String.format(context.getString(R.string.postpartum_before_normal), week) :
					context.getString(R.string.postpartum_after_normal);
		}else if((25 <= bmi) && (bmi < 30)){
			return prepar ? String.format(context.getString(R.string.postpartum_before_overweight), week) :
					context.getString(R.string.postpartum_after_overweight);
		}else{
			return prepar ? String.format(context.getString(R.string.postpartum_before_obesity), week) :
					context.getString(R.string.postpartum_after_obesity);
		}
	}

	//宝宝正常状态
	public static boolean babyStatusIsNormal(double z){
		// This is the same normal band as getBabyStatus: -2 inclusive to 2 exclusive.
		if(-2 <= z && z < 2){
			return true;
		}else{
			return false;
		}
	}
	//妈妈正常状态
	public static boolean motherStatusIsNormal(double bmi){
		if((18.5 <= bmi) && (bmi < 25)){
			return true;
		}else{
			return false;
		}
	}
}
