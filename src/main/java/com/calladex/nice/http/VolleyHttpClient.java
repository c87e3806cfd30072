/*
 * Sends GET, PUT, POST and DELETE requests through one shared, lazily built Volley queue, and for
 * every method adds the parameter map to the URL as query pairs. Each call checks connectivity
 * first. With no network, the listener gets onStart, a failure with code -2 and onFinish straight
 * away, and nothing is queued. Otherwise a VolleyHttpRequest wrapping the VolleyHttpListener is
 * queued and onStart fires. The outcome later reaches the same AsyncTaskListener through
 * VolleyHttpListener.
 */
package com.calladex.nice.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.utils.AppStatusUtil;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.StringUtil;

import java.util.Map;
import java.util.Set;

public class VolleyHttpClient {
    /**
     * Shared by every call; built on first use in getRequestQueue from the application context.
     */
    private static RequestQueue mRequestQueue;

    public static <T> void get(String url, Map<String, String> paramsMap, VolleyHttpListener<T> listener) {
        deal(Request.Method.GET, url, paramsMap, listener);
    }

    public static <T> void put(String url, Map<String, String> paramsMap, VolleyHttpListener<T> listener) {
        deal(Request.Method.PUT, url, paramsMap, listener);
    }

    public static <T> void post(String url, Map<String, String> paramsMap, VolleyHttpListener<T> listener) {
        deal(Request.Method.POST, url, paramsMap, listener);
    }

    public static <T> void delete(String url, Map<String, String> paramsMap, VolleyHttpListener<T> listener) {
        deal(Request.Method.DELETE, url, paramsMap, listener);
    }

    /**
     * 处理请求
     */
    private static <T> void deal(int method, String url, Map<String, String> paramsMap, VolleyHttpListener<T> listener) {
        // A result of -1 from getNetworkType is taken as no connection; the failure goes to the
        // AsyncTaskListener the request would have used.
        if (-1 == AppStatusUtil.getNetworkType()) {
            onNetworkError(listener.getAsyncTaskListener());
            return;
        }
        VolleyHttpRequest<T> request = new VolleyHttpRequest<>(method, initUrl(url, paramsMap), listener);
        getRequestQueue().add(request);
        // onStart runs on the calling thread only after add, so the request is already queued when
        // the callback fires.
        listener.getAsyncTaskListener().onStart();
    }

    /**
     * 拼装请求的URL
     */
    private static String initUrl(String url, Map<String, String> paramsMap) {
        // Every pair is prefixed with "&" and appended in the map's iteration order, the value
        // URL-encoded (a space or "&" in a value would otherwise break the request). The url must
        // already hold its query start. For example, "a?x=1" with {k=v} becomes "a?x=1&k=v". A null
        // map leaves the url unchanged.
        StringBuilder stringBuilder = new StringBuilder();
        if (paramsMap != null) {
            Set<Map.Entry<String, String>> entries = paramsMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                stringBuilder.append("&");
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(android.net.Uri.encode(entry.getValue()));
            }
        }
        url += stringBuilder.toString();
        LogUtils.d("url:" + url);
        return url;
    }

    /**
     * 没有网络的时候
     */
    private static <T> void onNetworkError(AsyncTaskListener<T> listener) {
        listener.onStart();
        // Code -2 is the same code VolleyHttpListener reports for Volley transport errors, so
        // callers see one code for both.
        listener.onFailure(new FailureBean(-2, StringUtil.getStringByResId(R.string.nerwork_request_failed)));
        listener.onFinish();
    }

    /**
     * Double-checked creation under the class lock keeps two threads from each building a queue.
     */
    private static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            synchronized (VolleyHttpClient.class) {
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(MetaComperApplication.getContext());
                }
            }
        }
        return mRequestQueue;
    }
}
