/*
 * Declares the task calls as a contract with no logic. Both finishing calls send photos as a
 * FormFile array, and every method declares Exception.
 */
package com.calladex.nice.background.api;

import com.calladex.nice.background.net.FormFile;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 时间任务相关的接口 (Time module): the task list and marking a task as done, with photos.
 * Implemented by MetaApi.ApiTimes.
 */
public interface ApiTime {

	MetaAdapterObject getCheckList(int mode)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaObject getSetfinished(int tid, String time_id, String mark, String date, int addition, String del_pics, String task, FormFile[] formfiles)
			throws JSONException, ClientProtocolException, IOException, Exception;

	/**
	 * Here addition is a String, but in getSetfinished it is an int, so callers convert it
	 * differently for the two calls.
	 */
	MetaObject getAddfinished(FormFile[] formfiles, String mark, String date, String task, String addition)
			throws JSONException, ClientProtocolException, IOException, Exception;
}
