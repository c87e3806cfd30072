// Stand-in for Umeng's analytics agent (usage statistics service). The served package
// (com.umeng.umsdk:common) fails bytecode verification under Robolectric (VerifyError in
// MobclickAgent.reportError), so the app's calls land here; nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
