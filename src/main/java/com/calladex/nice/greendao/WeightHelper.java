/*
 * Stores and queries weight readings in a greenDAO table, where each reading is found by its ctime
 * in seconds and carries a yyyy-MM-dd cdate derived from that time. setWeight writes a reading in
 * kg together with converted jin and lb values, inserting it or updating the row with the same
 * ctime. Rows with is_sync 0 count as unsynced and are gathered for upload. setSyncStatus and
 * updateSync then flag them, and setSyncStid stores the server ids that come back. Downloaded rows
 * enter through insertPullWeight already flagged 1, and the remaining methods read readings by
 * date range, recency or day.
 */
package com.calladex.nice.greendao;

import android.util.Log;

import com.calladex.nice.activate.model.Token;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class WeightHelper {
	/**
	 * Used only by insertPullWeight to turn a ctime in seconds, scaled to milliseconds, into the
	 * cdate day string.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * 设置体重，
	 * weight:单位为公斤
	 * time:单位为秒
	 * 体重需要为kg单位，同时需要进行数据转换求出对应斤、磅值，并时间戳秒级转换为毫秒级获取日期。
	 */
	public static Weight setWeight(long time, float weight, int is_sync, int is_manual){
		// Seconds are scaled to milliseconds for formatting, so a time of 1700000000 becomes
		// 1700000000000 ms.
		String cdate = DateUtils.format(time*1000, "yyyy-MM-dd");// 设置日期
		// An existing row with exactly this ctime is updated rather than duplicated.
		Weight data = getWeightByTimeStamp(time);

		// Going through String.valueOf keeps the float's short decimal form, so 60.1f becomes 60.1
		// instead of the widened 60.09999847...
		double jin = UnitUtil.kgToJin(Double.parseDouble(String.valueOf(weight)));// kg转为jin
		double lb = UnitUtil.kgToLb(Double.parseDouble(String.valueOf(weight)));// kg转为lb
		// Parsing the double's string back to a float rounds the converted value to float
		// precision for storage.
		float weight_jin = Float.parseFloat(String.valueOf(jin));// jin为float类型
		float weight_lb = Float.parseFloat(String.valueOf(lb));// lb为float类型

		if(data == null){
			// The uid comes from Token and must be numeric, or parseInt throws
			// NumberFormatException.
			Weight wrd = new Weight(null, 0, Integer.parseInt(Token.getInstance().getUid()), weight, weight_jin, weight_lb, time, cdate, is_manual, 0, is_sync, 0);
			DBHelper.getInstance().getWeightDao().insert(wrd);
			return wrd;
		}else{
			data.setIs_manual(is_manual);// 是否手动编辑（setIs_manual）
			data.setWeight(weight);// 设置体重值（setWeight）
			data.setJin(weight_jin);// 设置斤值
			data.setLb(weight_lb);// 设置磅值
			data.setIs_sync(0);// 设置为未同步
			data.setCdate(cdate);
			data.setCtime(time);
			DBHelper.getInstance().getWeightDao().update(data);
			return data;
		}
	}
	/**
	 * 根据时间戳
	 * @param stid 时间戳精确到秒
	 */
	
	public static Weight getWeightByTimeStamp(long stid){
		// Several rows may share a ctime, and only the first one returned is used.
		List<Weight> list  = DBHelper.getInstance().getWeightDao().queryBuilder().where(WeightDao.Properties.Ctime.eq(stid)).list();
		if(list!= null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}
    /**
     * 根据时间戳删除数据
     * stid 时间戳精确到秒
     */
	public static void deleteWeightByTimeStamp(long stid){
		// Only the first row found for this ctime is deleted.
		Weight data =getWeightByTimeStamp(stid);
		if(data != null){
			DBHelper.getInstance().getWeightDao().delete(data);
		}
	}
	/**
	 * 更新同步状态
	 */
	public static void updateSync(Weight weight){
		// Setting 1 removes the row from every is_sync 0 query in this class.
		weight.setIs_sync(1);
		DBHelper.getInstance().getWeightDao().update(weight);
	}
	/**
	 * 获取本地没有同步的数据的条数
	 */
	public static int getNotSyncDataCount(){
		// Loads all unsynced rows just to count them, and returns 0 when there are none.
		List<Weight> list = DBHelper.getInstance().getWeightDao().queryBuilder().where(WeightDao.Properties.Is_sync.eq(0)).list();
		if(list != null&&list.size()!=0){
			return list.size();
		}
		return 0;
	}
	/**
	 * 获取本地未同步的数据
	 * 
	 */
	public static List<Weight> getNotSyncWeightData(){
		return DBHelper.getInstance().getWeightDao().queryBuilder().where(WeightDao.Properties.Is_sync.eq(0)).list();
	}
	/**
	 * 下载接口
	 * 将网络到达的数据入库,
	 * 并将网络数据列表中的属体同步状态设置为已同步
	 */
	public static void insertPullWeight(List<Weight> list){
		// Each pulled row is marked synced and gets its cdate rebuilt from ctime in seconds before
		// the whole list is inserted in one transaction.
		if(list != null && list.size() > 0){
			for(Weight weight : list){
				weight.setIs_sync(1);
				long time = weight.getCtime();
				String cdate = sdf.format(time*1000);
				weight.setCdate(cdate);
			}
			// 入库
			DBHelper.getInstance().getWeightDao().insertInTx(list);
		}
	}
	/**
	 *  上传接口
	 *  将未同步数据的同步状态设置为指定值
	 */
	public static void setSyncStatus(int status){
		// Once status is set to anything other than 0, these rows stop appearing in
		// getNotSyncWeightData.
		List<Weight> list = getNotSyncWeightData();
		if(list != null && list.size() > 0){
			for(Weight weight : list){
				weight.setIs_sync(status);
			}
			// 更新状态
			DBHelper.getInstance().getWeightDao().updateInTx(list);
		}
	}
	
	/**
	 *  上传接口
	 * 清理未同步的数据
	 */
	public static void clearNotSyncData(){
		// Deletes every row still at is_sync 0 in one transaction, including readings entered
		// locally that were never uploaded.
		List<Weight> list = getNotSyncWeightData();
		if(list != null && list.size() > 0){
			DBHelper.getInstance().getWeightDao().deleteInTx(list);
		}
	}
	/**
	 * 设置同步的stid
	 * @param array tid 和 fwid 数组
	 * @throws JSONException 
	 */
	public static void setSyncStid(JSONArray array) throws JSONException{
		// Each element's tid is matched against the local Id and its fwid is stored as sfid. A tid
		// or fwid that is not numeric makes the loop throw NumberFormatException, and any earlier
		// elements stay updated.
		if(array != null && array.length() > 0){
			for(int i = 0; i < array.length(); i++){
				long tid = Long.parseLong(array.getJSONObject(i).getString("tid"));
				long wid = Long.parseLong(array.getJSONObject(i).getString("fwid"));
				Weight weight = DBHelper.getInstance().getWeightDao().queryBuilder().where(WeightDao.Properties.Id.eq(tid)).unique();
				if(weight != null){
					weight.setSfid(wid);
					DBHelper.getInstance().getWeightDao().update(weight);
				}
			}
		}else{
			// A null or empty array only logs a warning and changes nothing.
			Log.w("warning", "fetal ids JsonArray is null!");
		}
	}
	/**
	 * 取两日期之间日期最新的一条体重
	 */
	public static Weight getWeekLastData(String minus6Date, String todatDate){
		//查询两日期之间的数据,按日期降序排序
		List<Weight> list  = DBHelper.getInstance().getWeightDao().queryBuilder().where(WeightDao.Properties.Cdate.between(minus6Date,todatDate))
		  .orderDesc(WeightDao.Properties.Cdate).list();
		// Both bounds are inclusive, and the fixed-width zero-padded date strings sort the same
		// way as the days they name. Rows from the same day tie on cdate, so this ordering does
		// not decide which of them comes first.
		if(list != null&&list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 取最近number条数已记录的静态数据集合。
	 */
	public static List<Weight> getLatelyDataOfNumber(int number){
		//降序排序
		List<Weight> tempList  = DBHelper.getInstance().getWeightDao().queryBuilder()
		  .orderDesc(WeightDao.Properties.Ctime).list();
		// Rows are newest first by ctime; with 10 rows and number 7, rows 0 to 6 are returned as a
		// subList view. With fewer rows than number the whole list comes back, and an empty table
		// gives null.
		if(tempList != null&&tempList.size()>0){
			if (tempList.size()>=number) {
				List<Weight> list = tempList.subList(0, number);
				Log.i("WeightHelper", "size="+list.size());
				return list;
			}else{
				return tempList;
			}
		}else{
			return null;
		}
	}

	/**
	 * 取得给定时间之前最新的一条体重
	 */
	public static Weight getRecentlyData(long minus7Date){
		//查询该时间之前的最新记录
		List<Weight> list  = DBHelper.getInstance().getWeightDao().queryBuilder().where(WeightDao.Properties.Ctime.lt(minus7Date))
		  .orderDesc(WeightDao.Properties.Ctime).list();
		// The test is strict, so a row whose ctime equals minus7Date is excluded.
		if(list != null&&list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
    /**
     * 根据选择的日期，找到当天最新一条的数据
     * @param specialdate 日期，格式为yyyy-MM-dd
     */
    public static Weight getNewestDataInDay(String specialdate) {
	        try {
				// Calendar months start at 0, hence month-1. Calendar.getInstance keeps the
				// current millisecond field, which the division by 1000 drops. Any malformed date
				// string lands in the catch and yields null.
				String[] newdate = specialdate.split("-");
		    	int year = Integer.parseInt(newdate[0]);
		    	int month = Integer.parseInt(newdate[1]);
		    	int day=Integer.parseInt(newdate[2]);
		    	Calendar calendar = Calendar.getInstance();
		    	calendar.set(year, month-1, day,0 , 0, 0);
				long startTime = calendar.getTimeInMillis()/1000;
				calendar.set(year, month-1, day, 23, 59, 59);
				long endTime = calendar.getTimeInMillis()/1000;
				// The range is [startTime, endTime], so a reading at exactly 00:00:00 is
				// matched.
				List<Weight> list  = DBHelper.getInstance().getWeightDao().queryBuilder()
				.where(WeightDao.Properties.Ctime.le(endTime), WeightDao.Properties.Ctime.ge(startTime))
					.orderDesc(WeightDao.Properties.Ctime).list();
				if(list != null&&list.size()>0){
					return list.get(0);
				}
			} catch (Exception e) {
				return null;
			}
			return null;
    }
	
	
   /**
    *  与该体重之前最新的一条体重进行比较并返回差值。
    * @return String
    */
	public static String compareWithLastData(Weight data){
		if(data == null){
			return null;
		}else{
			// The difference is taken against the newest strictly earlier reading, so 60.5 after
			// 61.0 gives "-0.5". With no earlier reading the result is "0.0", and a null argument
			// gives null.
			Weight lastData = getRecentlyData(data.getCtime());
			if(lastData == null){
				return "0.0";
			}else{
				return String.valueOf(data.getWeight() - lastData.getWeight());
			}
		}
	}
	/**
	 * 根据时间戳查询并删除数据
	 * 
	 */
	
	public static void deleteDataByStid(long fStid){
		// Several rows may share this ctime; only the first returned is deleted.
		Weight fetalData = getWeightByTimeStamp(fStid);
		if(fetalData != null){
			DBHelper.getInstance().getWeightDao().delete(fetalData);
		}
	}
	
}
