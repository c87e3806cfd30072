/*
 * Links an account from another platform to a username and password chosen here. The platform
 * type, its user id and an access token arrive as intent extras in initData. onClick checks the
 * form, and requestOtherPlatformLogin posts everything to the Oauth bind_other_login endpoint. On
 * success the returned token, secret and uid are stored before loginedGoto hands the same
 * credentials on to PreRegisterActivity. One Volley queue is created on the first submit, reused
 * by later submits and stopped in onDestroy.
 */
package com.calladex.nice.activate.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.LoginData;
import com.calladex.nice.activate.model.LoginFail;
import com.calladex.nice.activate.model.LoginSuccess;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindRegisterActivity extends BaseFragmentActivity {

	private EditText name, psw, psw2;
	private RequestQueue requestQueue;
	/**
	 * Platform identifiers and the token are read once from the launching intent; they are sent
	 * with the bind request and forwarded unchanged to the next screen.
	 */
	private String type;
	private String typeUid;
	private int mCount = 0;
	private String accessToken;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bindregisteractivity);
		requestQueue = null;
		initView();
		initData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.bt_ok:
			// Checks run in order: empty username, then empty password, then mismatch. The
			// confirmation is only compared, so when a password is given an empty confirmation
			// fails as a mismatch. Input is not trimmed, so a name of one space passes.
			if (name.getEditableText().toString().length() <= 0) {
				ToastUtil.show(this, R.string.username_not_empty);
			} else if (psw.getEditableText().length() > 0) {
				if (psw.getEditableText().toString()
						.equals(psw2.getEditableText().toString())) {
					requestOtherPlatformLogin();
				} else {
					ToastUtil
							.show(this, getString(R.string.password_disunity));
				}
			} else {
				ToastUtil.show(this, getString(R.string.password_not_empty));
			}
			break;
		default:
			break;
		}
	}

	public void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.bind_account);
		name = (EditText) findViewById(R.id.ed_name);
		psw = (EditText) findViewById(R.id.ed_psw);
		psw2 = (EditText) findViewById(R.id.ed_psw2);
	}

	private void initData() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		typeUid = intent.getStringExtra("type_uid");
		accessToken = intent.getStringExtra("access_token");

	}

	private void requestOtherPlatformLogin() {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		dialog.show();
		// The queue is created lazily and kept in the field, so repeated submits share it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		String url = AppConfig.getHostUrl("Oauth", "bind_other_login");

		Map<String, String> map = new HashMap<String, String>();
		map.put("uname", name.getEditableText().toString());
		map.put("password", psw.getEditableText().toString());
		// A missing or empty token is sent as the string "0", so the access_token field is always
		// present in the form.
		if(this.accessToken!=null&&this.accessToken.length()>0){
			map.put("access_token", this.accessToken);
		}else{
			map.put("access_token", "0");
		}
		map.put("type", type);
		map.put("type_uid", typeUid);
		NormalPostRequest request = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						dialog.dismiss();
						Gson gson = new Gson();
						// Only status 0 and 1 are acted on; a reply without status, or with any
						// other value, just closes the dialog.
						if (jsonObject.has("status")) {
							try {
								int status = jsonObject.getInt("status");
								if (status == 0) {
									LoginFail loginfail = gson.fromJson(
											jsonObject.toString(),
											LoginFail.class);
									ToastUtil.show(BindRegisterActivity.this,
											loginfail.getMsg());
								} else if (status == 1) {
									LoginData logindata = new LoginData();
									LoginSuccess item = gson.fromJson(
											jsonObject.toString(),
											LoginSuccess.class);
									// Token, secret and uid go into the Token singleton and the
									// whole reply into LoginData before navigating, so the next
									// screen can read them.
									Token.getInstance().saveToken(
											item.getOauth_token());
									Token.getInstance().saveTokenSecret(
											item.getOauth_token_secret());
									Token.getInstance().saveUid(item.getUid());
									logindata.saveLoginSuccess(item);
									loginedGoto();

								}
							} catch (Exception e) {

							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.hide();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * Passes the just-entered name and password plus the platform extras to PreRegisterActivity,
	 * with the from extra set to 1030. It then finishes so Back does not return to this form.
	 */
	public void loginedGoto(){
		Intent intent = new Intent(BindRegisterActivity.this,
				PreRegisterActivity.class);
		intent.putExtra("uname", name
				.getEditableText().toString());
		intent.putExtra("psw", psw
				.getEditableText().toString());
		intent.putExtra("from", 1030);
		intent.putExtra("type", type);
		intent.putExtra("type_uid", typeUid);
		intent.putExtra("access_token", accessToken);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is only created on the first submit, so it may still be null here.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}


}
