/*
 * Requests an SMS code and throttles the send button: checkPhoneNumber validates phone, and
 * getRegisterVerify posts it and disables the button while the request is in flight. On status 1
 * it hands over to startCountDown, which keeps the button disabled for 60 seconds. The first
 * constructor supplies the button; with the second, no button is set, so no button changes and no
 * countdown runs.
 */
package com.calladex.nice.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证码：检查手机号，向服务器请求发送验证码，发送成功后按钮倒计时 60 秒。
 */
public class FunctionVerifyCode {

	private static final int COUNT_SECONDS = 60;
	/** 所有实例共用一个请求队列 */
	private static RequestQueue queue;

	private Activity activity;
	private String phone;
	/** 获取验证码的按钮，倒计时期间不可点 */
	private TextView codeButton;
	/** 输入验证码的框（校验时用） */
	private EditText codeEdit;
	/** 验证码是否已校验通过 */
	private boolean verified;

	public FunctionVerifyCode(Activity activity, String phone, TextView codeButton) {
		this.activity = activity;
		this.phone = phone;
		this.codeButton = codeButton;
	}

	public FunctionVerifyCode(String phone, EditText codeEdit, boolean verified, Activity activity) {
		this.activity = activity;
		this.phone = phone;
		this.codeEdit = codeEdit;
		this.verified = verified;
	}

	/**
	 * 手机号（可带 + 和国家码）只能是 6 到 20 位数字，否则提示并返回 false。
	 */
	public boolean checkPhoneNumber() {
		// Spaces around the number are trimmed; a leading + is optional, and any inner space or
		// dash fails the match.
		if (phone != null && phone.trim().matches("\\+?\\d{6,20}")) {
			return true;
		}
		ToastUtil.show(activity, R.string.phone_number_error);
		return false;
	}

	/**
	 * 向 mod/act 发送 phone，请求短信验证码。status 为 1 时开始倒计时，否则提示服务器的 msg。
	 */
	public void getRegisterVerify(String mod, String act) {
		Map<String, String> params = new HashMap<String, String>();
		// phone must be non-null here, which a true result from checkPhoneNumber guarantees.
		params.put("phone", phone.trim());
		if (codeButton != null) {
			// Disabled before sending, so a second tap cannot send a duplicate request.
			codeButton.setEnabled(false);
		}
		NormalPostRequest request = new NormalPostRequest(AppConfig.getHostUrl(mod, act),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing or non-numeric status reads as 0 and takes the failure path.
						if (response.optInt("status") == 1) {
							startCountDown();
						} else {
							if (codeButton != null) {
								codeButton.setEnabled(true);
							}
							ToastUtil.show(activity, response.optString("msg"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (codeButton != null) {
							codeButton.setEnabled(true);
						}
						ToastUtil.show(activity, R.string.code_fail_check_network);
					}
				}, params);
		if (queue == null) {
			// Built lazily on the application context, so the shared queue does not hold on to an
			// activity.
			queue = Volley.newRequestQueue(activity.getApplicationContext());
		}
		queue.add(request);
	}

	/** 按钮显示剩余秒数，结束后恢复原文字 */
	private void startCountDown() {
		if (codeButton == null) {
			return;
		}
		// Captured before the countdown replaces it, so onFinish can restore it.
		final CharSequence text = codeButton.getText();
		codeButton.setEnabled(false);
		new CountDownTimer(COUNT_SECONDS * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 42900 ms left shows 42.
				codeButton.setText(String.format(activity.getString(R.string.d_seconds),
						(int) (millisUntilFinished / 1000)));
			}

			@Override
			public void onFinish() {
				codeButton.setText(text);
				codeButton.setEnabled(true);
			}
		}.start();
	}
}
