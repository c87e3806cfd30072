/*
 * Sends one user-info change as a POST to the host's WomanMama modify endpoint through Volley.
 * When the reply's status is 1, it starts a follow-up RequestUserInfoBackground.requestUserInfo
 * call.
 */
package com.calladex.nice.userInfo;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.userInfo.model.RequestUserInfoBackground;
import com.calladex.nice.utils.StringUtil;
import com.calladex.nice.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoRequest {
	private static RequestQueue requestQueue;

	/**
	 * 用户信息的修改请求
	 * 
	 * @param activity
	 * @param key
	 * @param value
	 */
	public static void requestModify(final Activity activity, String keys, String key, String value) {
		// Each call shows its own progress dialog; all calls share one request queue. Both the
		// success and error listeners dismiss the dialog.
		final ProgressDialog dialog = new ProgressDialog(activity);
		// 加载到组件的请求队列
		if (requestQueue == null) {
			// Built from the application context so that the static queue does not hold on to the
			// first calling activity.
			requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
		}
		dialog.setMessage(StringUtil.getStringByResId(R.string.loading));
		dialog.show();
		Map<String, String> data = new HashMap<String, String>();
		data.put("key", key);
		data.put("val", value);
		String url = AppConfig.getHostUrl("WomanMama", "modify");
		requestQueue.add(new NormalPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A missing status or msg throws, and the empty catch swallows it; the dialog
					// below is still dismissed because the dismissal sits after the try.
					int status = response.getInt("status");
					String msg = response.getString("msg");
					// The server's msg is shown whatever the status, and only status 1 triggers
					// the refresh request.
					ToastUtil.show(activity, msg);
					if (status == 1) {
						RequestUserInfoBackground rb = new RequestUserInfoBackground(activity);
						rb.requestUserInfo();
					}
				} catch (Exception e) {
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Unlike the success path, this toast is shown without the activity.
				ToastUtil.showToast(R.string.network_request_failed);
			}
		}, data));
	}
}
