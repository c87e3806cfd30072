/*
 * Runs a login screen that signs the user in either with a country code, phone or user name and
 * password, or through a third-party social account. The password route goes login(), then
 * requestEncryptKey(), then requestLogin(): a server key is fetched first, the credentials are
 * DES-encrypted with it, and a successful reply stores the OAuth token, secret and uid. It then
 * wipes the local database, starts the background data pull and opens the next screen. Social
 * logins either go through authorize(), handler2 and loginOther(), or through the
 * PlatformActionListener callbacks and WeChat events, which fill the type, type_uid and
 * access_token fields and reach requestOtherPlatformLogin() via handler. The progress dialog, the
 * Volley queue and the isGoogle flag are shared by all routes; isGoogle must be set before
 * authorize() runs, because both authorize() and loginOther() read it.
 */
package com.calladex.nice.activate.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.CountryCode;
import com.calladex.nice.activate.model.EncryptKey;
import com.calladex.nice.activate.model.LoginData;
import com.calladex.nice.activate.model.LoginFail;
import com.calladex.nice.activate.model.LoginSuccess;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.model.WXLoginEvent;
import com.calladex.nice.activate.view.firstlogin.OldUserLogin;
import com.calladex.nice.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.baseclass.GrowingIOConfig;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.DataSyncHelper;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.utils.ComperInputMethodManager;
import com.calladex.nice.utils.DesUtils;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the country drop-down and its own ShareSDK listener;
 * its onComplete feeds the second social-login route through handler.
 */
public class UserLogin extends BaseFragmentActivity implements
                    android.view.View.OnClickListener, PlatformActionListener {
	// 日志tag
	private static final String TAG = "LoginActivity";


	// 用户名
	private EditText username;
	// 密码
	private EditText password;

	// 登录按钮
	private Button btn_login;
	/**
	 * One progress dialog reused by every request; it is shown before a request and hidden in each
	 * response or error branch.
	 */
	private ProgressDialog dialog;

	/**
	 * Last key reply from get_key; its status decides whether requestLogin runs at all.
	 */
	private EncryptKey encryptKey;

	/**
	 * Plain login string built as country code plus user name, for example "+86" and "abc" give
	 * "86abc"; it is encrypted only inside requestLogin.
	 */
	private String login;

	/**
	 * Plain password kept until requestLogin encrypts it with the server key.
	 */
	private String psw;
	private ImageView iv_facebook,iv_twitter,iv_google;
	private ImageView iv_drop_down;
	private TextView tv_area_code;

	private View layoutRemoteLogin;
	private TextView textViewMsg;
	private Button buttonOk;
	/**
	 * Count of completed logins, read from the "config" preferences in initView and incremented
	 * and written back in loginedGoto.
	 */
	private int mCount;
	/**
	 * 微博授权范围
	 */
	public static final String WEIBOSCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";

	/**
	 * Message codes posted by the authorize() listener to handler2; only the complete message
	 * carries the Platform in obj.
	 */
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 2;
	private static final int MSG_AUTH_COMPLETE = 1;
	private static final String SINA_WEIBO = "sina";
	private static final String QQ_PLAT = "qq";

	// 各种第三方平台的标识
	private String type;
	/**
	 * Third-party identity, filled by onComplete or onEventMainThread; handler copies the
	 * non-empty values into the request, and loginGoto forwards them to registration when the
	 * server reports a new user.
	 */
	private String type_uid;
	private String access_token;

	/**
	 * 用来记录当前是否为谷歌登录
	 */
	private boolean isGoogle = false;
	
	/**
	 * Moves ShareSDK results onto the thread that created the handler (the activity's main
	 * thread), so that loginOther and the dialog calls run where views can be touched.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The Platform object sent by the listener now holds the user id and tokens that
			// loginOther posts to the server.
			case MSG_AUTH_COMPLETE://登录成功
				Platform plat = (Platform) msg.obj;
				loginOther(plat);
				break;
			case MSG_AUTH_ERROR:// 登录错误
				if (dialog != null) {
					dialog.hide();
				}
				break;
			// Cancel hides the dialog and then falls into default, which only breaks.
			case MSG_AUTH_CANCEL:// 授权被取消
				if (dialog != null) {
					dialog.hide();
				}
			default:
				break;
			}
		};
	};

	/**
	 * Message from the "remote_login" extra; when present it is shown in the overlay instead of
	 * hiding it.
	 */
	private String remoteLoginMeg = null;
	private RequestQueue requestQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_meta_mama);
		ShareSDK.initSDK(this);
		initView();
		initData();
	}

	/*
	 * 用来实现控件的实例化
	 */

	public void initView() {
		// The default 0 is used on a first launch, so the first loginedGoto stores 1.
		mCount = (int) SharedPreferencesUtil.get("config", "logingcounts", 0,Integer.class);
		username = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		layoutRemoteLogin = findViewById(R.id.remote_login_layout);
		buttonOk = (Button) findViewById(R.id.ok);
		textViewMsg = (TextView) findViewById(R.id.msg);
		tv_area_code = (TextView) findViewById(R.id.tv_area_code);
		// Only English locales override the area code label here; every other locale keeps the
		// label text from the layout.
		if(LanguageUtil.isEnglish()) {
			tv_area_code.setText("+1");
		}
		btn_login = (Button) findViewById(R.id.login);
		// Sets both the input type and the transformation so that the password field shows masked
		// dots.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
		iv_twitter = (ImageView) findViewById(R.id.iv_twitter);
		iv_google = (ImageView) findViewById(R.id.iv_google);
		iv_drop_down = (ImageView) findViewById(R.id.iv_drop_down);
        iv_drop_down.setOnClickListener(this);
        // Facebook and Twitter both clear isGoogle, so authorize() keeps SSO on and loginOther
        // sends the real access token.
        iv_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform facebook = ShareSDK.getPlatform(UserLogin.this, Facebook.NAME);
				isGoogle = false;
				authorize(facebook);
			}
		});
        iv_twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform facebook = ShareSDK.getPlatform(UserLogin.this, Twitter.NAME);
				isGoogle = false;
				authorize(facebook);
			}
		});

        iv_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform google = ShareSDK.getPlatform(UserLogin.this, GooglePlus.NAME);
				// Google needs its client present; without it the user gets a toast and no dialog
				// or authorization starts.
				if (!google.isClientValid()) {
					ToastUtil.show(UserLogin.this,getString(R.string.not_install_google));
					return;
				}
				isGoogle = true;
				authorize(google);
			}
		});
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// One watcher is shared by both fields, and afterTextChanged reads both fields rather than
		// s. This way a change to either field rechecks that both are non-empty before the button
		// gets the enabled text color.
		TextWatcher textWatcher = new TextWatcher() {
			CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = password.getText().length();
				if (length > 0&&username.getText().length()>0) {
					btn_login.setTextColor(0xffffffff);
				} else {
					btn_login.setTextColor(0xe6e6e6e6);
				}
			}
		};
		password.addTextChangedListener(textWatcher);
		username.addTextChangedListener(textWatcher);
	}

	/**
	 * Creates the dialog and queue only when null, so calling this again reuses them instead of
	 * leaking a second queue.
	 */
	public void initData() {
		Token.getInstance()
				.isHasStartedHomeActivity();
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		Intent intent = getIntent();
		// Any caller that adds the "remote_login" string gets its text shown in an overlay, which
		// the OK button hides.
		if (intent.hasExtra("remote_login")) {
			remoteLoginMeg = intent.getStringExtra("remote_login");
			showPopupWindow();
		}else {
			layoutRemoteLogin.setVisibility(View.GONE);
		}
	}

	private void showPopupWindow() {
		layoutRemoteLogin.setVisibility(View.VISIBLE);
		textViewMsg.setText(remoteLoginMeg);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				layoutRemoteLogin.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 用于登录的异步的task
	 */

	private AsyncTask asyncTaskPullData = new AsyncTask() {
		// Runs off the main thread: it clears every local table first, so the pulls that follow
		// refill the database only with the newly signed-in account's temperature, menses, fetal
		// movement, weight and baby weight data.
		@Override
		protected Object doInBackground(Object[] objects) {
			DBHelper.getInstance().clearAllData(); // 清楚本地所有的数据
			DataSyncHelper.getInstance().syncTemperaturePull(); // 基础体温的同步
			DataSyncHelper.getInstance().updataTongfang();
			DataSyncHelper.getInstance().syncMensesPull(); // 经期数据同步
			DataSyncHelper.getInstance().syncFetalPull(); // 胎动的同步
			DataSyncHelper.getInstance().syncWeightPull(); // 体重的同步
			DataSyncHelper.getInstance().syncBabyWeightPull(); // 胎儿体重的同步
			return null;
		}
	};


	
	/**
	 * Dispatches by view id; 1030 is the request code that onActivityResult matches to read the
	 * chosen country.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login:// 登陆,用户名和密码不为空则发起请求登陆
			login();
			break;
		case R.id.bt_login_forget:// 忘记密码
			Intent forgetIntent = new Intent(this, RegisterActivity.class);
			forgetIntent.putExtra("isforget", true);
			startActivity(forgetIntent);
			
			break;
		case R.id.register:// 注册
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			startActivity(registerIntent);
			
			break;
		case R.id.tv_title_left:// 返回
			finish();
			break;
		case R.id.iv_drop_down:
			startActivityForResult(new Intent(this, ChooseCountryActivity.class),1030);
		}
	}


	
	/**
	 * Starts a fresh ShareSDK authorization and user-info fetch; the result arrives only through
	 * the listener set below.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		dialog.setMessage(getString(R.string.loading));
		dialog.show();
		// A still-valid stored authorization with a user id is removed, so the user is asked again
		// and the platform returns fresh tokens.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			// the authorized user is valid include token and id
			if (userId != null) {
				// remove the authorized state
				plat.removeAccount(true);
			}
		}
		// Each callback only posts a message, so all UI work happens in handler2 rather than on
		// the thread that ShareSDK calls back on.
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("platform","error"+arg2.toString()+"     "+arg2.getMessage());
				Log.i("platform","error"+arg0.getDb().getUserId());
				handler2.sendEmptyMessage(MSG_AUTH_ERROR);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("platform","complete");
				Message msg = Message.obtain();
				msg.what = MSG_AUTH_COMPLETE; // 登录成功
				msg.obj = arg0;
				handler2.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("platform","cancel");
				handler2.sendEmptyMessage(MSG_AUTH_CANCEL); // 授权取消
			}
		});
        // Google runs with SSO off; every other platform allows SSO.
        if (isGoogle){
			plat.SSOSetting(false);
		}else {
			plat.SSOSetting(true);
		}
		// A null account asks the platform for the signed-in user itself, which triggers
		// authorization when needed.
		plat.showUser(null);
	}

	public void loginOther(Platform plat) {
		if (plat == null) {
			return;
		}
		dialog.setMessage(getString(R.string.loading));
		dialog.show();

		// Sends the platform name, user id and token pair to get_other_login; for Google the
		// access token is sent as an empty string and only refresh_token carries the token secret.
		String url = AppConfig.getHostUrl("WomanLogin", "get_other_login");
		Map<String, String> paramsLogin = new HashMap<String, String>();
		paramsLogin.put("type", plat.getName());
		paramsLogin.put("type_uid", plat.getDb().getUserId());
		if (isGoogle){
			paramsLogin.put("access_token","");
		}else {
			paramsLogin.put("access_token", plat.getDb().getToken());
		}
		paramsLogin.put("refresh_token",plat.getDb().getTokenSecret());
		paramsLogin.put("devices", "");
		VolleyHttpClient.post(url, paramsLogin, new VolleyHttpListener<String>(
				String.class, new AsyncTaskListener<String>() {
			@Override
			public void onSuccess(String response) {
				// If the body is not JSON, json stays null and only the dialog is hidden, with no
				// message to the user.
				JSONObject json = null;
				try {
					json = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				if (dialog != null) {
					dialog.hide();
				}
				if (json != null) {
					if (json.has("status")) {
						try {
							int status = json.getInt("status");
							// Status 0 shows the server message; status 1 is handled below; other
							// statuses do nothing beyond hiding the dialog.
							if (status == 0) {
								LoginFail registerFail = gson.fromJson(
										json.toString(), LoginFail.class);
								ToastUtil.show(UserLogin.this,registerFail.getMsg());
								return;
							}
							if (status == 1) {
								LoginSuccess registerSuccess = gson.fromJson(
										json.toString(), LoginSuccess.class);
								LoginData loginData = new LoginData();
								
								// Token, secret and uid are saved before the data pull starts, so
								// the sync requests in asyncTaskPullData can use them.
								Token.getInstance().saveToken(registerSuccess.getOauth_token());
								Token.getInstance().saveTokenSecret(registerSuccess.getOauth_token_secret());
								Token.getInstance().saveUid(registerSuccess.getUid());
								GrowingIOConfig.growingIOLogin(registerSuccess.getUid()); 
								DBHelper.getInstance().clearAllData();
								DBHelper.getInstance().clearAllData();
								asyncTaskPullData.execute();

								// 将头像和用户名存到本地
								loginData.saveLoginSuccess(registerSuccess);
								
								String need_perfect = registerSuccess.getNeed_perfect();
								// need_perfect "1" means the profile still needs details: a
								// non-empty is_new of "0" goes to OldUserLogin, anything else goes
								// to PreRegisterActivity, and each target clears the rest of the
								// activity stack.
								if (need_perfect.equals("1")) {
									//更新need_parfit属性
									Token.getInstance().saveNeed_perfect(true);
									if (!TextUtils.isEmpty(registerSuccess.getIs_new()) && registerSuccess.getIs_new().equals("0")){
										//老用户，基础信息不去更新，显示孕期信息
										Intent intent = new Intent(
												UserLogin.this, OldUserLogin.class);
										UserLogin.this.startActivity(intent);
										AppActivityManager.getScreenManager().popAllActivityExceptOne(OldUserLogin.class);
									} else {
										Intent intent = new Intent(
												UserLogin.this, PreRegisterActivity.class);
										UserLogin.this.startActivity(intent);
										AppActivityManager.getScreenManager().popAllActivityExceptOne(PreRegisterActivity.class);
									}
								} else {
									Token.getInstance().saveNeed_perfect(false);
									loginedGoto();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(FailureBean bean) {
				super.onFailure(bean);
				if (bean != null) ToastUtil.show(UserLogin.this,bean.getMsg());
				if (dialog != null) dialog.hide();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));

	}

	/**
	 * Posts the third-party identity to get_other_login_info. The device model is added to the
	 * caller's own map, so that map is changed.
	 */
	public void requestOtherPlatformLogin(final HashMap<String, String> mapImformation) {
		/*
		 * 在这里处理请求,用来取到需要数据
		 */
		// 用来联网的工具类
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}

		final String url = AppConfig.getHostUrl("Oauth",
				"get_other_login_info");

		mapImformation.put("device", Build.MODEL);
		NormalPostRequest normalPostRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						if (response.has("status")) {
							try {
								int status = response.getInt("status");
								if (status == 0) {
									// 登陆失败
									LoginFail fail = gson.fromJson(
											response.toString(), LoginFail.class);
									ToastUtil.show(UserLogin.this,fail.getMsg());
									return;
								}
								// Unlike the password route, this branch neither clears the
								// database nor starts the pull task before opening the home
								// screen.
								if (status == 1) { // 老用户，进入主页
									LoginData loginData = new LoginData();
									LoginSuccess registerSuccess = gson.fromJson(response.toString(), LoginSuccess.class);
									Token.getInstance().saveToken(registerSuccess.getOauth_token());
									Token.getInstance().saveTokenSecret(registerSuccess.getOauth_token_secret());
									Token.getInstance().saveUid(registerSuccess.getUid());
									
									loginData.saveLoginSuccess(registerSuccess);

									loginedGoto();

								}else if(status == 2){
									//如果是新用户时
									loginGoto();
								}
							} catch (Exception e) {
								// Any parse or save failure in this branch, not only a JSON error,
								// ends in the generic login-failed toast.
								ToastUtil.show(UserLogin.this,R.string.login_fail);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("dsvavgewveraer", error.toString());
						ToastUtil.showToast(getString(R.string.network_request_failed));
					}
				}, mapImformation);
		requestQueue.add(normalPostRequest);
	}

	/**
	 * Checks the user name first, then the password, so only one empty-field toast shows at a
	 * time.
	 */
	public void login() {
		SharedPreferencesUtil.put("object2",
				"DEVICE_TX_FIRST", true);
		if (username.getEditableText().length() == 0) {
			Toast.makeText(this, R.string.user_name_empty,
					Toast.LENGTH_SHORT).show();
		} else if (password.getEditableText().length() == 0) {
			Toast.makeText(this, R.string.user_pass_empty,
					Toast.LENGTH_SHORT).show();
		} else {
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			// The country code comes without its plus sign, for example "+1" and "abc" give
			// "1abc".
			login = getCountryCode() + username.getEditableText().toString();
			psw = password.getEditableText().toString();
			requestEncryptKey();
		}
	}

	private void requestEncryptKey() {
		String url = AppConfig.getHostUrl("WomanLogin", "get_key");
		NormalPostRequest normalPostRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						// The whole reply is mapped to EncryptKey, and only status 1 continues to
						// the credential request.
						encryptKey = gson.fromJson(response.toString(),
								EncryptKey.class);
						if (encryptKey.getStatus() == 1) {
							try {
								requestLogin(encryptKey.getKey());
							} catch (Exception e) {
								dialog.hide();
								ToastUtil.show(UserLogin.this,R.string.login_fail);
							}
						} else {
							ToastUtil.show(UserLogin.this,R.string.login_fail);
							dialog.hide();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.hide();
						ToastUtil.showToast(getString(R.string.network_request_failed));
					}
				}, null);
		requestQueue.add(normalPostRequest);
	}

	private void requestLogin(String key) throws Exception {

		// 获取请求的url
		String url = AppConfig.getHostUrl("WomanLogin", "authorize");

		// 把各种信息保存到map集合中
		Map<String, String> mapImformation = new HashMap<String, String>();
		// Login and password are encrypted with the same key just fetched, so each attempt uses a
		// new key from get_key.
		mapImformation.put("login", DesUtils.encrypt(login, key));
		mapImformation.put("passwd", DesUtils.encrypt(psw, key));
		mapImformation.put("device", Build.MODEL);

		NormalPostRequest normalPostRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						// The dialog is hidden before the status is checked, so every status,
						// including an unknown one, clears the spinner.
						if (dialog != null) {
							dialog.hide();
						}
						if (response.has("status")) {
							try {
								int status = response.getInt("status");
								if (status == 0) {
									// 登陆失败
									LoginFail fail = gson.fromJson(
											response.toString(), LoginFail.class);
									ToastUtil.show(UserLogin.this,fail.getMsg());
									return;
								}
								if (status == 1) { // 登陆成功
									LoginSuccess registerSuccess = gson.fromJson(response.toString(), LoginSuccess.class);
									LoginData loginData = new LoginData();
									Token.getInstance().saveToken(registerSuccess.getOauth_token());
									Token.getInstance().saveTokenSecret(registerSuccess.getOauth_token_secret());
									Token.getInstance().saveUid(registerSuccess.getUid());
									GrowingIOConfig.growingIOLogin(registerSuccess.getUid()); 
									DBHelper.getInstance().clearAllData();
									DBHelper.getInstance().clearAllData();
									asyncTaskPullData.execute();
									// 将头像和用户名存到本地
									loginData.saveLoginSuccess(registerSuccess);
									String need_perfect = registerSuccess.getNeed_perfect();
									if (need_perfect.equals("1")) {
										//有need_parfit属性
										Token.getInstance().saveNeed_perfect(true);
										String is_new = registerSuccess.getIs_new();
										// A missing is_new counts as a new user, so a null value
										// goes to PreRegisterActivity, the same as "1".
										if (is_new == null || "1".equals(is_new)) {
											//新用户，基础信息首先去更新
											Intent intent = new Intent(UserLogin.this, PreRegisterActivity.class);
											UserLogin.this.startActivity(intent);
											AppActivityManager.getScreenManager().popAllActivityExceptOne(PreRegisterActivity.class);
										} else if ("0".equals(is_new)) {
											Intent intent = new Intent(UserLogin.this, OldUserLogin.class);
											UserLogin.this.startActivity(intent);
											AppActivityManager.getScreenManager().popAllActivityExceptOne(OldUserLogin.class);
										}
									}else{
										Token.getInstance().saveNeed_perfect(false);
										loginedGoto();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null) {
							dialog.hide();
						}
						ToastUtil.showToast(getString(R.string.network_request_failed));
					}
				}, mapImformation);
		requestQueue.add(normalPostRequest);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	/**
	 * Tags Sina Weibo and QQ results with their type string; any other platform leaves type as it
	 * was. It then posts to handler, which builds the request from these fields.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		if(platform instanceof SinaWeibo) {
			type = SINA_WEIBO;
		}
		if (platform instanceof QQ) {
			type = QQ_PLAT;
		}
		type_uid = platform.getDb().getUserId();
		access_token = platform.getDb().getToken();
		Log.d("mateData","type_uid ="+type_uid);
		// The data map goes into obj, but handler builds its request only from the fields set just
		// above.
		Message message = handler.obtainMessage();
		message.obj = (Object) data;
		message.sendToTarget();
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Errors from this listener are logged only; no dialog is changed and no message is shown.
		Log.d(TAG, "Platformaction=" + action + ",platform=" + platform.toString() + ",t=   " + throwable.toString());
	}

	Platform qqPlat;

	// 已登陆过调转数据处理界面
	public void loginedGoto() {
		// The pre-increment stores the new count, for example 0 read in initView becomes 1.
		SharedPreferencesUtil
				.put("config", "logingcounts", ++mCount);

		ComperInputMethodManager.hideSoftInput(this);
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// Clears every other activity, so going back from the home screen does not return here.
		AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
	}

	// 第一次登陆则去手动填写信息
	private void loginGoto() {
		// is_other_login together with the three identity extras lets RegisterActivity finish a
		// social-login sign-up instead of a phone sign-up.
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("type_uid", type_uid);
		intent.putExtra("access_token", access_token);
		intent.putExtra("type", type);
		intent.putExtra("is_other_login", true);
		startActivity(intent);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Empty or null fields are left out of the request map instead of being sent as blank
			// values.
			HashMap<String, String> uinfo = new HashMap<String, String>();
			if (type != null && type.length() > 0) {
				uinfo.put("type", type);
			}
			if (type_uid != null && type_uid.length() > 0) {
				uinfo.put("type_uid", type_uid);
			}
			if (access_token != null && access_token.length() > 0) {
				uinfo.put("access_token", access_token);
			}
			requestOtherPlatformLogin(uinfo);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning early on a cancel also keeps data, which is then null, from being read.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode==1030) {
			CountryCode model = (CountryCode) data.getSerializableExtra("countryCode");
			// Stores the code with a leading plus, which getTextWithOutPrefix relies on.
			tv_area_code.setText("+"+model.getCode());
		}
	}
	private String getCountryCode() {
		String text = getTextWithOutPrefix(tv_area_code,"\\+");
		// Both branches return the text after the plus unchanged, for example "+86" gives "86".
		if ("86".equals(text)) {
			return "86";
		}else {
			return text;
		}
	}
	private String getTextWithOutPrefix(TextView textView,String prefix) {
		String text = textView.getText().toString();
		// The label must hold a plus: "+86" splits on the escaped plus into "" and "86", so index
		// 1 is the code. Text without a plus gives one element, and index 1 then throws
		// ArrayIndexOutOfBoundsException.
		String[] split = text.split(prefix);
		System.out.print("");
		return split[1];
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog and stopping the queue here keeps callbacks that arrive later from
		// touching a dialog whose window is gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

    //用来处理第三方的微信登录
    public void onEventMainThread(WXLoginEvent event) {
        // A null or empty map is ignored. Otherwise any keys present overwrite the stored
        // identity, so a status-2 reply forwards them to registration, and the same map is posted,
        // with the device model added to it.
        HashMap<String, String> uinfo =  event.getMap();
		if (uinfo != null && uinfo.size() != 0) {
			if (uinfo.containsKey("type")){
				type = uinfo.get("type");
			}
			if (uinfo.containsKey("type_uid")){
				type_uid = uinfo.get("type_uid");
			}
			if (uinfo.containsKey("access_token")){
				access_token = uinfo.get("access_token");
			}
			requestOtherPlatformLogin(uinfo);
		}
    }
}
