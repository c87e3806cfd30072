/*
 * Lets the user enter a new email address and posts it to the server's WomanMama/setemail action.
 * A text watcher strips spaces as they are typed. The done button trims the text, refuses an empty
 * value, shows a progress dialog and sends the request through a lazily created Volley queue. A
 * response with status 1 closes the screen, and the server's msg is toasted. onPause hides the
 * keyboard, and onDestroy dismisses the dialog and stops the queue.
 */
package com.calladex.nice.setting.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.SociaxUIUtils;
import com.calladex.nice.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeEmailPassword extends BaseFragmentActivity {

	private ImageView ivBack;
	private TextView title;
	private EditText newEmail;
	private Button btnSend;

	private ProgressDialog dialog;
	private RequestQueue requestQueue;
	/**
	 * Trimmed address that modifyEmail sets and requestModifyPassword sends, so modifyEmail must
	 * run first.
	 */
	private	String myEmailStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_email);
		initView();
		initData();
	}

	public void initView(){
		newEmail=(EditText) findViewById(R.id.new_email);

		ivBack=(ImageView) findViewById(R.id.img_back);
		btnSend=(Button) findViewById(R.id.btn_done);
		title=(TextView) findViewById(R.id.title);

		newEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// strip any spaces typed into the address
				String editable = newEmail.getText().toString();
				// Replacing the text fires this watcher again, but the cleaned text has no spaces,
				// so the second pass changes nothing and the cycle ends. Example: "a b@c" becomes
				// "ab@c".
				if (editable.contains(" ")) {
					String str = editable.replaceAll(" ", "");
					newEmail.setText(str);
					// Moves the cursor to the end after the text is replaced, so typing continues
					// where it left off.
					newEmail.setSelection(newEmail.length());
				}
			}
		});
	}


	private void initData(){
		title.setText("Change Email Address");

		ivBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.btn_done: {
				modifyEmail();

				break;
			}
			case R.id.img_back: {
				finish();

				break;
			}

		
		}

	}

	public void modifyEmail(){

		myEmailStr=newEmail.getEditableText().toString().trim();

		// After trimming, input made only of whitespace has length 0 and is rejected with a toast
		// before any request is made.
		if(myEmailStr==null||myEmailStr.length()==0){
			ToastUtil.show(this, "Please enter your email address");
			return;
		}
		requestModifyPassword("WomanMama", "setemail");

	}
	private void requestModifyPassword(String controller,String action){
		// One dialog is reused across submits and dismissed in onDestroy.
		if(dialog==null){
			dialog=new ProgressDialog(this);

		}
		dialog.setMessage("加载中...");
		dialog.show();
		if(requestQueue==null){
			requestQueue= Volley.newRequestQueue(this);
		}
		String url= AppConfig.getHostUrl(controller,action);
		Map<String, String> map=new HashMap<String, String>();
		if(myEmailStr!=null)
			map.put("email", myEmailStr);
		NormalPostRequest normalPostRequest=new NormalPostRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dialog.hide();
				//解析接口返回的JSON数据
				if (response.has("status")) {
					try {
						// Status 1 closes the screen and any other status keeps it open; the msg
						// is shown in both cases.
						if(response.getInt("status")==1){

							finish();
						}
						ToastUtil.show(ChangeEmailPassword.this,response.getString("msg"));
					} catch (Exception e) {

					}
				} 


			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only the dialog is hidden, and the screen stays open so the
				// user can try again.
				dialog.hide();
				ToastUtil.show(ChangeEmailPassword.this,"加载失败");				
			}
		}, map);
		requestQueue.add(normalPostRequest);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), newEmail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog!=null){
			dialog.dismiss();
		}
		if(requestQueue!=null){
			requestQueue.stop();
		}

	}

}
