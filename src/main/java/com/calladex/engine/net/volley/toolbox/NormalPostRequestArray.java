/*
 * Sends the same kind of POST as NormalPostRequest, but passes the reply on as raw text, so JSON
 * arrays and non-JSON bodies reach the caller. Only a body that JsonUtils classes as a JSON object
 * is parsed on delivery. A "code" of "00001" there triggers the same logout and cleanup, without
 * the toast, and then the error listener is called. Everything else goes to the success listener
 * unchanged, and each request gets one attempt.
 */
package com.calladex.engine.net.volley.toolbox;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.UserLogin;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A canned request for getting the response at a given URL as a String.
 */
public class NormalPostRequestArray extends Request<String> {
	/** Default timeout for network operations. */
	public static final int TIMEOUT_SECONDS = 15000;

	private Response.Listener<String> mListener;
	private Map<String, String> mMap;
	private Response.ErrorListener errorListener;

	/**
	 * Instantiates a new request to get the response at the given URL as a String, with POST
	 * parameters.
	 */
	public NormalPostRequestArray(String url, Response.Listener<String> listener,
								  Response.ErrorListener errorListener, Map<String, String> MapPostParams) {
		// Method 1 is Volley's Request.Method.POST.
		super(1, url, errorListener);
		Log.d("mateUrl",url);
		mListener = listener;
		this.errorListener = errorListener;
		mMap = MapPostParams;
		// With no retries, there is one attempt with a TIMEOUT_SECONDS millisecond timeout.
		setRetryPolicy(new DefaultRetryPolicy(
			NormalPostRequestArray.TIMEOUT_SECONDS,
			0,
			1.0F));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes these pairs as the body; a null or empty map sends none.
		return mMap;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
				HttpHeaderParser.parseCharset(response.headers));
			Log.d("mateData", jsonString);
			// No JSON parsing happens here, so only an unsupported charset makes this step fail.
			return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		// Example: "[1,2]" goes straight to mListener, while {"code":"00001"} enters the logout
		// check.
		if(JsonUtils.getJSONType(response).equals(JsonUtils.JSON_TYPE.JSON_TYPE_OBJECT)){
			try {
				JSONObject jsonObject = new JSONObject(response);
				String code = null;
				if (jsonObject.has("code")) {
					code = jsonObject.getString("code");
				}
				// For a missing code or any other value, the original string, not the parsed
				// object, is handed to mListener.
				if(code != null && "00001".equals(code)){
					Token.getInstance().clearAll();
					Context context = MetaComperApplication.getContext();
					SharedPreferencesUtil.put("config", "HAS_STARTED_HOMEACTIVITY",false);
					Intent intent = new Intent(context, UserLogin.class);
					// NEW_TASK is needed because the application context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
					DBHelper.getInstance().clearAllData();
					errorListener.onErrorResponse(new VolleyError());
				}else{
					mListener.onResponse(response);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Text that passes the object check but still fails to parse reaches the caller as
				// a ParseError instead of the raw text.
				errorListener.onErrorResponse(new ParseError(e));
			}
		}else{
			mListener.onResponse(response);
		}
	}
}
