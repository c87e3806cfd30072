/*
 * Base activity. onCreate restores the recorded app language if the current one differs,
 * optionally goes full screen, registers with AppActivityManager, creates a loading dialog that
 * outside touches don't cancel, and tries EventBus registration. onDestroy undoes these steps.
 * onResume applies the shared landscape flag each time, so a change takes effect when a page next
 * comes to the front.
 */
package com.calladex.nice.baseclass;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calladex.nice.utils.LanguageUtil;

import java.util.Locale;

import de.greenrobot.event.EventBusException;

/**
 * 大部分页面的基类：页面记录、语言、全屏和加载框。
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/** 是否需要单位换算 */
	protected boolean mContainUnit;
	/** 加载框 */
	protected ProgressDialog loadingDialog;
	private boolean allowFullScreen;
	private boolean eventsRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so resources loaded while the page is built use the recorded
		// locale.
		if (!checkLanguage()) {
			changeAppLanguage(getRecordLocale());
		}
		// requestWindowFeature must come before setContentView, which is why it is done here.
		if (allowFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		AppActivityManager.getScreenManager().pushActivity(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		registerEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// UNSPECIFIED lets the system pick the orientation; otherwise the page is locked to
		// portrait.
		setRequestedOrientation(AppActivityManager.getScreenManager().isCanLandSpace()
				? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		AppActivityManager.getScreenManager().popActivity(this);
		if (eventsRegistered) {
			EventConfig.unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 全屏显示，需在 super.onCreate 之前调用。
	 */
	public void setAllowFullScreen(boolean allowFullScreen) {
		this.allowFullScreen = allowFullScreen;
	}

	/**
	 * 当前界面语言是否和设置的语言一致。
	 */
	public boolean checkLanguage() {
		return LanguageUtil.checkLanguage(LanguageUtil.getAppCode(this));
	}

	private Locale getRecordLocale() {
		String code = LanguageUtil.getRecordCode();
		// Chinese and English codes map to fixed locales; any other code is used as the language
		// as it stands, e.g. "de" gives new Locale("de").
		if (LanguageUtil.CODE_CHINA.equals(code)) {
			return Locale.CHINA;
		}
		if (LanguageUtil.CODE_ENGLISH.equals(code)) {
			return Locale.ENGLISH;
		}
		return new Locale(code);
	}

	/**
	 * 切换界面语言（应用和当前页面的资源）。
	 */
	@SuppressWarnings("deprecation")
	public void changeAppLanguage(Locale locale) {
		// Both the application's and the activity's resources are updated, so strings looked up
		// through either context use the new locale.
		Resources[] all = { getApplicationContext().getResources(), getResources() };
		for (Resources resources : all) {
			Configuration config = resources.getConfiguration();
			config.locale = locale;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}

	/**
	 * 重新打开本页面（语言或单位改变后）。
	 */
	public void reStart() {
		Intent intent = getIntent();
		// Finishing and then starting the same Intent rebuilds the page through onCreate, where
		// the language check runs again.
		finish();
		startActivity(intent);
	}

	/**
	 * 有 onEvent 方法的页面注册 EventBus（没有则 EventBus 拒绝注册）。
	 */
	private void registerEvents() {
		try {
			EventConfig.register(this);
			eventsRegistered = true;
		} catch (EventBusException e) {
			eventsRegistered = false;
		}
	}
}
