package com.calladex.comperlibrary.utils;

import android.util.Log;

/**
 * Library log output under the tag "comperlibrary".
 */
public class LogUtils {

    private static final String TAG = "comperlibrary";

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
