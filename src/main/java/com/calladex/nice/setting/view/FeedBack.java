/*
 * Sends free-text feedback to the Oauth/sendFeedback endpoint. The confirm icon in the title bar
 * calls feedBack, which rejects empty text, disables the icon and starts the request. Every
 * failure path re-enables the icon, and a status of 1 closes the screen. A progress dialog and a
 * lazily created Volley queue are reused across attempts, and the queue is stopped in onDestroy.
 */
package com.calladex.nice.setting.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.calladex.nice.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBack extends BaseFragmentActivity {
	private TextView mtitle;
	private EditText feedBackContent;
	private ImageView right;
	private TextView sendMsg;
	private RequestQueue requestQueue =null;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(requestQueue != null){
			requestQueue.stop();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_back:
				finish();
				break;
			// Clickability doubles as an in-flight flag, so a second tap while a request is
			// pending does nothing.
			case R.id.img_right:
				if(!right.isClickable())
					return ;
				feedBack();
				break;
			default:
				break;
		}
	}
	public void feedBack(){
		String content=feedBackContent.getEditableText().toString().trim();
		if(content.length()>0){
			// Disabled before sending so the feedback cannot be submitted twice; enableSend undoes
			// this when sending fails.
			right.setClickable(false);
			right.setEnabled(false);
			requestSendFeedback();
		}else{
			ToastUtil.show(this, "内容不能为空");
		}
	}

	/**
	 * Called from each failure branch: a status other than 1, an unreadable response and a network
	 * error.
	 */
	private void enableSend(){
		right.setClickable(true);
		right.setEnabled(true);
	}

	public void initView(){
		mtitle=(TextView) findViewById(R.id.title);
		right=(ImageView) findViewById(R.id.img_right);
		feedBackContent=(EditText) findViewById(R.id.feedbackcontent);
	}


	public void initData(){
		// Resizes the layout around the keyboard and opens the keyboard on entry, so the feedback
		// field is ready for typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.ok);
		mtitle.setText("意见反馈");
	}

	private void requestSendFeedback() {   
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(this);
		} 
		if(dialog==null){
			dialog=new ProgressDialog(this);
		}
		dialog.setMessage("加载中...");
		dialog.show();
		String url = AppConfig.getHostUrl("Oauth", "sendFeedback"); 
		Map<String, String> params = new HashMap<String, String>();	
		// The text is read and trimmed again here rather than passed in from feedBack.
		params.put("content", feedBackContent.getEditableText().toString().trim());
		NormalPostRequest normalPostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
				try {
					// A response without an int status throws and lands in the catch, which
					// re-enables sending.
					if (response.getInt("status") == 1) {	
						ToastUtil.show(FeedBack.this,getString(R.string.errcode_success));
						finish();							
					}else {
						enableSend();
						ToastUtil.show(FeedBack.this,response.getString("msg"));
					}
				}catch (Exception e) {
					enableSend();
					ToastUtil.show(FeedBack.this,"提交失败");

				}				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				enableSend();
				ToastUtil.showToast("网络未连接!");
			}
		},params);  
		requestQueue.add(normalPostRequest);
	}      
}
