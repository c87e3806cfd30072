/*
 * Turns a raw Volley response into AsyncTaskListener callbacks. A Volley error becomes a -2
 * failure. A body is decoded and screened by invalid for the server's token-expired code and for
 * status "0" errors. It is then handed over as a String or parsed with Gson into mType, and a
 * parse failure reports -3. Each outcome calls onFailure or onSuccess, then onFinish.
 */
package com.calladex.nice.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.nice.R;
import com.calladex.nice.activate.view.UserLogin;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.utils.GsonUtils;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.StringUtil;
import com.calladex.nice.utils.ToastUtil;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 自定义Volley请求结果回调
 */

public class VolleyHttpListener<T> implements Response.ErrorListener, Response.Listener<byte[]> {
    private AsyncTaskListener<T> mListener;
    /**
     * Target type for Gson; String.class means the body is passed through unparsed.
     */
    private Type mType;

    public VolleyHttpListener(Type type, AsyncTaskListener<T> listener) {
        mType = type;
        mListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        mListener.onFailure(new FailureBean(-2, volleyError.getMessage()));
        mListener.onFinish();
    }

    @Override
    public void onResponse(byte[] bytes) {
        // Decoded with the platform default charset; no response header is consulted.
        String responseJson = new String(bytes);
        LogUtils.d(responseJson);

        // When invalid returns true it has already called onFailure and onFinish, so returning
        // here prevents a second onFinish.
        if (invalid(responseJson)) {
            return;
        }

        T result;
        try {
            // Unchecked cast: it matches only when the caller pairs String.class with a String
            // result type.
            if (mType.equals(String.class)) {     //直接返回String
                result = (T) responseJson;
            } else {
                result = GsonUtils.getInstance().fromJson(responseJson, mType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Code -3 marks a body that could not be turned into mType, for example JSON whose
            // shape does not match the type.
            mListener.onFailure(new FailureBean(-3, StringUtil.getStringByResId(R.string.parse_error)));
            mListener.onFinish();
            return;
        }
        // The finally block runs onFinish even if onSuccess throws; the exception still propagates
        // afterwards.
        try {
            mListener.onSuccess(result);
        } finally {
            mListener.onFinish();
        }
    }

    /**
     * Returns true only after fully reporting the response. Code "00001" sends the user to the
     * login screen and clears local data. Status "0" reports -1 with the server's msg when it is
     * non-empty, otherwise a generic message. A body without either marker returns false and goes
     * on to normal parsing.
     */
    private boolean invalid(String responseJson) {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject.has("code") && "00001".equals(jsonObject.getString("code"))) {
                //Token失效的处理
                Context context = MetaComperApplication.getContext();
                ToastUtil.show(context, R.string.token_invalid);
                SharedPreferencesUtil.put("config", "HAS_STARTED_HOMEACTIVITY", false);
                Intent intent = new Intent(context, UserLogin.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because an application context, not an
                // activity, starts UserLogin.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
                mListener.onFailure(new FailureBean(-3, StringUtil.getStringByResId(R.string.token_invalid)));
                mListener.onFinish();
                // Local data is cleared only after the listener has been told of the failure.
                DBHelper.getInstance().clearAllData();
            } else if (jsonObject.has("status") && "0".equals(jsonObject.getString("status"))) {
                String errMsg = StringUtil.getStringByResId(R.string.input_abnormal);
                if (jsonObject.has("msg")) {
                    String msgDetail = jsonObject.getString("msg");
                    if (!TextUtils.isEmpty(msgDetail)) {
                        errMsg = msgDetail;
                    }
                }
                mListener.onFailure(new FailureBean(-1, errMsg));
                mListener.onFinish();
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets VolleyHttpClient fire onStart and the offline failure on the same callback object that
     * receives the response.
     */
    public AsyncTaskListener<T> getAsyncTaskListener() {
        return mListener;
    }
}
