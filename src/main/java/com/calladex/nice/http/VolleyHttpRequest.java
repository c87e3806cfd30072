/*
 * A Volley request whose result is the raw body bytes, cached according to the response headers
 * and passed straight to VolleyHttpListener.onResponse; errors reach the same listener through the
 * base class.
 */
package com.calladex.nice.http;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 自定义Volley框架请求回调
 */

public class VolleyHttpRequest<T> extends Request<byte[]> {
    private VolleyHttpListener<T> mListener;

    public VolleyHttpRequest(int method, String url, VolleyHttpListener<T> listener) {
        super(method, url, listener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(byte[] bytes) {
        mListener.onResponse(bytes);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Log.i("VolleyHttpRequest", "" + new String(response.data));
        // No decoding here; charset handling and JSON parsing happen in the listener.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
