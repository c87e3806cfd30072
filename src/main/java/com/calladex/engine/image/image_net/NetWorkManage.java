/*
 * Reports whether the device has an active network that is connected; a missing
 * ConnectivityManager or no active network gives false.
 */
package com.calladex.engine.image.image_net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetWorkManage {

	/**
	 * 是否有可用网络。
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
