/*
 * Static helpers over FetalDao for readings keyed by their ctime timestamp in seconds: saving or
 * updating one reading, deleting it, and the sync cycle with a server. New rows start with is_sync
 * 0, and the not-synced queries collect them. setSyncStid stores the server id returned for each
 * local id, and updateSync or setSyncStatus mark rows synced. Rows pulled from the server are
 * inserted already marked synced, and every method reaches the table through the DBHelper
 * singleton's FetalDao.
 */
package com.calladex.nice.greendao;

import android.util.Log;

import com.calladex.nice.activate.model.Token;
import com.calladex.nice.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FetalHelper {
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 保存测胎入库
	 * @param ctime
	 * @param fetal
	 * @param datas
	 */
	public static Fetal setFetal(long ctime, int fetal, String datas, int isManual) {
		// ctime is in seconds, so it is multiplied by 1000 before formatting into the yyyy-MM-dd
		// text stored in cdate.
		String date = DateUtils.format(ctime * 1000, "yyyy-MM-dd");
		// ctime acts as the natural key: an existing row with the same timestamp is updated rather
		// than duplicated.
		Fetal fetalTemp = getFetalByTimeStamp(ctime);
		if (fetalTemp == null) {
			// New rows get a null id so SQLite assigns one, the current user id parsed from the
			// token (NumberFormatException if not numeric), is_sync 0 and sfid 0.
			fetalTemp = new Fetal(null, Integer.parseInt(Token.getInstance().getUid()), ctime, date, fetal, datas, isManual, 0, 0);
			DBHelper.getInstance().getFetalDao().insert(fetalTemp);
		}else {
			// Only is_manual, fetal and datas change; ctime, cdate and the sync flag keep their
			// stored values.
			fetalTemp.setIs_manual(isManual);
			fetalTemp.setFetal(fetal);
			fetalTemp.setDatas(datas);
			DBHelper.getInstance().getFetalDao().update(fetalTemp);
		}
		return fetalTemp;
	}

	/**
	 * 通过record_time查询某条胎心
	 * @param stTime
	 * @return
	 */
	public static Fetal getFetalByTimeStamp(long stTime) {
		List<Fetal> list = DBHelper.getInstance().getFetalDao().queryBuilder().where(FetalDao.Properties.Ctime.eq(stTime)).list();
		// Several rows can share a ctime; only the first returned is used.
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 通过record_time删除一条数据(从删除确定界面)
	 * @param stTime 
	 */
	public static void deleteFetalByTimeStamp(long stTime){
		Fetal temp = getFetalByTimeStamp(stTime);
		if (temp!=null) {
			DBHelper.getInstance().getFetalDao().delete(temp);
		}
	}
	
	/**
	 * 修改一条数据为已同步
	 * @param fetal
	 */
	public static void updateSync(Fetal fetal) {
		fetal.setIs_sync(1);
		DBHelper.getInstance().getFetalDao().update(fetal);
	}

	/**
	 * 获取未同步数据的个数
	 * @return
	 */
	public static int getNotSyncDataCount() {
		List<Fetal> list = DBHelper.getInstance().getFetalDao().queryBuilder().where(FetalDao.Properties.Is_sync.eq(0)).list();
		if (list==null || list.size()==0) {
			return 0;
		}
		return list.size();
	}

	/**
	 * 获取未同步的胎心数据
	 * @return
	 */
	public static List<Fetal> getNotSyncFetalData() {
		return DBHelper.getInstance().getFetalDao().queryBuilder().where(FetalDao.Properties.Is_sync.eq(0)).list();
	}
	
	
	/**
	 * 设置批量数据的同步状态
	 */
	public static void setSyncStatus(int is_sync){
		// Loads only rows with is_sync 0 and writes them back in one transaction, so passing 0
		// leaves every row as it was.
		List<Fetal> list = getNotSyncFetalData();
		if (list!=null && list.size()>0) {
			for (Fetal fetal : list) {
				fetal.setIs_sync(is_sync);
			}
			DBHelper.getInstance().getFetalDao().updateInTx(list);
		}
	}
	
	/**
	 * 清除所有未同步数据
	 */
	public static void clearNotSyncData() {
		List<Fetal> list = getNotSyncFetalData();
		if (list!=null && list.size()>0) {
			DBHelper.getInstance().getFetalDao().deleteInTx(list);
		}
	}
	
	/**
	 * 插入返回的fetal_id
	 * @param jsondata fid与sfid的对应列表
	 */
	public static void setSyncStid(JSONArray jsondata) throws JSONException {
		if (jsondata!=null && jsondata.length()>0) {
			for (int i = 0; i < jsondata.length(); i++) {
				// Each element must hold string fields "fid" (the local id) and "sfid". A missing
				// key throws JSONException and a non-numeric value throws NumberFormatException,
				// stopping the loop with earlier rows already updated.
				long id = Long.parseLong(jsondata.getJSONObject(i).getString("fid"));
				long sid = Long.parseLong(jsondata.getJSONObject(i).getString("sfid"));
				Fetal fetal = DBHelper.getInstance().getFetalDao().queryBuilder().where(FetalDao.Properties.Id.eq(id)).unique();
				// An fid with no matching local row is skipped.
				if (fetal != null) {
					fetal.setSfid(sid);
					DBHelper.getInstance().getFetalDao().update(fetal);
				}
			}
		}else {
			Log.w("warning", "fetal ids JsonArray is null!");
		}
	}

	/**
	 * 插入从pull接口拉到的胎心数据信息
	 * @param fetal
	 */
	public static void insertPullFetal(List<Fetal> fetal) {
		if (fetal != null && fetal.size() > 0) {
			for (Fetal fetals : fetal) {
				fetals.setIs_sync(1);
				// Pulled rows are stored as synced, and cdate is rebuilt from ctime so it has the
				// same format as locally saved rows.
				fetals.setCdate(sdf.format(fetals.getCtime() * 1000));
			}
			DBHelper.getInstance().getFetalDao().insertInTx(fetal);
		}
	}
    /**
     * 获取最新几条的胎心数据
     * @param num
     * @return
     */
	public static List<Fetal> getLatelyDataOfNumber(int num) {
		
		 List<Fetal> list =DBHelper.getInstance().getFetalDao().queryBuilder().orderDesc(FetalDao.Properties.Ctime).list();
		 // Returns null rather than an empty list when the table is empty; with 10 rows and num 3
		 // it returns the 3 newest as a subList view of the loaded list.
		 if(list!=null && list.size()>0){
		   if(list.size()>=num){
			   Log.i("FetalHelper", "size="+list.subList(0, num).size());
			   return list.subList(0, num);
		   }else{
			   return list;
		   }
		 }else{
			return null;
		}
			
	}

	/** 通过记录时间删除一条胎心数据 */
	public static void deleteDataByStid(long stid) {
		// Matches on ctime, not on a server id; several rows may share this ctime, and only the
		// first returned is deleted.
		Fetal fetal = getFetalByTimeStamp(stid);
		if (fetal != null) {
			DBHelper.getInstance().getFetalDao().delete(fetal);
		}
	}

}
