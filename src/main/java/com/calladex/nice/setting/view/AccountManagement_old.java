/*
 * Account screen that shows whether a phone number is bound and runs binding flows against the
 * server through one Volley queue. On start it fetches the bind states, parses them with Gson and
 * updates the phone button. The button starts a two-dialog flow, phone number then verification
 * code, that ends in a bind request. A WeChat path, through ShareSDK callbacks or a BindWXEvent,
 * posts third-party login info instead. The fields type, type_uid, access_token and currentPhone
 * are shared across these asynchronous steps, so each callback reads values that an earlier step
 * wrote.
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
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.calladex.nice.setting.model.SettingModAndAct;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.wxapi.BindWXEvent;
import com.calladex.nice.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagement_old extends BaseFragmentActivity
        implements  PlatformActionListener{

    Platform qqPlat;

    private static final String SINA_WEIBO = "sina";
    private static final String QQ_PLAT = "qq";
    /**
     * The last bind-state list that parsed; it is null until the first response parses.
     */
    private List<BindStateItemBean> bindStateItemBeans;

    private Gson gson;
    private TextView title;

    private RequestQueue requestQueue;
    private Button tel;
    /**
     * The bind kind in progress. The button sets it to "phone"; ShareSDK or the event map set it
     * to a platform value. updateBindData acts only when it is "phone".
     */
    private String type;
    private String type_uid;
    private String access_token;
    private String refresh_token;
    private int expires_in;
    private String unbindType;
    private TextView tvBindTel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountmanagement);
        // initView must run first, because initData calls setText and setOnClickListener on the
        // views it found. setData returns at once here on a fresh screen: requestBindStates is
        // asynchronous, so bindStateItemBeans is still null, and the response calls setData again.
        initView();
        initData();
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue belongs to this activity (created in initData) and is stopped here when the
        // screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    public void initView() {
        title = (TextView) findViewById(R.id.title);

        tel = (Button) findViewById(R.id.butt_tel);
        tvBindTel = (TextView) findViewById(R.id.tv_bind_tel);
    }

    public void initData() {
        // These guards keep one queue and one Gson per activity even if initData runs again.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        if (gson == null) {
            gson = new Gson();
        }
        title.setText(R.string.account_management);

        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Set before bindTel so that updateBindData, after the code is verified,
                        // recognises a phone bind.
                        type = "phone";
                bindTel();
            }
        });
        requestBindStates();

    }
    private void setData() {
        // Null before the first response and after a parse failure.
        if (bindStateItemBeans == null) return;
        for (int i = 0;i<bindStateItemBeans.size();i++){
            BindStateItemBean bean = bindStateItemBeans.get(i);
            String type = bean.getType();
            int isBind = bean.getIsBind();
                // Entries of any type other than "phone" are ignored.
                if ("phone".equals(type)) {
                // An isBind of 1 means bound: the button is selected, labelled for replacement,
                // and the stored number is shown. Any other value shows the unbound label. A null
                // cellphone leaves tvBindTel's earlier text in place.
                if (isBind == 1) {
                    tel.setSelected(true);
                    tel.setText(R.string.replacement);
                    currentPhone = bean.getCellphone();
                    if (currentPhone != null) {
                        tvBindTel.setText(currentPhone);
                    }
                } else {
                    tel.setText(R.string.unbound);
                    tel.setSelected(false);
                }
            }
        }

    }

    /**
     * 更新绑定数据
     */
    private void updateBindData() {
        // Only the phone flow changes the screen here. When type holds a platform value from the
        // WeChat path, nothing is updated.
        if ("phone".equals(type)) {
            tel.setSelected(true);
            tel.setText(R.string.replacement);
            if (currentPhone != null) {
                tvBindTel.setText(currentPhone);
            }

        }

    }

    /**
     * 更新解绑数据
     */
    private void updateUnBindData() {

    }
    @Override
    public void onClick(View v) {
        // Only the back and reset-password ids are handled. The reset path opens RegisterActivity
        // with isModifPassword set to true.
        switch (v.getId()) {
            case R.id.img_back:
                finish();

                break;

            case R.id.resetpasswrod:
                Intent updatepwd = new Intent(this, RegisterActivity.class);
                updatepwd.putExtra("isModifPassword", true);
                startActivity(updatepwd);
                break;
            default:
                break;
        }
    }

    /**
     * Starts ShareSDK's WeChat user lookup with this activity as the listener, so the outcome
     * arrives in onComplete, onError or onCancel.
     */
    public void bindChat(){
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        WXEntryActivity.doWhat = 1031;
        platform.setPlatformActionListener(this);
        platform.SSOSetting(true);
        platform.showUser(null);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
        // Fills the shared bind fields from the platform's stored account data, then passes
        // control to handler, which builds and sends the request.
        type = platform.getName();
        type_uid = platform.getDb().getUserId();
        access_token = platform.getDb().getToken();
        handler.sendEmptyMessage(288);
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. handleMessage ignores msg.what and sends a bind for any message. Null or empty
     * fields are left out of params.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> params = new HashMap<>();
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
    @Override
    public void onCancel(Platform platform, int i) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
    }


    /**
     * 请求绑定状态
     */
    private void requestBindStates() {
        // Each request creates its own dialog and dismisses it in both the success and the error
        // callback.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();

        String methodName = AppConfig.getHostUrl(SettingModAndAct.MOD,
                SettingModAndAct.USER_BIND);
        // Sent with no parameters.
        HashMap<String, String> params = new HashMap<>();

        // The response is raw JSON text for an array. Gson parses it into BindStateItemBean
        // objects through a TypeToken, because a generic List type cannot be written as a class
        // literal.
        NormalPostRequestArray request = new NormalPostRequestArray(methodName, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Type type = new TypeToken<List<BindStateItemBean>>() {
                }.getType();
                try {
                    // On a JsonParseException, bindStateItemBeans keeps its earlier value and
                    // setData redraws from that.
                    bindStateItemBeans = gson.fromJson(s, type);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                setData();
                if (dialog != null)
                    dialog.dismiss();

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null)
                    dialog.dismiss();
            }
        },params);

        requestQueue.add(request);
    }

    /**
     * 网络请求绑定的均通过此接口
     */
    private void requestBind(Map<String, String> params) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // Both the ShareSDK path and the event path post here. device carries Build.MODEL and is
        // added to the caller's map in place, so a map received from an event gains that key too.
        String methodName = AppConfig.getHostUrl("NewRegister",
                "get_other_login_info");
        params.put("device", Build.MODEL);
        NormalPostRequest request = new NormalPostRequest(methodName, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject s) {
                if (dialog != null)
                    dialog.dismiss();
                try {
                    int status = s.getInt("status");
                    // Status 1 updates the screen, and the server's msg is shown either way. A
                    // missing status or msg key throws inside the try; it is caught silently, so
                    // no toast appears.
                    if(status == 1){
                        updateBindData();
                    }
                    ToastUtil.show(AccountManagement_old.this, s.getString("msg"));
                } catch (Exception e) {

                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null)
                    dialog.dismiss();
            }
        }, params);

        requestQueue.add(request);
    }

    /**
     * 请求解绑接口
     */
    private void requestUnBind() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();

        String methodName = AppConfig.getHostUrl(SettingModAndAct.MOD,
                SettingModAndAct.USER_UNBIND);
        Map<String, String> params = new HashMap<>();
        params.put("type", unbindType);

        NormalPostRequest request = new NormalPostRequest(methodName, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject s) {
                // updateUnBindData runs before msg is read, whatever the response says.
                updateUnBindData();
                try{
                    ToastUtil.show(AccountManagement_old.this,s.getString("msg"));
                } catch (Exception e) {

                }

                if (dialog != null)
                    dialog.dismiss();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null)
                    dialog.dismiss();
            }
        },params);

        requestQueue.add(request);
    }

    /**
     * 请求验证码
     */
    private void requestPhoneCode(String phoneNumber) {

        // No progress dialog is shown and network errors are silent. Only a status other than 1
        // shows the server's msg.
        String methodName = AppConfig.getHostUrl(SettingModAndAct.MOD,
                SettingModAndAct.SEND_BIND_PHONE);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);

        NormalPostRequest request = new NormalPostRequest(methodName, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject s) {
                try{
                    // Status 1 opens the code dialog; the number waits in currentPhone for
                    // requestBindPhone.
                    if (s.has("status") && s.getInt("status") == 1) {
                        inputTelNum();
                    } else {
                        ToastUtil.showToast(s.getString("msg"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //没有提示
            }
        },params);

        requestQueue.add(request);
    }

    /**
     * Phone number shared by the dialogs. setData and bindTel write it; inputTelNum and
     * updateBindData read it.
     */
    private String currentPhone ;
    /**
     * 请求绑定手机
     */
    private void requestBindPhone(String phoneNumber,String code) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        String methodName = AppConfig.getHostUrl(SettingModAndAct.MOD,
               SettingModAndAct.TO_BIND_PHONE);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("code", code);

        NormalPostRequest request = new NormalPostRequest(methodName, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject s) {
                if (dialog != null)
                    dialog.dismiss();
                try {
                    // The update relies on type still holding "phone" from the button click. A
                    // WeChat callback arriving in between would change type, and updateBindData
                    // would then change nothing.
                    if (s.has("status") && s.getInt("status") == 1) {
                        updateBindData();
                    } else {
                        ToastUtil.showToast(s.getString("msg"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null)
                    dialog.dismiss();
            }
        },params);

        requestQueue.add(request);
    }

    private void bindTel() {
        final EditText editText = new EditText(this);
        // Numeric keyboard. The entry is trimmed and only checked for being non-empty, so "  123 "
        // is sent as "123".
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this).setView(editText)
                .setTitle(getString(R.string.please_input_phone_number))
                .setPositiveButton(R.string.CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the code request so the next dialog can send it with the
                        // code.
                        currentPhone = editText.getEditableText().toString().trim();
                        if (!TextUtils.isEmpty(currentPhone)) {
                            requestPhoneCode(currentPhone);
                        } else {
                            ToastUtil.show(AccountManagement_old.this,getString(R.string.phone_number_error));
                        }
                    }
                }).setNegativeButton(R.string.NOCONFIRM,null).show();

    }

    private void inputTelNum() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this).setView(editText)
                .setTitle(getString(R.string.input_verification_code))
                .setPositiveButton(R.string.CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = editText.getEditableText().toString().trim();
                        if (!TextUtils.isEmpty(code)) {
                            requestBindPhone(currentPhone,code);
                        } else {
                            ToastUtil.show(AccountManagement_old.this,
                                    getString(R.string.input_verification_code_error));
                        }
                    }
                }).setNegativeButton(R.string.NOCONFIRM,null).show();
    }

    /**
     * 微信服务器信息
     *
     * @param e
     */
    public void onEventMainThread(BindWXEvent e) {
        //收到发过来的消息
        HashMap<String, String> map = e.getMap();
        // A null or empty map ends handling without any request.
        if (map == null || map.size() == 0) {
            return;
        } else {
            if (map.containsKey("type")) {
                type = map.get("type");
            }
            if (map.containsKey("type_uid")) {
                type_uid = map.get("type_uid");
            }
            if (map.containsKey("access_token")) {
                access_token = map.get("access_token");
            }
            // The received map itself becomes the request parameters, so every key it holds is
            // posted, not only the three copied above.
            requestBind(map);
        }
    }

}
