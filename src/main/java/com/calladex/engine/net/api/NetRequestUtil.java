/*
 * One process-wide instance, created lazily, sends form POST requests through a Volley queue that
 * is built on first use from the application context. It also downloads files with a blocking
 * HttpURLConnection. POST results reach a ResultListener as the raw response string or an error
 * message, and Volley delivers both on the main thread. Downloads report nothing back and only log
 * failures.
 */
package com.calladex.engine.net.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.baseclass.MetaComperApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求：表单 POST，返回原始字符串；以及图片下载。
 */
public class NetRequestUtil {

	private static final String TAG = "NetRequestUtil";
	private static final int TIMEOUT_MS = 15000;
	private static NetRequestUtil instance;
	private RequestQueue requestQueue;

	private NetRequestUtil() {
	}

	public static synchronized NetRequestUtil getInstance() {
		if (instance == null) {
			instance = new NetRequestUtil();
		}
		return instance;
	}

	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(MetaComperApplication.getContext());
		}
		return requestQueue;
	}

	/**
	 * POST 表单，结果在主线程回调。
	 */
	public void postRequest(String url, final Map<String, String> params, final ResultListener listener) {
		Log.d(TAG, url);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Some Volley errors carry no message, for example a timeout, so the
						// error's toString is sent instead.
						listener.onFail(error.getMessage() == null ? error.toString() : error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley encodes this map as the POST form body.
				return params;
			}
		};
		// A 15-second timeout with no retries and a backoff multiplier of 1, so a slow server
		// fails after one attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0F));
		getRequestQueue().add(request);
	}

	/**
	 * 下载图片到 dirPath/fileName（在调用线程中执行）。
	 */
	public void downloadImageFormNet(String imgUrl, String fileName, String dirPath) {
		HttpURLConnection conn = null;
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// This blocks the calling thread, so it must not run on the main thread, where Android
			// throws NetworkOnMainThreadException.
			conn = (HttpURLConnection) new URL(imgUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			InputStream in = conn.getInputStream();
			// An existing file with this name is overwritten.
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			// Failures are only logged, so the caller cannot tell that a download failed.
			Log.e(TAG, "download failed: " + imgUrl, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ResultListener {
		void onSuccess(String result);

		void onFail(String errMsg);
	}
}
