/*
 * Reports the app's process state, current network type and version code through static helpers.
 * The status and network checks use the application context from MetaComperApplication, so they
 * take no caller context but need that context to be available. getVersion takes a context
 * instead. Each check returns one of the int constants below, and the boolean helpers only compare
 * the result against them.
 */
package com.calladex.nice.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calladex.nice.baseclass.MetaComperApplication;

import java.util.List;

public class AppStatusUtil {
	/**
	 * Status codes returned by getAppStatus.
	 */
	public static final int BACKGROUND = 2;
	public static final int FOREGROUND = 3;
	public static final int NOT_OPENED = 1;

	/**
	 * Codes returned by getNetworkType. NETWORK_NONE also covers an active network that is neither
	 * mobile nor Wi-Fi.
	 */
	public static final int NETWORK_MOBILE = 0;
	public static final int NETWORK_NONE = -1;
	public static final int NETWORK_WIFI = 1;

	public static int getAppStatus() {
		ActivityManager activityManager = (ActivityManager) MetaComperApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = MetaComperApplication.getContext().getPackageName();
		List<RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
		// A null or empty process list is treated as the app not running.
		if (appProcessList == null || appProcessList.size() <= 0)
			return NOT_OPENED;
		for (RunningAppProcessInfo processInfo : appProcessList) {
			// Matches only the process whose name equals the package name, so processes with a
			// suffixed name are ignored.
			if (processInfo.processName.equals(packageName)) {

				// Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
				// counts as BACKGROUND.
				if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					// 前台程序
					return FOREGROUND;
				} else {
					// 后台程序
					return BACKGROUND;
				}
			}
		}
		return NOT_OPENED;
	}

	public static boolean isAppRunningForeground() {
		if (getAppStatus() == FOREGROUND) {
			return true;
		} else {
			return false;
		}
	}

	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MetaComperApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means there is no connection.
		if (info != null) {
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_MOBILE) {
				return NETWORK_MOBILE;
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_WIFI;
			}
		}
		return NETWORK_NONE;
	}

	public static boolean isNetworkOk() {
		if (getNetworkType() != NETWORK_NONE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns -1 when the package lookup throws.
	 */
	public static int getVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
