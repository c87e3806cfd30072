/*
 * Offers static operations on baby weight records, each going through the shared BabyWeightDao
 * from DBHelper.getInstance(), so DBHelper.init must have run first. Records are found by ctime in
 * seconds, and each write also stores the jin and lb values and a yyyy-MM-dd cdate derived from
 * it. An is_sync flag of 0 marks rows still to upload: the not-synced queries select them,
 * updateSync, setSyncStatus and clearNotSyncData change or remove them, and setSyncStid stores the
 * server ids returned for uploaded rows.
 */
package com.calladex.nice.greendao;

import android.util.Log;

import com.calladex.nice.activate.model.Token;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 宝宝体重
 */
public class BabyWeightHelper {
	/**
	 * Uses the same pattern that setBabyWeight passes to DateUtils, so cdate strings from local
	 * entries and from pulled data sort and compare alike.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * 新建或更新指定时间戳的体重记录
	 * @param stid
	 *            记录的时间戳（秒）
	 * @param kg 体重值（kg）
	 * @return 新建或更新后的记录
	 */
	public static BabyWeight setBabyWeight(long stid, float kg, int is_sync,
			int is_manual) {
		// stid is in seconds, so it is scaled to milliseconds before being formatted to a
		// yyyy-MM-dd date.
		String cdate = DateUtils.format(1000L * stid, "yyyy-MM-dd");
		BabyWeight mw = getWeightByTimeStamp(stid);
		// Going through String.valueOf keeps the decimal the user sees: 3.2f widened directly to
		// double becomes 3.2000000476837..., but parsed from "3.2" it is exactly 3.2.
		double kg2jin = UnitUtil.kgToJin(Double.parseDouble(String.valueOf(kg)));
		double kg2lb = UnitUtil.kgToLb(Double.parseDouble(String.valueOf(kg)));
		float nkg = kg;
		// The converted jin and lb values are narrowed back to float through their string form,
		// the same way kg was widened.
		float njin = Float.parseFloat(String.valueOf(kg2jin));
		float nlb = Float.parseFloat(String.valueOf(kg2lb));
		if (mw == null) {// 新建（没有此条体重记录）
			// The uid comes from the current Token as a string and must be numeric; id is null so
			// the insert assigns the key, and weight_nuit, sfid and fwid start at 0.
			mw = new BabyWeight(null, 0, Integer.parseInt(Token.getInstance()
					.getUid()), nkg,njin,nlb, stid, cdate, is_manual, 0, is_sync, 0L, 0L);
			DBHelper.getInstance().getBabyWeightDao().insert(mw);
		} else {// 修改（记录存在）
			mw.setIs_manual(is_manual);
			mw.setWeight(nkg);
			mw.setJin(njin);
			mw.setLb(nlb);
			// An edited record is always marked unsynced, whatever is_sync the caller passed, so
			// it is picked up by the next upload.
			mw.setIs_sync(0);
			mw.setCdate(cdate);
			mw.setCtime(stid);
			DBHelper.getInstance().getBabyWeightDao().update(mw);
		}
		return mw;
	}
		
	// 通过时间戳查询体重，返回
	public static BabyWeight getWeightByTimeStamp(long stid) {
		BabyWeight weight = null;
		// Several rows can share a ctime; only the first one the query returns is used, and null
		// means no match.
		List<BabyWeight> list = DBHelper.getInstance().getBabyWeightDao()
				.queryBuilder().where(BabyWeightDao.Properties.Ctime.eq(stid))
				.list();
		if (list != null && list.size() > 0) {
			weight = list.get(0);
			return weight;
		}
		return null;
	}
	
	//通过时间戳删除当前日期的体重，
	public static void deleteWeightByTimeStamp(long stid){
		BabyWeight weight = getWeightByTimeStamp(stid);
		if(weight != null){
			DBHelper.getInstance().getBabyWeightDao().delete(weight);
		}
	}

	/**
	 * Marks the record as uploaded and writes that flag to the database immediately.
	 */
	public static void updateSync(BabyWeight wight) {
		wight.setIs_sync(1);
		DBHelper.getInstance().getBabyWeightDao().update(wight);
	}
	
	public static int getNotSyncDataCount() {
		List<BabyWeight> data = DBHelper.getInstance().getBabyWeightDao()
				.queryBuilder().where(BabyWeightDao.Properties.Is_sync.eq(0))
				.list();
		// Returns 0 for both an empty list and a null one.
		if (data != null && data.size() != 0) {
			return data.size();
		} else {
			return 0;
		}
	}
	
	public static List<BabyWeight> getNotSyncBabyWeightData() {
		return DBHelper.getInstance().getBabyWeightDao().queryBuilder()
				.where(BabyWeightDao.Properties.Is_sync.eq(0))
				.list();
	}

	/**
	 * Only rows currently at is_sync 0 are touched, and all of them are written back in one
	 * transaction.
	 */
	public static void setSyncStatus(int Is_sync) {
		List<BabyWeight> data = getNotSyncBabyWeightData();
		if (data != null && data.size() > 0) {
			for (BabyWeight tmp : data) {
				tmp.setIs_sync(Is_sync);
			}
			DBHelper.getInstance().getBabyWeightDao().updateInTx(data);
		}
	}
	
	/**
	 * Deletes every row still marked unsynced, in one transaction.
	 */
	public static void clearNotSyncData() {
		List<BabyWeight> data = getNotSyncBabyWeightData();
		if (data != null && data.size() > 0) {
			DBHelper.getInstance().getBabyWeightDao().deleteInTx(data);
		}
	}
	
	//根据同步后入库返回的id来更新本地的sfid
	public static void setSyncStid(JSONArray ids) throws JSONException {
		// Each element must carry "fid", which is matched against the local id, and "sfid", the
		// server id; both are read as strings and parsed as longs. Rows whose fid matches nothing
		// are skipped.
		if (ids != null && ids.length() > 0) {
			for (int i = 0; i < ids.length(); i++) {
				long fid = Long
						.parseLong(ids.getJSONObject(i).getString("fid"));
				long sfid = Long.parseLong(ids.getJSONObject(i).getString(
						"sfid"));
				// unique()方法，返回单个entity的查询结果，如果没有结果则返回
				// null。如果查询结果不止一个，则抛DaoException
				BabyWeight fetal = DBHelper.getInstance().getBabyWeightDao()
						.queryBuilder()
						.where(BabyWeightDao.Properties.Id.eq(fid)).unique();
				if (fetal != null) {
					fetal.setSfid(sfid);
					DBHelper.getInstance().getBabyWeightDao().update(fetal);
				}
			}
		} else {
			Log.w("warning", "fetal ids JsonArray is null!");
		}
	}
	
	//将从服务器拉取下来的体重数据储存到本地
	public static void insertPullWeight(List<BabyWeight> list) {
		if (list != null && list.size() > 0) {
			for (BabyWeight weight : list) {
				// Pulled rows are already on the server, so they are stored as synced and cdate is
				// rebuilt from ctime seconds, e.g. ctime 86400 formats 86400000 ms into the day
				// after the epoch in the device time zone.
				weight.setIs_sync(1);
				Long ctime = weight.getCtime() * 1000;
				String cdate = sdf.format(ctime);
				weight.setCdate(cdate);
			}
			// Inserts the whole list in one transaction.
			DBHelper.getInstance().getBabyWeightDao().insertInTx(list);
			DBHelper.getInstance().getBabyWeightDao().queryBuilder().list();
		}
	}
	
	/**
	 * 查询start到end日期之间最后的一条记录
	 */
	public static  BabyWeight getWeekLastData(String start,String end){
		// The dates are compared as strings, which orders correctly only because the zero-padded
		// yyyy-MM-dd form sorts like the dates it encodes; between includes both ends, and the
		// descending order puts the latest date first.
		List<BabyWeight> list = DBHelper.getInstance().getBabyWeightDao().queryBuilder()
				.where(BabyWeightDao.Properties.Cdate.between(start, end))
				.orderDesc(BabyWeightDao.Properties.Cdate).list();
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;	
	}
	
	
	/**
	  * 查询最近的number条体重记录
	  * @param number
	  * @return
	*/
	public static List<BabyWeight> getLatelyDataOfNumber(int number){
		// Example: with 3 stored rows and number 5, all 3 come back; with 8 rows the newest 5 come
		// back as a subList view; with no rows the result is null.
		List<BabyWeight> lstWeight = DBHelper.getInstance().getBabyWeightDao().queryBuilder()
				.orderDesc(BabyWeightDao.Properties.Ctime).list();
		if(lstWeight!=null&&lstWeight.size()>0){
			if(lstWeight.size() >= number){
				Log.i("WeightHelper", "size="+lstWeight.subList(0, number).size());
				return lstWeight.subList(0, number);
			}
			return lstWeight;
		}
		return null;
	}
	
	/**
	 * 查询stid之前最近的一条记录
	 * @param stid
	 * @return
	 */
	public static BabyWeight getRecentlyData(long stid){
		// lt is strict, so a record at exactly stid is excluded and the newest earlier one is
		// returned.
		List<BabyWeight> wList = DBHelper.getInstance().getBabyWeightDao().queryBuilder()
				.where(BabyWeightDao.Properties.Ctime.lt(stid))
				.orderDesc(BabyWeightDao.Properties.Ctime).list();
		if(wList!=null&&wList.size()>0){
			return wList.get(0);
		}
		return null;
	}
	
	/**
	 * 通过时间戳删除本地数据
	 */
	public static void deleteDataByStid(long id) {
		// Several rows may share this ctime; only the first returned is deleted.
		BabyWeight weight = getWeightByTimeStamp(id);
		// Nothing is deleted when no row has this ctime.
		if (weight != null) {
			DBHelper.getInstance().getBabyWeightDao().delete(weight);
		}
	}
}
