/*
 * Shows which sign-in accounts are linked to the current user and lets them change the bound phone
 * number or bind a third-party account. On creation it binds the views, builds a Volley queue and
 * a Gson, and posts account_management. The JSON array that comes back is parsed into
 * bindStateItemBeans and drawn by setData. A third-party bind reaches requestBind in one of two
 * ways: through onComplete, which stores the platform's user id and token and posts to the
 * handler, or through a BindWXEvent, whose map is sent as it is. The fields type, type_uid and
 * access_token carry the pending bind between these callbacks, and updateBindData reads type to
 * decide what to redraw after the server reports success.
 */
package com.calladex.nice.setting.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.view.RegisterActivity;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.setting.model.BindStateItemBean;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.wxapi.BindWXEvent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 *
 */
public class MoblieNumberActivity extends BaseFragmentActivity implements
		PlatformActionListener {
	private static final String SINA_WEIBO = "sina";

	private static final String QQ_PLAT = "qq";
	private TextView title;//标题
	private ImageView facebook_link;//facebook
	private ImageView twitter_link;//twitter
	private ImageView google_link;//google
	private Button tel;//手机
	private TextView tvBindTel;//手机的添加
	private RequestQueue requestQueue;
	private Gson gson;
	private List<BindStateItemBean> bindStateItemBeans;
	/**
	 * Kind of account being bound. It is set to "phone" when the change-phone row is tapped, or
	 * copied from a BindWXEvent; it is sent as the type parameter and read by updateBindData after
	 * a successful bind.
	 */
	private String type;
	private String type_uid;
	private String access_token;
	private String refresh_token;
	private int expires_in;
	/**
	 * Number from the phone entry of the last bind-state response whose isBind was 1. It is shown
	 * in tvBindTel and is also the number the verification-code dialog sends.
	 */
	private String currentPhone;
	private RelativeLayout rl_change_phone;
	private String unbindType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moblie_number);
		initView();
		initData();
		// setData runs here before any response has arrived, so bindStateItemBeans is still null
		// and it returns at once; the screen is filled when the request started in initData
		// answers.
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue exists only once initData has run; stopping it halts its dispatchers when the
		// screen closes.
		if(requestQueue!=null){
			requestQueue.stop();
		}
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		tel = (Button) findViewById(R.id.butt_tel);
		tvBindTel = (TextView) findViewById(R.id.tv_bind_tel);
		facebook_link = (ImageView) findViewById(R.id.facebook_link);
		twitter_link = (ImageView) findViewById(R.id.twitter_link);
		google_link = (ImageView) findViewById(R.id.google_link);
		rl_change_phone=(RelativeLayout) findViewById(R.id.rl_change_phone);

	}


	public void initData() {
		// The queue and Gson are created only once, so calling initData again reuses the same
		// ones.
		if(requestQueue==null){
			requestQueue=Volley.newRequestQueue(this);
		}
		if(gson==null){
			gson=new Gson();
		}
		title.setText(R.string.mobile_number);
		// Tapping the row sets type to phone before opening the phone screen, so a later
		// updateBindData redraws the phone button.
		rl_change_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type="phone";
				bindTel();
			}
		});

		// Starts the bind-state load; the progress dialog it shows is closed in both the success
		// and the error callback.
		requestBindStates();

	}

	//获取绑定状态
	private void requestAccountManagement() {
		// Posts the same account_management request as requestBindStates, but draws the result
		// with setAccountManagement, which localizes the phone button text.
		final ProgressDialog dialog=new ProgressDialog(MoblieNumberActivity.this);
		dialog.setMessage("Loading...");
		dialog.show();
		String url = AppConfig.getHostUrl("WomanMama",
				"account_management");
		Map<String, String> params = new HashMap<String, String>();
		NormalPostRequestArray nrequest = new NormalPostRequestArray(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// The TypeToken captures List<BindStateItemBean> so Gson can build the
						// generic list, which a plain class literal cannot express.
						Type type = new TypeToken<List<BindStateItemBean>>(){}.getType();
						bindStateItemBeans = gson.fromJson(arg0, type);
						setAccountManagement();
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				}, params);
		requestQueue.add(nrequest);
	}


	/**
	 * Walks every bean and updates the widget that matches its type; an entry whose type is none
	 * of phone, facebook, twitter or google is ignored, and only isBind equal to 1 counts as
	 * linked. For example an entry with type google and isBind 0 sets google_link to the unlinked
	 * drawable.
	 */
	private void setAccountManagement() {
		if(bindStateItemBeans==null){
			return;
		}
		for (int i = 0; i < bindStateItemBeans.size(); i++) {
			BindStateItemBean bindStateItemBean = bindStateItemBeans.get(i);
			String type = bindStateItemBean.getType();
			int isBind = bindStateItemBean.getIsBind();
			if ("phone".equals(type)) {
				if (isBind==1) {
					tel.setSelected(true);
					if (LanguageUtil.isChinese()) {
						tel.setText(" 更    换 ");
					}else {
						tel.setText(" Change ");
					}
					currentPhone=bindStateItemBean.getCellphone();
					// The number is written only when present, so a bound entry without one keeps
					// the previous text in tvBindTel.
					if (currentPhone!=null){
					tvBindTel.setText(currentPhone);
					}
				}else {
					tel.setText("Unbind");
					tel.setSelected(false);
				}
			}else if ("facebook".equals(type)) {
				if (isBind==1) {
					facebook_link.setImageResource(R.drawable.linked_third_part);
				}else {
					facebook_link.setImageResource(R.drawable.link_third_part);
				}
			}else if ("twitter".equals(type)) {
				if (isBind==1) {
					twitter_link.setImageResource(R.drawable.linked_third_part);
				}else {
					twitter_link.setImageResource(R.drawable.link_third_part);
				}
			}else if ("google".equals(type)) {
				if (isBind==1) {
					google_link.setImageResource(R.drawable.linked_third_part);
				}else {
					google_link.setImageResource(R.drawable.link_third_part);
				}
			}

		}
	}

	/**
	 * Phone-only version of the drawing in setAccountManagement, with the button text always in
	 * English. A null list, from no response yet or from a parse failure, leaves the views
	 * unchanged.
	 */
	private void setData(){
		if(bindStateItemBeans==null){
			return;
		}
		for (int i = 0; i < bindStateItemBeans.size(); i++) {
			BindStateItemBean bindStateItemBean = bindStateItemBeans.get(i);
			String type = bindStateItemBean.getType();
			int isBind = bindStateItemBean.getIsBind();
			if ("phone".equals(type)) {
				if (isBind==1) {
					tel.setSelected(true);
					tel.setText(" Change ");
					currentPhone=bindStateItemBean.getCellphone();
					if (currentPhone!=null){
						tvBindTel.setText(currentPhone);
					}

				}else {
					tel.setText("Unbind");
					tel.setSelected(false);
				}
			}
		}

	}

	//更新手机绑定状态
	private void updateBindData(){
		// Social types leave the screen as it is. Only phone marks the button as bound and shows
		// currentPhone, which still holds the number from the last bind-state load.
		if("sina".equals(type)||"qq".equals(type)||"weixin".equals(type)){

		}else if("phone".equals(type)){
			tel.setSelected(true);
			tel.setText(" Change ");
			if (currentPhone!=null){
				tvBindTel.setText(currentPhone);
			}

		}
	}
	private void updateUnBindData(){

	}
	@Override
	public void onClick(View v) {
		// Only the back and reset-password ids are handled; any other id does nothing. Reset
		// password opens RegisterActivity with the isModifPassword flag set.
		switch (v.getId()) {
		case R.id.img_back://返回
			finish();
			break;
		case R.id.resetpasswrod://重置密码
			Intent intent=new Intent(MoblieNumberActivity.this,RegisterActivity.class);
			intent.putExtra("isModifPassword", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}
	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		// Stores the platform's user id and token, then hands off through handler, so requestBind
		// and its dialog run on the thread the handler belongs to.
		type_uid = platform.getDb().getUserId();
		access_token = platform.getDb().getToken();
		handler.sendEmptyMessage(0x120);
		
	}
	Platform qqPlat;

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
 
	//请求绑定状态
	private void requestBindStates(){
		final ProgressDialog dialog=new ProgressDialog(MoblieNumberActivity.this);
		dialog.setMessage("Uploading...");
		dialog.show();
		String url = AppConfig.getHostUrl("WomanMama",
				"account_management");
		Map<String, String> params = new HashMap<String, String>();
		NormalPostRequestArray nrequest = new NormalPostRequestArray(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Type type = new TypeToken<List<BindStateItemBean>>(){}.getType();
						// A malformed body becomes null here, so setData returns early instead of
						// the exception escaping the callback.
						try {
							bindStateItemBeans = gson.fromJson(arg0, type);
						} catch (JsonParseException e) {
							bindStateItemBeans = null;
						}
						setData();
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure is reported to the user here; the dialog is closed
						// either way.
						ToastUtil.show(MoblieNumberActivity.this,"Network Error");
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				}, params);
		requestQueue.add(nrequest);
		}

	//绑定账号
	private void requestBind(Map<String,String> params){
		final ProgressDialog dialog=new ProgressDialog(MoblieNumberActivity.this);
		dialog.setMessage("Uploading...");
		dialog.show();
		String url=AppConfig.getHostUrl("NewRegister", "get_other_login_info");
		// params comes from the caller and gains a device entry here, so a map taken from a
		// BindWXEvent is changed as well.
		params.put("device", Build.MODEL);

		NormalPostRequest request=new NormalPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					// The server's msg is shown for any status, but only status 1 redraws. A
					// missing status or msg key throws into the empty catch; if status is missing,
					// no toast is shown at all.
					int status = arg0.getInt("status");
						if(status==1){
							updateBindData();
						}
					ToastUtil.show(MoblieNumberActivity.this,arg0.getString("msg"));
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		},params);
		requestQueue.add(request);
	}
	//解绑
	private void requestUnBind(){
		final ProgressDialog dialog=new ProgressDialog(MoblieNumberActivity.this);
		dialog.setMessage("Uploading...");
		dialog.show();

		String url=AppConfig.getHostUrl("WomanMama", "unbind_other_account");

		Map<String, String> params=new HashMap<String, String>();
		// Sends unbindType as the account type to remove. The response only calls
		// updateUnBindData, which has an empty body, and then shows msg as a toast.
		params.put("type", unbindType);
		NormalPostRequest request=new NormalPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
					updateUnBindData();
				try {
					ToastUtil.show(MoblieNumberActivity.this,arg0.getString("msg"));
				} catch (Exception e) {
				}
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		},params);
		requestQueue.add(request);
	}
	/**
	 * 请求手机验证码
	 */
	private void requestPhoneCode(String phone){
		// Asks the server to text a code to phone. Only status 1 opens the code-entry dialog; any
		// other status shows the server's msg. No progress dialog is shown, and the error callback
		// does nothing.
		String url = AppConfig.getHostUrl("WomanMama", "sendModifyPhoneSMS");
		//post请求数据
		Map<String, String> params=new HashMap<String, String>();
		params.put("phone", phone);
		NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					if(response.has("status")&&response.getInt("status")==1){
						inputTelNum();
					}else{
						ToastUtil.showToast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		},params);
		requestQueue.add(request);
	}


	/**
	 * 绑定手机
	 */
	private void requestBindPhone(String phone,String code){
		final ProgressDialog dialog=new ProgressDialog(MoblieNumberActivity.this);
		dialog.setMessage("Uploading...");
		dialog.show();

		// Posts the number and the entered code to modifyPhone. On status 1, updateBindData
		// redraws the phone button only if type is phone.
		String url = AppConfig.getHostUrl("WomanMama", "modifyPhone");
		//post请求数据
		Map<String, String> params=new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					if(response.has("status")&&response.getInt("status")==1){
						updateBindData();
					}else{
						ToastUtil.showToast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		},params);
		requestQueue.add(request);
	}

	private void bindTel(){
		Intent intent=new Intent(MoblieNumberActivity.this,RegisterActivity.class);
		intent.putExtra("isModifPhone", true);
		// Request code 1211 is matched in onActivityResult, which reloads the bind states only
		// when RegisterActivity finishes with RESULT_OK.
		startActivityForResult(intent, 1211);
	}
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && requestCode==1211){
			requestBindStates();
		}
	}
	private void inputTelNum(){
		final EditText editText=new EditText(MoblieNumberActivity.this);
		// Digits-only keyboard. On confirm the entry is trimmed, and an empty code shows an error
		// toast instead of sending a request.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(MoblieNumberActivity.this).setView(editText).setTitle(getString(R.string.input_verification_code)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String s = editText.getEditableText().toString().trim();
				if(!TextUtils.isEmpty(s)){
					// The code is sent with currentPhone, the number from the last bind-state
					// load.
					requestBindPhone(currentPhone,s);
				}else {
					ToastUtil.show(MoblieNumberActivity.this,getString(R.string.input_verification_code_error));
				}
			}
		}).setNegativeButton(getString(R.string.cancel),null).show();
	}
	/**
	 * msg.what is ignored: any message builds params from the stored type, type_uid and
	 * access_token, keeping only the non-empty ones, and starts requestBind. For example, with
	 * type null, type_uid "42" and an empty token, only type_uid is sent, plus the device entry
	 * that requestBind adds.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Map<String,String> params=new HashMap<String, String>();
			if(type!=null&&type.length()>0){
				params.put("type", type);
			}
			if(type_uid!=null&&type_uid.length()>0){
				params.put("type_uid", type_uid);
			}
			if(access_token!=null&&access_token.length()>0){
				params.put("access_token", access_token);
			}
				requestBind(params);

		}
	};
	/**
	 * Copies type, type_uid and access_token from the event when present, then binds with the
	 * event's whole map, so any other keys in it are posted too. A null or empty map does nothing.
	 */
	public void onEventMainThread(BindWXEvent event) {
		final HashMap<String, String> map = event.getMap();
		if(map==null||map.size()==0){
			return;
		}
		if(map.containsKey("type")){
			type=map.get("type");
		}
		if(map.containsKey("type_uid")){
			type_uid=map.get("type_uid");
		}
		if(map.containsKey("access_token")){
			access_token=map.get("access_token");
		}


		requestBind(map);

	}
}
