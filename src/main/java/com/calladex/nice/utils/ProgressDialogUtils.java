/*
 * Builds a cancelable progress dialog with a fixed loading title and message and shows it at once;
 * the caller gets it already visible and dismisses it.
 */
package com.calladex.nice.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * <b>Description:加载等待等待框</b>代码必须放在ui线程中
 */

public class ProgressDialogUtils {

	/**
	 * <b>Description:获取dialog,代码必须放在ui线程中</b>
	 */
	public static ProgressDialog getProgressDialog(Context context){
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("内容加载中");
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(true);
		progressDialog.show();

		return progressDialog;
	}
}
