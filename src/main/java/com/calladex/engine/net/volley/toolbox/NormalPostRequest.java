/*
 * Sends a form-encoded POST, then decodes the reply with the charset from the response headers and
 * parses it into a JSONObject on Volley's worker thread. On delivery, a top-level "code" of
 * "00001" is treated as an expired login. In that case the token, a stored config flag and the
 * local database are cleared, the login screen is started, and the error listener gets an empty
 * VolleyError. Any other reply reaches the success listener, and each request gets a single
 * attempt.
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
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.UserLogin;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A canned request for getting an object at a given URL as a JSONObject.
 */
public class NormalPostRequest extends Request<JSONObject> {
	/** Default timeout for network operations. */
	public static final int TIMEOUT_SECONDS = 15000;

	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mMap;
	Response.ErrorListener mErrorListener;

	/**
	 * Instantiates a new request to get the object at the given URL as a JSONObject, with POST
	 * parameters.
	 */
	public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
							 Response.ErrorListener errorListener, Map<String, String> MapPostParams) {
		// Method 1 is Volley's Request.Method.POST; the base class also keeps the error listener
		// so network and parse failures reach it.
		super(1, url, errorListener);
		mListener = listener;
		mErrorListener = errorListener;
		mMap = MapPostParams;
		Log.d("mateUrl", url);
		// Zero retries with a 1.0 multiplier means one attempt, timed out after TIMEOUT_SECONDS
		// milliseconds.
		setRetryPolicy(new DefaultRetryPolicy(
			NormalPostRequest.TIMEOUT_SECONDS,
			0,
			1.0F));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes these pairs as the body; a null or empty map sends no body.
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// HttpHeaderParser falls back to ISO-8859-1 when the Content-Type header carries no
			// charset.
			String jsonString = new String(response.data,
				HttpHeaderParser.parseCharset(response.headers));
			Log.d("mateData", jsonString);
			return Response.success(new JSONObject(jsonString),
				HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			// A body that is not a JSON object, such as an array or empty text, ends here as a
			// ParseError, so deliverResponse never sees it.
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		String code = null;
		try {
			// Any failure while reading the field is swallowed and leaves code null, so the reply
			// goes to the success listener.
			if (response != null && response.has("code")) {
				code = response.getString("code");
			}
		} catch (Exception e) {
		}
		// Example: {"code":"00001"} takes the logout branch, while {"code":"0"} or a reply with no
		// code key calls mListener.
		if(code != null && "00001".equals(code)){
			Token.getInstance().clearAll();
			Context context = MetaComperApplication.getContext();
			ToastUtil.show(context, R.string.token_invalid);
			SharedPreferencesUtil.put("config", "HAS_STARTED_HOMEACTIVITY",false);
			Intent intent = new Intent(context, UserLogin.class);
			// The application context is not an Activity, so starting one from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
			DBHelper.getInstance().clearAllData();
			// The error listener runs only after the cleanup, and the success listener never sees
			// this reply.
			mErrorListener.onErrorResponse(new VolleyError());
		}else{
			mListener.onResponse(response);
		}
	}
}
