/*
 * Groups the device module's persisted data behind get and save pairs. The result beans, the daily
 * record and the full reading record go through SharedPreferencesUtil in the "object2" store, each
 * under its own key, so a save replaces the earlier value for that key. The measurement tip list
 * lives in ClassBuffer id 5002, which the get, save and clean methods each open anew on every
 * call.
 */
package com.calladex.nice.device.data;

import android.content.Context;

import com.calladex.engine.dataSave.ClassBuffer;
import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.home.model.DailyRecordBean;

import java.util.List;

/**
 * 蓝牙设备模块内的 数据
 *
 */
public class DeviceData {

	private List<DeviceDetailInfoItemBean> deviceDetailInfoItemBeans;//测量提示信息
	private AllTiWenRecord record;
	private TxTodayMeasureResultBean txResultBean;


	public ZyTodayMeasureResultBean getZyResultBean(){
		// Uses the key TW_RESULT_BEAN, not TX_RESULT_BEAN, so this bean and the Tx bean do not
		// overwrite each other. When nothing is stored, the null default is returned.
		ZyTodayMeasureResultBean txResultBean = SharedPreferencesUtil.get("object2", "TW_RESULT_BEAN", null, ZyTodayMeasureResultBean.class);

		return txResultBean;
	}

	public void saveZyResultBean(ZyTodayMeasureResultBean txResultBean){
		SharedPreferencesUtil.put("object2", "TW_RESULT_BEAN",txResultBean);
	}


	public TxTodayMeasureResultBean getTxResultBean(){
		TxTodayMeasureResultBean txResultBean = SharedPreferencesUtil.get("object2", "TX_RESULT_BEAN", null, TxTodayMeasureResultBean.class);

		return txResultBean;
	}

	public void saveTxResultBean(TxTodayMeasureResultBean txResultBean){
		SharedPreferencesUtil.put("object2", "TX_RESULT_BEAN",txResultBean);
	}


	/**
	 * 获取设备提示Beans
	 */
	public List<DeviceDetailInfoItemBean> getDeviceDetailInfoItemBeans(Context context) {
		ClassBuffer<DeviceDetailInfoItemBean> cb = new ClassBuffer<DeviceDetailInfoItemBean>(context,
				5002);
		List<DeviceDetailInfoItemBean> infoItemBeans = cb.getAllBuffer();

		return infoItemBeans;
	}

	/**
	 * 保存设备提示Beans
	 */
	public void saveDeviceDetailInfoItemBeans(Context context, List<DeviceDetailInfoItemBean> infoItemBeans) {
		ClassBuffer<DeviceDetailInfoItemBean> cb = new ClassBuffer<DeviceDetailInfoItemBean>(context,
				5002);
		// Clearing first makes the save a full replacement rather than an append. A null list
		// would throw inside the loop after the buffer has already been emptied.
		cb.clearAllBuffer();
		for (DeviceDetailInfoItemBean data : infoItemBeans) {
			cb.putRequest(data);
		}
	}

	public void cleanDeviceDetailInfoItemBeans(Context context) {
		ClassBuffer<DeviceDetailInfoItemBean> cb = new ClassBuffer<DeviceDetailInfoItemBean>(context,
				5002);
		cb.clearAllBuffer();
	}


	/**
	 * 首页提示内容
	 */
	public DailyRecordBean getDailyRecordBean(){
		return SharedPreferencesUtil.get("object2", "DAIRY_RECORD", null, DailyRecordBean.class);
	}

	public void saveDailyRecordBean(DailyRecordBean dailyRecordBean){
		SharedPreferencesUtil.put("object2", "DAIRY_RECORD",dailyRecordBean);
	}

	/**
	 * 全部体温
	 */
	public AllTiWenRecord getRecord(){
		return SharedPreferencesUtil.get("object2", "ALL_TIWEN_RECORD", null, AllTiWenRecord.class);
	}

	public void saveRecord(String record){
		SharedPreferencesUtil.put("object2", "ALL_TIWEN_RECORD",record);
	}

}
