/*
 * Changes the signed-in user's password by sending the old and new values to the WomanMama
 * setpassword endpoint. onCreate finds the fields and sets a fixed title, and onClick routes the
 * reset button to resetPsw. resetPsw checks the three inputs and only then calls
 * requestModifyPassword. A status of 1 in the reply closes the screen, and the server's message is
 * shown either way. The dialog and request queue are created on first use and kept until
 * onDestroy.
 */
package com.calladex.nice.activate.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Change-password form reusing the resetpassword layout: mPsw1, mPsw2 and mPsw3 hold the old, new
 * and confirmed passwords. The reset screen shares the layout, so the first and last are shown here.
 */
public class ModifyPassword extends BaseFragmentActivity {
	private EditText mPsw1;
	private EditText mPsw2;
	private EditText mPsw3;
	private TextView mtitle;
	private RequestQueue requestQueue;
	private ProgressDialog dialog;
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);
		initView();
		initData();
	}

	public void initData() {
		mtitle.setText("Change Password");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.button1_reset:
			resetPsw();
			break;
		default:
			break;
		}

	}

	public void resetPsw() {
		// Values are trimmed, so surrounding whitespace is neither counted nor sent.
		oldPassword = mPsw1.getEditableText().toString().trim();
		newPassword = mPsw2.getEditableText().toString().trim();
		confirmPassword = mPsw3.getEditableText().toString().trim();
		// Checks stop at the first failure in this order: each field empty (old, new, confirm),
		// then each length outside 6 to 15 (new, old, confirm), then new not equal to confirm. For
		// example, old "abc" with new and confirm "abcdef" passes the emptiness checks and the
		// new-length check, then stops on the old length.
		if (oldPassword == null || oldPassword.length() == 0) {
			ToastUtil.show(ModifyPassword.this, "Please fill in the old password");
			return;
		} else if (newPassword == null || newPassword.length() == 0) {
			ToastUtil.show(ModifyPassword.this, "Please fill in the new password");
			return;
		} else if (confirmPassword == null || confirmPassword.length() == 0) {
			ToastUtil.show(ModifyPassword.this, "Please fill in the confirmation password");
			return;
		} else if (newPassword.length() < 6 || newPassword.length() > 15) {
			ToastUtil.show(ModifyPassword.this, "The length of the password is required between the 6-15 bits");
			return;
		} else if (oldPassword.length() < 6 || oldPassword.length() > 15) {
			ToastUtil.show(ModifyPassword.this, "The length of the password is required between the 6-15 bits");
			return;
		} else if (confirmPassword.length() < 6 || confirmPassword.length() > 15) {
			ToastUtil.show(ModifyPassword.this, "The length of the password is required between the 6-15 bits");
			return;
		} else if (!(newPassword.equals(confirmPassword))) {
			ToastUtil.show(ModifyPassword.this, "The new password and confirm password are not the same");
			return;
		}
		requestModifyPassword("WomanMama", "setpassword");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void initView() {
		mPsw1 = (EditText) findViewById(R.id.for_psw1);
		mPsw2 = (EditText) findViewById(R.id.for_psw2);
		mPsw3 = (EditText) findViewById(R.id.for_psw3);
		mPsw1.setVisibility(View.VISIBLE);
		mPsw3.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.title);
		// Only the new-password field strips spaces while typing. The old and confirmation fields
		// keep inner spaces, so a confirmation with a space inside fails the equality check.
		mPsw2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

				// setText re-fires this watcher, but the cleaned text has no space, so it runs one
				// extra pass and stops.
				String paws = mPsw2.getText().toString();
				if (paws.contains(" ")) {
					String replacement = paws.replaceAll(" ", "");
					mPsw2.setText(replacement);
					mPsw2.setSelection(mPsw2.length());
				}
			}
		});
	}

	private void requestModifyPassword(String module, String action) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage("加载中...");
		dialog.show();
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		String url = AppConfig.getHostUrl(module, action);
		Map<String, String> map = new HashMap<String, String>();
		// Both values are set by resetPsw just before this call and reach the endpoint as
		// new_password and old_password.
		if (newPassword != null) {
			map.put("new_password", newPassword);
		}
		if (oldPassword != null) {
			map.put("old_password", oldPassword);
		}
		NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (dialog != null) {
					dialog.hide();
				}
				if (jsonObject.has("status")) {
					try {
						int status = jsonObject.getInt("status");
						// Only status 1 closes the screen. The msg is shown for any status, and a
						// reply without status is ignored after the dialog is hidden.
						if (status == 1) {
							finish();
						}
						ToastUtil.show(ModifyPassword.this, jsonObject.getString("msg"));
					} catch (Exception e) {
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (dialog != null) {
					dialog.hide();
				}
				ToastUtil.show(ModifyPassword.this, "加载失败");
			}
		}, map);
		requestQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog and queue exist only after a first submit, hence the null checks.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
}
