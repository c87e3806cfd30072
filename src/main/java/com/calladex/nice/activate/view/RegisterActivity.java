/*
 * Collects a phone number, sends an SMS verification code, and submits that code for one of five
 * flows: registration, password recovery, password change, phone change, or binding a phone to a
 * third-party account. The flow is chosen by boolean intent extras that initData reads. onCreate
 * runs initView, initListener and initData in that order. A get-code tap sends the SMS through
 * FunctionVerifyCode. A next-step tap checks the code through requestCheckVerify or
 * requestRegister on a Volley queue, then navigates. The social icons authorize through ShareSDK,
 * whose callbacks are posted to handler2, so loginOther runs on the main thread, stores the
 * returned tokens and routes the user onward.
 */
package com.calladex.nice.activate.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.twitter.Twitter;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.CountryCode;
import com.calladex.nice.activate.model.LoginData;
import com.calladex.nice.activate.model.LoginFail;
import com.calladex.nice.activate.model.LoginSuccess;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.firstlogin.OldUserLogin;
import com.calladex.nice.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.baseclass.GrowingIOConfig;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.DataSyncHelper;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.utils.ComperInputMethodManager;
import com.calladex.nice.utils.FunctionVerifyCode;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.SociaxUIUtils;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements TextWatcher {

    protected static final String TAG = "RegisterActivity";
    /**
     * Message codes for handler2. The listener in authorize sends COMPLETE with the Platform as
     * obj, and sends ERROR for both an error and a cancel.
     */
    private static final int MSG_AUTH_COMPLETE = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_CANCEL = 3;

    private Button bt_next_step;
    private TextView tv_getVerify;
    private EditText ed_phone, ed_password;
    private EditText ed_verifycode;
    private FunctionVerifyCode verify;

    private String phone;
    private String code;
    private String password;

    /**
     * Passed unchanged into FunctionVerifyCode on each next-step tap; the code shown never changes
     * it.
     */
    private boolean isOauthVerifycodeSuccess = false;
    /**
     * Mode flags filled from intent extras in initData; modes are tested in the order forget,
     * modify password, modify phone, bind third, with plain registration as the fallback.
     */
    private boolean isForget = false;
    private boolean isBindThird = false;
    private boolean isModifPhone = false;
    /**
     * One-shot flag: the Google click sets it just before authorize, and authorize clears it after
     * turning SSO off for that call.
     */
    private boolean isGoogle = false;

    private String type;
    private String type_uid;
    private String access_token;

    private LinearLayout ll_logos;
    private ImageView iv_facebook;
    private ImageView iv_twitter;
    private ImageView iv_google;
    private ImageView iv_drop_down;

    private RequestQueue requestQueue;
    private ProgressDialog dialog;
    private RelativeLayout rl_text;
    /**
     * Incremented by loginedGoto and written under "logingcounts". It starts at 0 for each new
     * activity instance, so the first login through an instance stores 1.
     */
    private int mCount;
    private TextView tv_area_code;
    private TextView mtitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haohao_register);

        initView();

        initListener();

        initData();
    }

    /**
     * Moves ShareSDK callbacks onto the main thread. COMPLETE continues with loginOther on the
     * authorized Platform, and ERROR or CANCEL only hides the progress dialog.
     */
    private Handler handler2 = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTH_COMPLETE: {
                    Platform platform3 = (Platform) msg.obj;
                    loginOther(platform3);
                }
                break;
                case MSG_AUTH_ERROR: {
                    if (dialog != null) {
                        dialog.hide();
                    }
                }
                break;
                case MSG_AUTH_CANCEL: {
                    if (dialog != null) {
                        dialog.hide();
                    }
                }
                break;
            }
        }
    };
    private boolean isModifPassword = false;
    /**
     * Runs the four DataSyncHelper calls off the main thread after a successful third-party login.
     * An AsyncTask instance can be executed only once; a second execute throws
     * IllegalStateException.
     */
    private AsyncTask asyncTaskPullData = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] objects) {
            DataSyncHelper.getInstance().syncTemperaturePull();
            DataSyncHelper.getInstance().updataTongfang();
            DataSyncHelper.getInstance().syncMensesPull();
            DataSyncHelper.getInstance().syncFetalPull();
            return null;
        }
    };
    /**
     * Set on the first get-code tap that gets past the network check. It is one of three
     * conditions that enable the next-step button, together with a non-empty phone and a
     * four-character code.
     */
    private boolean isSendOver = false;

    public void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        // For English the area code label starts as +1; otherwise it keeps the layout's text.
        // getCountryCode later needs this text to contain a plus sign.
        if (LanguageUtil.isEnglish()) {
            tv_area_code.setText("+1");
        }
        bt_next_step = (Button) findViewById(R.id.bt_next_step);
        tv_getVerify = (TextView) findViewById(R.id.tv_getVerify);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_verifycode = (EditText) findViewById(R.id.ed_verifycode);
        // The activity itself watches both fields, so onTextChanged recomputes the next-step
        // button on every edit.
        ed_phone.addTextChangedListener(this);
        ed_verifycode.addTextChangedListener(this);
        // Get-code starts disabled; the extra phone watcher in initListener enables it once the
        // phone field has text.
        tv_getVerify.setEnabled(false);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);

        ll_logos = (LinearLayout) findViewById(R.id.ll_logos);
        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        iv_twitter = (ImageView) findViewById(R.id.iv_twitter);
        iv_google = (ImageView) findViewById(R.id.iv_google);

        iv_drop_down = (ImageView) findViewById(R.id.iv_drop_down);
        iv_drop_down.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RegisterActivity.this, ChooseCountryActivity.class);
                // Request code 1030 is matched in onActivityResult, which writes the chosen
                // country code into tv_area_code.
                RegisterActivity.this.startActivityForResult(intent, 1030);
            }
        });

        iv_facebook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Platform plat = ShareSDK.getPlatform(RegisterActivity.this, Facebook.NAME);
                authorize(plat);
            }
        });
        iv_twitter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Platform plat = ShareSDK.getPlatform(RegisterActivity.this, Twitter.NAME);
                authorize(plat);
            }
        });

        iv_google.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Platform plat = ShareSDK.getPlatform(RegisterActivity.this, GooglePlus.NAME);
                // Google needs its client app installed; without it the user only sees a toast and
                // no authorization starts.
                if (!plat.isClientValid()) {
                    ToastUtil.show(RegisterActivity.this, getString(R.string.not_install_google));
                } else {
                    isGoogle = true;
                    authorize(plat);
                }
            }
        });
    }

    /**
     * Starts ShareSDK authorization for the given platform. A stored session that has a user id is
     * removed first, so a fresh authorization is always done. The listener only forwards results
     * to handler2, because ShareSDK may call it off the main thread. showUser(null) requests the
     * signed-in user's own profile, which triggers authorization.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (userId != null) {
                plat.removeAccount(true);
            }
        }

        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                handler2.sendEmptyMessage(MSG_AUTH_ERROR);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Message msg = Message.obtain();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = platform;
                handler2.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler2.sendEmptyMessage(MSG_AUTH_ERROR);
            }
        });

        // SSO is on for Facebook and Twitter and off for Google, after which the one-shot Google
        // flag is reset.
        if (isGoogle) {
            plat.SSOSetting(false);
            isGoogle = false;
        } else {
            plat.SSOSetting(true);
        }
        plat.showUser(null);
    }

    /**
     * Posts the authorized platform's name, user id, token and token secret to the get_other_login
     * endpoint; devices is sent as a single space. A JSON parse failure or a status other than 0
     * or 1 only hides the dialog. Status 0 toasts the server message. Status 1 stores the tokens
     * and uid, clears local data, starts the background sync, saves the login and routes the user.
     */
    public void loginOther(Platform plat) {
        if (plat == null) {
            return;
        }
        String url = AppConfig.getHostUrl("WomanLogin", "get_other_login");
        final Map<String, String> params = new HashMap<String, String>();
        params.put("type", plat.getName());
        params.put("type_uid", plat.getDb().getUserId());
        params.put("access_token", plat.getDb().getToken());

        params.put("refresh_token", plat.getDb().getTokenSecret());
        params.put("devices", " ");

        VolleyHttpClient.post(url, params, new VolleyHttpListener<String>(String.class, new AsyncTaskListener<String>() {

            @Override
            public void onSuccess(String result) {
                JSONObject jobject = null;
                try {
                    jobject = new JSONObject(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Gson gson = new Gson();

                if (dialog != null) {
                    dialog.hide();
                }
                if (jobject != null && jobject.has("status")) {

                    try {
                        int status = jobject.getInt("status");
                        if (status == 0) {
                            LoginFail loginFail = gson.fromJson(jobject.toString(), LoginFail.class);
                            ToastUtil.show(RegisterActivity.this, loginFail.getMsg());

                        } else if (status == 1) {
                            LoginSuccess loginSuccess = gson.fromJson(jobject.toString(), LoginSuccess.class);
                            LoginData loginData = new LoginData();
                            // Token, secret and uid are saved before any navigation, so the
                            // screens opened below can read them.
                            Token.getInstance().saveToken(loginSuccess.getOauth_token());
                            Token.getInstance().saveTokenSecret(loginSuccess.getOauth_token_secret());
                            Token.getInstance().saveUid(loginSuccess.getUid());
                            GrowingIOConfig.growingIOLogin(loginSuccess.getUid());
                            // Local database contents are cleared before asyncTaskPullData starts
                            // its sync calls.
                            DBHelper.getInstance().clearAllData();
                            DBHelper.getInstance().clearAllData();
                            asyncTaskPullData.execute();
                            loginData.saveLoginSuccess(loginSuccess);
                            // need_perfect must be present, because equals is called on it. With
                            // "1", an is_new of "0" opens OldUserLogin, while an empty or any
                            // other is_new opens PreRegisterActivity. Any other need_perfect value
                            // goes to loginedGoto. Each route clears the activity stack except its
                            // target.
                            if (loginSuccess.getNeed_perfect().equals("1")) {
                                Token.getInstance().saveNeed_perfect(true);
                                if (!TextUtils.isEmpty(loginSuccess.getIs_new()) && loginSuccess.getIs_new().equals("0")) {
                                    Intent intent = new Intent(RegisterActivity.this, OldUserLogin.class);
                                    startActivity(intent);
                                    AppActivityManager.getScreenManager().popAllActivityExceptOne(OldUserLogin.class);
                                } else {
                                    Intent intent = new Intent(RegisterActivity.this, PreRegisterActivity.class);
                                    startActivity(intent);
                                    AppActivityManager.getScreenManager().popAllActivityExceptOne(PreRegisterActivity.class);
                                }
                            } else {
                                Token.getInstance().saveNeed_perfect(false);
                                loginedGoto();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failure and finish are left entirely to the VolleyHttpListener base behaviour; the
            // progress dialog is not hidden here.
            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));

    }

    /**
     * Records the login count, hides the keyboard, opens HomeActivity and pops every other
     * activity, so back does not return to this screen.
     */
    public void loginedGoto() {

        SharedPreferencesUtil.put("config", "logingcounts", ++mCount);
        ComperInputMethodManager.hideSoftInput(this);
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
    }

    // 监听
    private void initListener() {
        tv_getVerify.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // toString never returns null, so only the network check decides the branch. When
                // NetManager.getNetInfo returns 0, a dialog offers to open system settings instead
                // of sending a code.
                if (NetManager.getNetInfo(RegisterActivity.this) == 0 & ed_phone.getText().toString() != null) {

                    DialogCallBack callback = new DialogCallBack() {
                        @Override
                        public void OkDown() {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    };
                    DialogTwoButton dialog = new DialogTwoButton(RegisterActivity.this, R.style.dialog2, callback);

                    dialog.setTitle(getString(R.string.app_tip));

                    dialog.setContent(getString(R.string.link_network_get_code), true);

                    dialog.setButtonText(getString(R.string.link_network), getString(R.string.NOCONFIRM));

                    dialog.show();
                } else {
                    // Set before the number is validated, so it becomes true even if
                    // checkPhoneNumber rejects the number.
                    isSendOver = true;
                    // The area prefix comes from getCountryCode. With +1 and 5550100 typed, phone
                    // becomes 15550100. With +86 the prefix is empty and the number is used as
                    // typed. Next-step later reuses this stored value, not the field's current
                    // text.
                    phone = getCountryCode() + ed_phone.getText().toString().trim();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tv_getVerify.getWindowToken(), 0);

                    verify = new FunctionVerifyCode(RegisterActivity.this, phone, tv_getVerify);

                    // The SMS endpoint follows the same mode order as checkVerifyCode, so each
                    // flow requests and checks its code through a matching controller pair.
                    if (verify.checkPhoneNumber()) {
                        if (isForget) {
                            verify.getRegisterVerify("WomanLogin", "sendFindPasswordSMS");
                        } else if (isModifPassword) {
                            verify.getRegisterVerify("WomanMama", "sendModifyPasswordSMS");
                        } else if (isModifPhone) {
                            verify.getRegisterVerify("WomanMama", "sendModifyPhoneSMS");
                        } else if (isBindThird) {
                            verify.getRegisterVerify("WomanMama", "sendBindPhoneSMS");
                        } else {
                            verify.getRegisterVerify("WomanRegister", "sendVerifyCode");
                        }
                    }
                    // Repeats the onTextChanged rule here, because isSendOver may have just turned
                    // true without any text edit firing the watcher.
                    if (ed_phone.getText().toString().trim().length() > 0 && ed_verifycode.getText().toString().trim().length() == 4 && isSendOver) {
                        bt_next_step.setEnabled(true);
                        bt_next_step.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        bt_next_step.setEnabled(false);
                        bt_next_step.setTextColor(Color.parseColor("#5dffffff"));
                    }
                }
            }
        });
        // The database clear and the DEVICE_TX_FIRST preference happen on every tap, before the
        // number or code is checked. The code check runs only if the stored phone passes
        // checkPhoneNumber.
        bt_next_step.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DBHelper.getInstance().clearAllData();
                SharedPreferencesUtil.put("object2", "DEVICE_TX_FIRST", true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tv_getVerify.getWindowToken(), 0);

                FunctionVerifyCode function = new FunctionVerifyCode(phone, ed_verifycode, isOauthVerifycodeSuccess, RegisterActivity.this);

                if (function.checkPhoneNumber()) {
                    checkVerifyCode();
                }
            }
        });
        ed_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Get-code is enabled only when the phone field has text and the view is still
                // clickable. It is shown at full opacity when enabled and at 0.6 opacity when
                // disabled.
                if (!TextUtils.isEmpty(ed_phone.getText().toString()) && tv_getVerify.isClickable()) {
                    tv_getVerify.setAlpha(1.0f);
                    tv_getVerify.setEnabled(true);
                } else {
                    tv_getVerify.setAlpha(0.6f);
                    tv_getVerify.setEnabled(false);
                }

            }
        });
    }

    /**
     * Reads the mode extras, sets the title, and hides the social logos and rl_text in every
     * non-registration mode. It then creates the request queue and progress dialog if they are
     * missing. This must run before any request, because both request methods use dialog and
     * requestQueue without null checks.
     */
    public void initData() {
        mtitle.setText(R.string.register);
        Intent mIntent = getIntent();
        if (mIntent.hasExtra("isModifPassword")) {
            isModifPassword = mIntent.getBooleanExtra("isModifPassword", false);
        }
        if (mIntent.hasExtra("isforget")) {
            isForget = getIntent().getBooleanExtra("isforget", false);
        }
        if (mIntent.hasExtra("isBindThird")) {
            isBindThird = getIntent().getBooleanExtra("isBindThird", false);
        }
        if (mIntent.hasExtra("isModifPhone")) {
            isModifPhone = getIntent().getBooleanExtra("isModifPhone", false);
        }

        if (isForget) {
            mtitle.setText(R.string.back_pass);
        } else if (isModifPassword) {
            mtitle.setText(R.string.modify_pass);
        } else {
            mtitle.setText(R.string.register);
        }
        // Bind-third and modify-phone set the title after the first choice, so each overrides it;
        // if both flags are set, change_phone wins.
        if (isBindThird) {
            mtitle.setText(R.string.get_verify_code_name);
        }
        if (isModifPhone) {
            mtitle.setText(R.string.change_phone);
        }

        if (isForget || isModifPassword || isBindThird || isModifPhone) {
            ll_logos.setVisibility(View.GONE);
            rl_text.setVisibility(View.GONE);
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
    }

    /**
     * 检查新版本切换页面的code的输入程度(输入是否为空)
     */
    protected void checkVerifyCode() {

        // An empty or whitespace-only code only shows a toast; nothing is sent.
        if (ed_verifycode.getText().toString().trim().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.input_code, Toast.LENGTH_SHORT).show();
        } else {
            // Code and password are stored in fields, because the goto methods forward them to the
            // next screen after the response arrives.
            code = ed_verifycode.getText().toString().trim();
            password = ed_password.getText().toString().trim();
            if (isForget) {
                requestCheckVerify("WomanLogin", "checkFindPasswordSMS", phone, code);
            } else if (isModifPassword) {
                requestCheckVerify("WomanMama", "checkModifyPasswordSMS", phone, code);
            } else if (isModifPhone) {
                requestCheckVerify("WomanMama", "modifyPhone", phone, code);
            } else if (isBindThird) {
                requestCheckVerify("WomanMama", "checkBindPhoneSMS", phone, code);
            } else {
                // Only plain registration uses requestRegister, which also sends the password;
                // every other mode checks the phone and code alone.
                requestRegister("WomanRegister", "checkVerifyCode", phone, code, password);
            }

        }
    }

    /**
     * Handles the back image by finishing; other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    protected void onPause() {
        super.onPause();
        SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), ed_phone);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The next-step rule requires a non-blank phone, a trimmed code of exactly four
        // characters, and isSendOver. For example, code 1234 after a get-code tap enables the
        // button with white text, while 123 disables it and sets the text to the translucent
        // #5dffffff.
        if (ed_phone.getText().toString().trim().length() > 0 && ed_verifycode.getText().toString().trim().length() == 4 && isSendOver) {
            bt_next_step.setEnabled(true);
            bt_next_step.setTextColor(Color.parseColor("#ffffff"));
        } else {
            bt_next_step.setEnabled(false);
            bt_next_step.setTextColor(Color.parseColor("#5dffffff"));
        }

    }

    /**
     * 请求检查的code
     *
     * @param controller
     * @param action
     * @param phone
     * @param code
     */

    public void requestCheckVerify(String controller, String action, String phone, String code) {
        // Shows the wait dialog, posts phone and code to the given controller and action, and
        // navigates on status 1. Forget or modify-password opens FindPassword, bind-third opens
        // RegisterPasswordActivity, and modify-phone returns RESULT_OK and finishes. Otherwise it
        // opens PreRegisterActivity. Any other status toasts the server's msg.
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        String url = AppConfig.getHostUrl(controller, action);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        NormalPostRequest postRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (dialog != null) {
                    dialog.hide();
                }

                try {
                    // A missing status or msg key throws JSONException, which is only logged; the
                    // dialog is already hidden by then.
                    if (jsonObject.getInt("status") == 1) {
                        if (isForget || isModifPassword) {
                            gotoFindPassword();
                        } else if (isBindThird) {
                            gotoPassword();
                        } else if (isModifPhone) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            gotoUploadUserInfo();
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(RegisterActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null) {
                    dialog.hide();
                }
                // Any Volley error, whether a timeout, a server error or a parse failure, shows
                // the same check-network toast.
                ToastUtil.show(RegisterActivity.this, R.string.code_fail_check_network);

            }
        }, params);

        requestQueue.add(postRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1030:
                CountryCode countryCode = (CountryCode) data.getSerializableExtra("countryCode");
                String code = "+" + countryCode.getCode();
                tv_area_code.setText(code);
                break;
        }
    }

    /**
     * 请求提交新老user的相应的联网请求
     *
     * @param controller
     * @param action
     * @param phone
     * @param code
     * @param password
     */
    public void requestRegister(String controller, String action, String phone, String code, String password) {
        // Like requestCheckVerify but also posts the password. The server msg is toasted on every
        // parsed response, success or not. Status 1 opens FindPassword for the password modes and
        // RegisterPasswordActivity otherwise. A missing msg key throws before the status is read,
        // so navigation is skipped.
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        String url = AppConfig.getHostUrl(controller, action);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        NormalPostRequest postRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (dialog != null) {
                    dialog.hide();
                }

                try {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.show(RegisterActivity.this, msg);
                    if (jsonObject.getInt("status") == 1) {
                        if (isForget || isModifPassword) {
                            gotoFindPassword();
                        } else {
                            gotoPassword();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null) {
                    dialog.hide();
                }
                ToastUtil.show(RegisterActivity.this, getString(R.string.code_fail_check_network));
            }
        }, params);

        requestQueue.add(postRequest);
    }

    /**
     * Copies the third-party extras type, type_uid and access_token from the incoming intent into
     * fields. It forwards only the non-null ones, with phone and code, to
     * RegisterPasswordActivity, then finishes this screen.
     */
    private void gotoPassword() {
        Intent mIntent = getIntent();
        if (mIntent.hasExtra("type")) {
            type = mIntent.getStringExtra("type");
        }
        if (mIntent.hasExtra("type_uid")) {
            type_uid = mIntent.getStringExtra("type_uid");
        }
        if (mIntent.hasExtra("access_token")) {
            access_token = mIntent.getStringExtra("access_token");
        }


        Intent intent = new Intent(this, RegisterPasswordActivity.class);
        intent.putExtra("is_register", true);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        if (isBindThird) {
            intent.putExtra("isBindThird", true);
        }
        if (type_uid != null) {

            intent.putExtra("type_uid", type_uid);
        }
        if (access_token != null) {

            intent.putExtra("access_token", access_token);
        }
        if (type != null) {

            intent.putExtra("type", type);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Same forwarding as gotoPassword, plus the password, but it targets PreRegisterActivity and
     * does not finish, so this screen stays on the back stack.
     */
    private void gotoUploadUserInfo() {

        Intent mIntent = getIntent();
        if (mIntent.hasExtra("type")) {
            type = mIntent.getStringExtra("type");
        }
        if (mIntent.hasExtra("type_uid")) {
            type_uid = mIntent.getStringExtra("type_uid");
        }
        if (mIntent.hasExtra("access_token")) {
            access_token = mIntent.getStringExtra("access_token");
        }


        Intent intent = new Intent(this, PreRegisterActivity.class);
        intent.putExtra("is_register", true);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("password", password);

        if (type_uid != null) {

            intent.putExtra("type_uid", type_uid);
        }
        if (access_token != null) {

            intent.putExtra("access_token", access_token);
        }
        if (type != null) {

            intent.putExtra("type", type);
        }
        startActivity(intent);
    }

    /**
     * Forwards only the mode flags that are true, plus phone and code, then finishes this screen.
     */
    private void gotoFindPassword() {
        Intent intent = new Intent();
        intent.setClass(this, FindPassword.class);
        if (isModifPassword)
            intent.putExtra("isModifPassword", isModifPassword);
        if (isForget)
            intent.putExtra("isforget", isForget);
        if (isBindThird)
            intent.putExtra("isBindThird", isBindThird);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        startActivity(intent);
        finish();

    }

    /**
     * Required by TextWatcher; all work is done in onTextChanged.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the area code digits without the plus sign. 86 returns an empty string, so numbers
     * for that code are sent without a prefix.
     */
    private String getCountryCode() {
        String areaCode = getTextWithOutPrefix(tv_area_code, "\\+");
        System.out.print("");
        if ("86".equals(areaCode)) {
            return "";
        } else {
            return areaCode;
        }
    }

    /**
     * Splits the label on a literal plus sign and returns the second piece, so +1 gives 1. The
     * text must contain a plus sign followed by something; otherwise split yields one element and
     * index 1 throws ArrayIndexOutOfBoundsException.
     */
    private String getTextWithOutPrefix(TextView textView, String key) {
        String[] split = textView.getText().toString().split(key);
        return split[1];
    }


    /**
     * Dismissing the dialog releases its window before the activity goes away. Stopping the queue
     * halts its dispatchers, so queued requests are not processed after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog!=null){
            dialog.dismiss();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
