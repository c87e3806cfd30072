/*
 * Settings screen that shows how much space the app's cache takes up and sends taps to cache
 * clearing, an about page, the language and weight-unit screens, account management and logout.
 * Logout and account access depend on Token state: an incomplete profile gets a popup offering to
 * complete it, a signed-out user is asked to log in, and otherwise the normal path runs. Both
 * logout paths clear the Token, post a LoginOutEvent, wipe the local database and close every
 * activity except the one they open. An UploadInviteCodeSuccessEvent triggers a profile refetch
 * that uses a request queue and progress dialog created on first use and released in onDestroy.
 */
package com.calladex.nice.setting.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.ComperActivity;
import com.calladex.nice.activate.view.UserLogin;
import com.calladex.nice.background.interfaces.OnPopupWindowClickListener;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.baseclass.GrowingIOConfig;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.other.WebviewActivity;
import com.calladex.nice.setting.model.UploadInviteCodeSuccessEvent;
import com.calladex.nice.tiwenNotification.NotificationHelper;
import com.calladex.nice.userInfo.model.LoginOutEvent;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.userInfo.view.Perfectpersonaldata;
import com.calladex.nice.utils.DataCleanManager;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.PopupWindowCommon;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MetaMeSettings extends BaseAppActivity {
	private TextView title;
	private TextView cacheSize;
	private AlertDialog.Builder builder;
	/**
	 * Created on the first profile refetch and reused by later ones.
	 */
	private ProgressDialog dialog;
	/**
	 * Created on the first profile refetch; stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	private SharedPreferences sharedPreferences;
	private TextView time_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compersettings);
		// initView must run first, because initData writes into the title and cacheSize views it
		// looks up.
		initView();
		initData();
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		cacheSize = (TextView) findViewById(R.id.cachesize);
	}

	public void initData() {
		title.setText(R.string.set_up);
		// The confirm dialog is built once here and only shown later by loginOut. Its positive
		// button does a full sign-out: it clears the token, resets the HAS_STARTED_HOMEACTIVITY
		// flag, turns reminders off and returns to ComperActivity with the logout extra.
		builder = new AlertDialog.Builder(MetaMeSettings.this).setPositiveButton(R.string.cancellation
				, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Token.getInstance().clearAll();
				SharedPreferencesUtil.put("config","HAS_STARTED_HOMEACTIVITY",false);
				GrowingIOConfig.growingIOLogin("");
				new NotificationHelper(MetaMeSettings.this).setReminder(false);
				Intent intent = new Intent(MetaMeSettings.this,ComperActivity.class);
				intent.putExtra("logout",true);
				startActivity(intent);
				// Runs after startActivity so that ComperActivity is already on the stack and is
				// the one activity kept.
				AppActivityManager.getScreenManager().popAllActivityExceptOne(ComperActivity.class);
				EventBus.getDefault().post(new LoginOutEvent());	
				DBHelper.getInstance().clearAllData();
			}
		}).setTitle(getString(R.string.whether_cancellation)).setNegativeButton(R.string.cancel, null);
		try {
			// The size shown is the sum of both the cache directory and the files directory. If
			// measuring fails, the exception is swallowed and the label keeps its layout text.
			long folderSize = DataCleanManager.getFolderSize(getCacheDir())+DataCleanManager.getFolderSize(getFilesDir());
			Log.d("yzh", folderSize+"");
			cacheSize.setText(DataCleanManager.getFormatSize(folderSize));
		} catch (Exception e) {// 获取文件大小
		}
		sharedPreferences = getSharedPreferences("ispush", Context.MODE_PRIVATE);// 设置为私有模式
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.clearcache:// 清除缓存
			clearCache(v);
			break;
		case R.id.aboutus:// 关于
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("webType", 1042);
			startActivity(intent);
			break;
		case R.id.login_out:// 退出当前用户
			// An account flagged by isPrefectKanKan gets the popup that offers to complete the
			// profile before logging out. Every other account gets the confirm dialog built in
			// initData.
			if(Token.getInstance().isPrefectKanKan()){
				setLogOutInfo(this, v);
			}else{
				loginOut(v);	
			}
			break;
		case R.id.account_manger://账号管理
			// This is checked before isHasLogin, so a flagged account is sent to complete its
			// profile even if it counts as logged in.
			if(Token.getInstance().isPrefectKanKan()){
				setInfo(this, v);
			}else if(!Token.getInstance().isHasLogin()){
				setLoginInfo(this, v);
			}else{
				startActivity(new Intent(this, AccountManagement.class));
			}
			break;
		case R.id.rl_change_language://更改手机APP显示语言
			startActivity(new Intent(this,ChangeLanguageActivity.class));
			break;
		case R.id.weight_unit://更改体重单位
			startActivity(new Intent(this,SettingUnit.class));
			break;
		}
	}
	public void setInfo(Activity context, View v) {
		// The cancel button does nothing; only the confirm button acts and closes the popup.
		final PopupWindowCommon popupWindowCommon = new PopupWindowCommon(context,v,getString(R.string.need_improve_information), getString(R.string.perfect_info),getString(R.string.cancel));
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {

			@Override
			public void firstButtonClick() {
				gotoPrefectUserInfo();
				popupWindowCommon.dismiss();
			}

			@Override
			public void secondButtonClick() {

			}
		});
	}
	public void setLogOutInfo(Activity context, View v) {
		// The extra argument 2 goes with the perfectButtonClick callback below, which gives this
		// popup a third choice.
		final PopupWindowCommon popupWindowCommon = new PopupWindowCommon(context, v, getString(R.string.information_not_perfect), getString(R.string.logout),getString(R.string.think_again), 2);
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void perfectButtonClick() {
				super.perfectButtonClick();
				gotoPrefectUserInfo();
				popupWindowCommon.dismiss();
			}
			// This logout is lighter than the one in initData: it goes to UserLogin and leaves the
			// start flag and reminder setting unchanged.
			@Override
			public void firstButtonClick() {
				popupWindowCommon.dismiss();
				Token.getInstance().clearAll();
				Intent intent = new Intent(MetaMeSettings.this,UserLogin.class);
				startActivity(intent);
				AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
				EventBus.getDefault().post(new LoginOutEvent());	
				DBHelper.getInstance().clearAllData();
			}

			@Override
			public void secondButtonClick() {

			}
		});
	}
	public void setLoginInfo(Activity context, View v) {
		final PopupWindowCommon popupWindowCommon = new PopupWindowCommon(context,v,getString(R.string.login_first), getString(R.string.login),getString(R.string.cancel));
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {

			@Override
			public void firstButtonClick() {
				// This screen finishes before UserLogin opens with request code 1222. All other
				// activities except UserLogin are then closed.
				finish();
				Intent intent = new Intent(MetaMeSettings.this,UserLogin.class);
				startActivityForResult(intent, 1222);
				AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
			}

			@Override
			public void secondButtonClick() {

			}
		});
	}

	
	/**
	 * 清cache
	 */
	public void clearCache(View v) {
		final PopupWindowCommon popupWindowCommon = new PopupWindowCommon(this,v,
				getString(R.string.clean_cache_soon), getString(R.string.app_delete),getString(R.string.think_again));
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {

			@Override
			public void firstButtonClick() {
				// After cleaning, the label is set straight to zero instead of measuring the
				// folders again.
				DataCleanManager.cleanApplicationData(MetaMeSettings.this, "");
				cacheSize.setText("0.00B");
				ToastUtil.show(MetaMeSettings.this, getString(R.string.delete_success));
			}

			@Override
			public void secondButtonClick() {

			}
		});
	}

	/**
	 * 登出事件
	 */
	public void loginOut(View v) {
		// builder is null once onDestroy has run, so a late tap does nothing.
		if (builder != null) {
			builder.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the dialog builder, whose listener holds this activity. The progress dialog and
		// the request queue exist only if a refetch ran.
		builder = null;
		if (dialog != null) {
			dialog.dismiss();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}



	private void gotoPrefectUserInfo() {
		Gson gson = new Gson();
		UserInfo userInfo = UserInfoData.getUserInfo();
		Log.d("yzh",gson.toJson(userInfo));
		Intent intent = new Intent(this, Perfectpersonaldata.class);
		// Without a saved profile, the profile screen opens with no user_info extra.
		if (userInfo != null) {
			intent.putExtra("user_info", userInfo);
		}
		startActivity(intent);
	}

	/**
	 * Under greenrobot EventBus naming, this handler runs on the main thread, so it can show the
	 * progress dialog.
	 */
	public void onEventMainThread(UploadInviteCodeSuccessEvent msg) {
		requestUserInfo();
	}

	public void requestUserInfo() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage(getString(R.string.please_wait));
		dialog.show();
		String getUserInfoUrl = AppConfig.getHostUrl("WomanMama",
				"getInfo");
		Map<String, String> params = new HashMap<String, String>();
		// The server looks up the profile by the uid stored in Token.
		params.put("uid",  Token.getInstance().getUid());
		NormalPostRequest getUserRequest = new NormalPostRequest(getUserInfoUrl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// hide rather than dismiss keeps the dialog for reuse by the next refetch;
						// onDestroy dismisses it.
						dialog.hide();
						Gson gson = new Gson();
						// The raw response is cached so that gotoPrefectUserInfo can read it back
						// later through UserInfoData.getUserInfo.
						UserInfoData.saveUserInfo(response.toString());
						UserInfo userInfo = gson.fromJson(response.toString(),
								UserInfo.class);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure, only the dialog is closed; the saved profile is left as it was and
				// the user gets no message.
				dialog.hide();
			}
		}, params);

		requestQueue.add(getUserRequest);
	}


}
