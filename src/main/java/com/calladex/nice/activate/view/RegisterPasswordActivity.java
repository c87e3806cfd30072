/*
 * Collects a new password and posts it, with the phone and code from the launching intent, to the
 * registration endpoint or, when isBindThird is set, to the phone-binding endpoint. A click on the
 * next button validates the trimmed password, copies the intent extras into fields, and then sends
 * the request under a progress dialog. A status 1 reply to registration stores the returned token,
 * secret and uid and opens PreRegisterActivity with the credentials and any third-party extras. A
 * status 1 reply to binding only toasts and finishes. A status 0 reply shows the server's message.
 */
package com.calladex.nice.activate.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.LoginData;
import com.calladex.nice.activate.model.LoginFail;
import com.calladex.nice.activate.model.LoginSuccess;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.baseclass.GrowingIOConfig;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPasswordActivity extends BaseFragmentActivity {
	private ImageView register_password_back;
	private EditText register_password_ed;
	private CheckBox register_password_can_see;
	private Button password_next_step;
	private RequestQueue requestQueue;
	/**
	 * The password comes from the edit text; the other values are copied from intent extras in
	 * initDate. Extras that are absent leave a field null, and null type, type_uid or access_token
	 * are then not forwarded.
	 */
	private String password,phone,code,type,access_token, type_uid;
	//标记是首次登陆绑定手机
	private boolean isBindThird = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_password);
		initView();
		initListener();

		Intent intent = getIntent();
		// Read here only to relabel the button; initDate reads it again before the request chooses
		// its endpoint.
		if(intent.hasExtra("isBindThird")){
			isBindThird = intent.getBooleanExtra("isBindThird" , false);
		}

		if(isBindThird)
			password_next_step.setText(R.string.complete);
	}

	private void initListener() {
		// The field starts masked; the checkbox below switches between masked and plain text.
		register_password_ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		register_password_ed.setTransformationMethod(PasswordTransformationMethod.getInstance());

		password_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = register_password_ed.getText().toString().trim();
				// The length is checked after trimming, so "  abc  " becomes "abc" (3 characters)
				// and is rejected. Accepted lengths are 6 to 15 inclusive.
				if (TextUtils.isEmpty(password)
						|| password.length() < 6
						|| password.length() > 15) {
					ToastUtil.show(RegisterPasswordActivity.this, getString(R.string.input_6_15_pass));
				} else {

					initDate();
				}
			}
		});
		register_password_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		register_password_can_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					register_password_ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					register_password_ed.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Puts the cursor after the last character once the display mode has changed.
				if (register_password_ed.getText().length() > 0) {
					Editable etEditable = register_password_ed.getText();
					Selection.setSelection(etEditable, register_password_ed.getText().length());
				}
			}
		});
	}

	private void initDate() {
		Intent intent = getIntent();
		// Each extra is copied only when present, so a field keeps its earlier value (null on the
		// first click) if the extra is missing.
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		if (intent.hasExtra("type_uid")) {
			type_uid = intent.getStringExtra("type_uid");
		}
		if (intent.hasExtra("access_token")) {
			access_token = intent.getStringExtra("access_token");
		}
		if (intent.hasExtra("phone")) {
			phone = intent.getStringExtra("phone");
		}
		if (intent.hasExtra("code")) {
			code = intent.getStringExtra("code");
		}

		if(intent.hasExtra("isBindThird")){
			isBindThird = intent.getBooleanExtra("isBindThird" , false);
		}

		saveLoginInfo();
	}

	private void saveLoginInfo() {
		// The queue is created on the first valid submit and reused for later ones; onDestroy
		// stops it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		// The error listener dismisses the dialog, and so does the end of onResponse; the binding
		// branch dismisses it itself because it returns early.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.please_wait));
		dialog.show();

		String url = AppConfig.getHostUrl("WomanRegister", "register");
		// Both endpoints receive the same login, password and code parameters.
		if(isBindThird)
			url = AppConfig.getHostUrl("WomanMama", "bindPhone");
		Map<String, String> map = new HashMap<>();
		map.put("login", phone);
		map.put("password", password);
		map.put("code", code);
		NormalPostRequestArray request = new NormalPostRequestArray(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						//2个返回,1:成功跳转;0:绑定失败的toast;

						Gson gson = new Gson();
						JSONObject object1;
						try {
							object1 = new JSONObject(response);
							if (response != null && object1.has("status")) {
								int status = object1.getInt("status");
								// Any status other than 0 or 1 is ignored apart from dismissing
								// the dialog.
								if (status == 0) {
									//返回错误信息
									LoginFail fail = gson.fromJson(response, LoginFail.class);
									ToastUtil.show(RegisterPasswordActivity.this, fail.getMsg());

								} else if (status == 1) {

									//注册或者绑定手机都返回1
									if(isBindThird) {
										ToastUtil.showToast(getString(R.string.binding_success));
										dialog.dismiss();
										finish();
										// Returning skips the registration handling below and the
										// shared dismiss, which is why the dialog is dismissed
										// just above.
										return;
									}

									LoginSuccess success = gson.fromJson(response, LoginSuccess.class);
									LoginData data = new LoginData();
									// The OAuth token, its secret and the uid are stored through
									// the Token singleton. Needing a complete profile is forced to
									// true for every new registration.
									Token.getInstance().saveToken(success.getOauth_token());
									Token.getInstance().saveTokenSecret(success.getOauth_token_secret());
									Token.getInstance().saveUid(success.getUid());
									Token.getInstance().saveNeed_perfect(true);
									data.saveLoginSuccess(success);

									ToastUtil.showToast(getString(R.string.reg_success));
									GrowingIOConfig.growingIOLogin(success.getUid());
									
									// The credentials and third-party extras go on to the next
									// screen. This activity is not finished, so going back returns
									// here.
									Intent intent = new Intent(RegisterPasswordActivity.this, PreRegisterActivity.class);
									intent.putExtra("is_register", true);
									intent.putExtra("phone", phone);
									intent.putExtra("code", code);
									intent.putExtra("password", password);
									if (type_uid != null) {
										intent.putExtra("type_uid", type_uid);
									}
									if (access_token != null) {
										intent.putExtra("access_token", access_token);
									}
									if (type != null) {
										intent.putExtra("type", type);
									}
									startActivity(intent);
								}
								
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged; control still reaches
							// the dismiss below.
							e.printStackTrace();
						}
						dialog.dismiss();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}
				}, map);

		requestQueue.add(request);
	}



	private void initView() {
		register_password_ed = (EditText) findViewById(R.id.register_password_ed);
		register_password_back = (ImageView) findViewById(R.id.register_password_back);
		register_password_can_see = (CheckBox) findViewById(R.id.register_password_can_see);
		password_next_step = (Button) findViewById(R.id.password_next_step);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check is needed because the queue exists only after a password has passed
		// validation.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

}
