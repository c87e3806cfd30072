/*
 * Sends verification-code and profile-completion requests, then moves the user to the next screen.
 * requestVerifyCode posts a phone number and reports the status through GetCodeListener and a
 * toast. requestAutoRegister shows the dialog, posts only the non-null profile fields, and on
 * status 1 clears other activities and opens HomeActivity. The two loginedGoto methods store a
 * login count, hide the keyboard, start the next screen and trim the activity stack.
 */
package com.calladex.nice.activate.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.view.firstlogin.ChooseDevice;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.ComperInputMethodManager;
import com.calladex.nice.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends registration and login requests for one activity. All instances share one Volley queue;
 * each owns its own progress dialog.
 */
public class RegisterRequestApi {

    /**
     * The queue is created once from the application context, so it outlives any single activity.
     */
    private static RequestQueue sharedQueue;
    private RequestQueue requestQueue;
    private Activity activity;
    private GetCodeListener mListener;
    /**
     * The dialog belongs to the activity's window. It is shown and hidden by requestAutoRegister
     * and dismissed by the navigation methods.
     */
    ProgressDialog dialog = null;
    /**
     * The count starts at 0 for each instance, so the first loginedGoto call on a new instance
     * writes 1.
     */
    private int mCount = 0;

    public RegisterRequestApi(Activity activity) {
        this.activity = activity;
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        requestQueue = sharedQueue;
        if (dialog == null) {
            // The dialog is built from the activity rather than the application context, because a
            // dialog needs an activity window.
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.loading));
        }
    }

    /**
     * Only requestVerifyCode calls this listener.
     */
    public void setGetCodeListener(GetCodeListener listener) {
        mListener = listener;
    }


    public interface GetCodeListener {
        void onSuccess();
        void onFailed();
    }

    /**
     * The mod and act values choose the endpoint through AppConfig.getHostUrl. The only form field
     * is phone.
     */
    public void requestVerifyCode(String mod,String act,String phone) {
        String url = AppConfig.getHostUrl(mod,act);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        NormalPostRequest normalPostRequest = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {
                            // If status is missing, getInt throws, the catch below runs, and
                            // neither listener callback fires.
                            int status = response.getInt("status");
                            Log.i("lhz", "" + status);
                            // Status 1 means success. Any other value calls onFailed first and
                            // then shows the server's msg. If msg is missing, getString throws
                            // after onFailed has already run.
                            if (status == 1) {
                                if (mListener != null) {
                                    mListener.onSuccess();
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onFailed();
                                }
                                String msg = response.getString("msg");
                                ToastUtil.show(activity, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // A network or HTTP error only shows a toast; the listener is not notified.
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(activity, activity.getString(com.calladex.nice.R.string.code_fail_check_network));
                    }
                }, params);

        requestQueue.add(normalPostRequest);
    }


    public void requestAutoRegister(String login, String uname, String birth_day, String password,String code,String flag,
                                    String last_period,String period_cycle, String period_day,String expected_date,
                                    String height,String weight,String type, String type_uid, String access_token){
        // The dialog is shown before the request is queued, and both callbacks below hide it.
        dialog.show();
        String url = AppConfig.getHostUrl("WomanMama", "perfect_info");
        Map<String, String> params = new HashMap<>();

        // A null argument leaves its key out of the form. An empty string is still sent as an
        // empty value.
        if (flag!= null) {
            params.put("flag", flag);
        }

        if (login!= null) {
            params.put("login", login);
        }

        if (password!= null) {
            params.put("password", password);
        }

        if (code!= null) {
            params.put("code", code);
        }

        if (height!= null) {
            params.put("height", height);
        }

        if (weight!= null) {
            params.put("weight", weight);
        }

        if (uname!= null) {
            params.put("uname", uname);
        }

        if (birth_day!= null) {
            params.put("birth_day", birth_day);
        }

        if (period_cycle!= null) {
            params.put("period_cycle", period_cycle);
        }

        if (last_period!= null) {
            params.put("last_period", last_period);
        }

        // The parameter period_day is sent under the key "period_days".
        if (period_day!= null) {
            params.put("period_days", period_day);
        }

        if (expected_date!= null) {
            params.put("expected_date", expected_date);
        }

        if (type!= null) {
            params.put("type", type);
        }

        if (type_uid!= null) {
            params.put("type_uid", type_uid);
        }

        if (access_token!= null) {
            params.put("access_token", access_token);
        }

        // The device model is always sent, whatever the other arguments are.
        params.put("device", Build.MODEL);
        NormalPostRequest morePostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is hidden for every response and dismissed only on success.
                if (dialog != null) {
                    dialog.hide();
                }
                try {
                    // If the response has no status, nothing is shown apart from hiding the
                    // dialog.
                    if (jsonObject != null && jsonObject.has("status")) {
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(activity, HomeActivity.class);
                            // Every activity except HomeActivity is popped before a new
                            // HomeActivity is started.
                            AppActivityManager.getScreenManager().popAllActivityExceptOne(
                                    HomeActivity.class);
                            activity.startActivity(intent);
                        } else if (status == 0) {
                            // Status values other than 0 and 1 produce no message.
                            ToastUtil.showToast("" + jsonObject.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, from JSON parsing or from navigation, ends in the same
                    // generic error toast.
                    ToastUtil.show(activity, R.string.error);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error hides the dialog without showing a message.
                if (dialog != null) {
                    dialog.hide();
                }
            }
        }, params);
        requestQueue.add(morePostRequest);

    }

    public void loginedGotoChooseDevice() {
        // Pre-increment stores the count after this call: 1 on the first call for this instance.
        SharedPreferencesUtil.put("config", "logingcounts", ++mCount);
        ComperInputMethodManager.hideSoftInput(activity);
        Intent intent = new Intent(activity, ChooseDevice.class);
        activity.startActivity(intent);
        if (dialog != null) {
            dialog.dismiss();
        }

        // This runs after ChooseDevice has started, so the new screen is already on the stack when
        // the others are popped.
        AppActivityManager.getScreenManager().popAllActivityExceptOne(
                HomeActivity.class);
    }

    /**
     * Same as loginedGotoChooseDevice, except that it opens HomeActivity.
     */
    public void loginedGoto() {
        SharedPreferencesUtil.put("config", "logingcounts", ++mCount);
        ComperInputMethodManager.hideSoftInput(activity);
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        if (dialog != null) {
            dialog.dismiss();
        }


        AppActivityManager.getScreenManager().popAllActivityExceptOne(
                HomeActivity.class);
    }
}
