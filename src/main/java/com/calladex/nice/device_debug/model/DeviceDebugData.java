/*
 * Keeps device log strings in a ClassBuffer created from the given Context with the number 5003;
 * each method forwards to that buffer, and saveLogList adds a list's strings one at a time in list
 * order.
 */
package com.calladex.nice.device_debug.model;

import android.content.Context;

import com.calladex.engine.dataSave.ClassBuffer;

import java.util.List;

public class DeviceDebugData {
	private Context context;
	ClassBuffer<String> buffer;
	
	public DeviceDebugData(Context context) {
		super();
		this.context = context;
		buffer=new ClassBuffer<String>(context, 5003);

	}
	
	//获取设备日志
	public List<String> getLogList(){

		return buffer.getAllBuffer();
	}
		//保存设备日志
	public void saveLogList(List<String> list){
		for (String mString : list) {
			buffer.putRequest(mString);
		}

	}
	
	public void addLogList(String mString){
		buffer.putRequest(mString);
	}
	
	
	public void cleanLogList(){
		buffer.clearAllBuffer();
	}
}
