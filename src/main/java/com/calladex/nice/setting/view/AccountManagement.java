/*
 * Manages which login methods are linked to the signed-in account. The server's bind-state list is
 * held in bindStateItemBeans, and each entry has a type, an isBind flag and possibly a cellphone.
 * setAccountManagement and setData redraw the Facebook, Twitter and Google icons and the phone row
 * from that list, and every successful change reloads it. Tapping a platform icon either starts a
 * ShareSDK authorization, which handlerThird passes on to loginOther, or asks to unlink it through
 * requestUnBindThirdPlat. Phone binding is a chain: number dialog, SMS request, code dialog, bind
 * request, reload. The fields type, type_uid and access_token are shared between the handler,
 * onComplete, the BindWXEvent callback and requestBind.
 */
package com.calladex.nice.setting.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.LoginFail;
import com.calladex.nice.activate.view.RegisterActivity;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.greendao.DataSyncHelper;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.setting.model.BindStateItemBean;
import com.calladex.nice.utils.ComperInputMethodManager;
import com.calladex.nice.utils.JsonUtils;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.wxapi.BindWXEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理
 */
public class AccountManagement extends BaseFragmentActivity implements PlatformActionListener
{

    /**
     * Type strings as they appear in the server's bind-state list. The click handler, unBind and
     * requestUnBindThirdPlat compare list entries against FB, TW and GP.
     */
    private static final String FB = "facebook";
    private static final String TW = "twitter";
    private static final String GP = "google";
    private static final String SINA_WEIBO = "sina";
    private static final String QQ_PLAT = "qq";
    
    private ImageView facebook_link, twitter_link, google_link, moblie_link;
    private TextView tv_facebook_link, tv_twitter_link, tv_google_link, moblie_linked;
    private Button tel;
    private TextView tvBindTel;
    /**
     * Set to true when the list reports the phone as bound or when bindPhone succeeds, and never
     * set back to false here. It decides which screen the reset-password row opens.
     */
    private boolean isBindNumber = false;
    private RequestQueue requestQueue;
    private Gson gson;
    /**
     * Stays null until the first successful list response. The click handler ignores taps while it
     * is null or empty, and onResume uses null to skip a reload before the first load.
     */
    private List<BindStateItemBean> bindStateItemBeans;
    private TextView title;
    /**
     * type is set to "phone" by the bind button or taken from a BindWXEvent map. updateBindData
     * and handler read it.
     */
    private String type, type_uid, unbindType;
    /**
     * True only on the Google path of bindOther. It picks the SSOSetting flag in authorize and
     * sends an empty access_token in loginOther.
     */
    private boolean isGoogle = false;
    private static final int MSG_AUTH_COMPLETE = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private String currentPhone; // 当前绑定手机号
    /**
     * Login counter read from preferences in initView, then incremented and written back in
     * loginedGoto.
     */
    private int mCount;
    /**
     * Created once in initView. The request methods show their own local ProgressDialog that
     * shadows this field, and only loginOther's success path hides this one.
     */
    private ProgressDialog dialog;
    private int expires_in;
    private String refresh_token;
    Platform qqPlat;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must run before initData, because initData sets images and listeners on the
        // views it looks up. On a first create the list is still null, so setAccountManagement at
        // the end returns at once; the real drawing happens when the list request answers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountmanagement);
        
        initView();
        initData();
        setAccountManagement();
    }

    public void initView()
    {
        // Read from the "config" preferences under "logingcounts", defaulting to 0 when nothing is
        // stored yet.
        mCount = (int) SharedPreferencesUtil.get("config", "logingcounts", 0, Integer.class);
        title = (TextView) findViewById(R.id.title);
        tel = (Button) findViewById(R.id.butt_tel);
        tvBindTel = (TextView) findViewById(R.id.tv_bind_tel);
        moblie_linked = (TextView) findViewById(R.id.moblie_linked);
        tv_google_link = (TextView) findViewById(R.id.tv_google_link);
        tv_twitter_link = (TextView) findViewById(R.id.tv_twitter_link);
        tv_facebook_link = (TextView) findViewById(R.id.tv_facebook_link);
        facebook_link = (ImageView) findViewById(R.id.facebook_link);
        twitter_link = (ImageView) findViewById(R.id.twitter_link);
        google_link = (ImageView) findViewById(R.id.google_link);
        moblie_link = (ImageView) findViewById(R.id.moblie_link);
        
        // Each platform's icon and its text label share clickListener, so either one toggles the
        // link. The phone button gets its listener in initData, and img_back and resetpasswrod are
        // handled in onClick, which this method does not wire.
        facebook_link.setOnClickListener(clickListener);
        twitter_link.setOnClickListener(clickListener);
        google_link.setOnClickListener(clickListener);
        tv_facebook_link.setOnClickListener(clickListener);
        tv_twitter_link.setOnClickListener(clickListener);
        tv_google_link.setOnClickListener(clickListener);
        
        if (dialog == null)
        {
            dialog = new ProgressDialog(AccountManagement.this);
        }
    }
    
    public void initData()
    {
        // Both objects are created lazily, so a second call reuses the existing queue and Gson.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(this);
        }
        
        if (gson == null)
        {
            gson = new Gson();
        }
        
        title.setText(R.string.account_management);
        // In Chinese, all four icons start as the Chinese "link" image before the list arrives.
        // setAccountManagement later picks images with isEnglish, so any locale that is not
        // English also gets the _cn images.
        if(LanguageUtil.isChinese()) {
            facebook_link.setImageResource(R.drawable.link_third_part_cn);
            twitter_link.setImageResource(R.drawable.link_third_part_cn);
            google_link.setImageResource(R.drawable.link_third_part_cn);
            moblie_link.setImageResource(R.drawable.link_third_part_cn);
        }
        tel.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
            	// "phone" is the type that updateBindData checks after requestBind succeeds.
            	type = "phone";
            	bindTel();
            }
        });
        // First load of the bind-state list, which fills bindStateItemBeans and draws the icons.
        requestAccountManagement();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The first onResume after onCreate is skipped because the list is still null and a load
        // is already running. Later resumes, such as coming back from another screen, refresh the
        // states.
        if (bindStateItemBeans != null)
        {
            requestAccountManagement();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the activity is destroyed.
        if (requestQueue != null)
        {
            requestQueue.stop();
        }
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            // No link state is known yet, so there is nothing to decide.
            if (bindStateItemBeans == null || bindStateItemBeans.size() == 0)
            {
                return;
            }
            // Scans every entry, and an entry acts only when its type matches the tapped view's
            // platform. If the server listed one type twice, that action would run twice.
            for (int i = 0; i < bindStateItemBeans.size(); i++)
            {
                BindStateItemBean itemBean = bindStateItemBeans.get(i);
                String type = itemBean.getType();
                int isBind = itemBean.getIsBind();
                // Because && binds tighter than ||, this reads (Facebook entry and icon tapped) or
                // (Facebook entry and label tapped). The Twitter and Google branches follow the
                // same pattern.
                if (FB.equals(type) && v.getId() == R.id.facebook_link || FB.equals(type) && v.getId() == R.id.tv_facebook_link)
                {
                    // isBind 1 means linked, so the tap unlinks. Any other value, including 0,
                    // starts linking.
                    if (isBind == 1)
                    {
                        unBind(FB);
                    }
                    else
                    {
                        bindOther(FB);
                    }
                }
                else if (TW.equals(type) && v.getId() == R.id.twitter_link || TW.equals(type) && v.getId() == R.id.tv_twitter_link)
                {
                    if (isBind == 1)
                    {
                        unBind(TW);
                    }
                    else
                    {
                        bindOther(TW);
                    }
                }
                else if (GP.equals(type) && v.getId() == R.id.google_link || GP.equals(type) && v.getId() == R.id.tv_google_link)
                {
                    if (isBind == 1)
                    {
                        unBind(GP);
                    }
                    else
                    {
                        bindOther(GP);
                    }
                }
            }
        }
    };
    
    /**
     * Set to true by each platform branch of bindOther and never reset. loginOther reloads the
     * list on success only while it is true.
     */
    private boolean isLoginOther = false;

    private void bindOther(final String platform)
    {
        if (platform == null)
        {
            return;
        }
        // Facebook and Twitter go straight to authorize. Google first checks isClientValid and,
        // when that fails, shows a toast and stops without changing isGoogle or isLoginOther.
        if(platform.equals(FB)) {
            isLoginOther = true;
            isGoogle = false;
            Platform plat = ShareSDK.getPlatform(this, Facebook.NAME);
            authorize(plat);
        } else if(platform.equals(TW)) {
            isLoginOther = true;
            isGoogle = false;
            Platform plat = ShareSDK.getPlatform(this, Twitter.NAME);
            authorize(plat);
        } else if(platform.equals(GP)) {
            Platform plat = ShareSDK.getPlatform(this, GooglePlus.NAME);
            if(!plat.isClientValid()) {
                ToastUtil.show(this, getString(R.string.not_install_google));
                return;
            }
            isLoginOther = true;
            isGoogle = true;
            authorize(plat);
        }
    }
    
    private void authorize(Platform plat)
    {
        if (plat == null)
        {
            return;
        }
        // If the platform already holds a cached session with a user id, it is removed first, so
        // showUser starts a fresh authorization instead of reusing the old account.
        if (plat.isValid() && plat.getDb().getUserId() != null)
        {
            plat.removeAccount(true);
        }
        // ShareSDK reports results through this listener, and each result becomes a Message on
        // handlerThird so that loginOther runs on the thread that created the handler.
        // handlerThird acts only on MSG_AUTH_COMPLETE; error and cancel fall into its default
        // branch.
        plat.setPlatformActionListener(new PlatformActionListener()
        {
            
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2)
            {
                Log.i("platform", "LLLerror" + arg2.toString() + "     " + arg2.getMessage());
                handlerThird.sendEmptyMessage(MSG_AUTH_ERROR);
            }
            
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
            {
                Log.i("platform", "LLLcomplete");
                Message msg = Message.obtain();
                msg.what = MSG_AUTH_COMPLETE;
                // The Platform travels in msg.obj so that loginOther can read the user id and
                // tokens from its db.
                msg.obj = arg0;
                handlerThird.sendMessage(msg);
            }
            
            @Override
            public void onCancel(Platform arg0, int arg1)
            {
                Log.i("platform", "LLLcancel");
                handlerThird.sendEmptyMessage(MSG_AUTH_CANCEL);
            }
        });
        // SSOSetting gets false for Google and true for Facebook and Twitter. The flag must be set
        // before showUser starts the authorization.
        if (isGoogle)
        {
            plat.SSOSetting(false);
        }
        else
        {
            plat.SSOSetting(true);
        }
        // showUser with a null account triggers authorization when needed. The outcome arrives
        // asynchronously through the listener set above.
        plat.showUser(null);
    }
    
    private void unBind(final String type)
    {
        if (type == null)
        {
            return;
        }
        // Counts the login methods that would stay usable: a bound phone sets isPhoneBind, and
        // each bound platform is added to otherTypes, including the one being removed.
        boolean isPhoneBind = false;
        final List<String> otherTypes = new ArrayList<String>();
        if (bindStateItemBeans != null && bindStateItemBeans.size() > 0)
        {
            for (int i = 0; i < bindStateItemBeans.size(); i++)
            {
                BindStateItemBean itemBean = bindStateItemBeans.get(i);
                String tempType = itemBean.getType();
                int isBind = itemBean.getIsBind();
                // tempType.equals throws on a null type, so every list entry is expected to carry
                // a type.
                if (tempType.equals("phone") && isBind == 1)
                {
                    isPhoneBind = true;
                }
                else if (tempType.equals("facebook") && isBind == 1)
                {
                    otherTypes.add("facebook");
                }
                else if (tempType.equals("twitter") && isBind == 1)
                {
                    otherTypes.add("twitter");
                }
                else if (tempType.equals("google") && isBind == 1)
                {
                    otherTypes.add("google");
                }
            }
            // 至少保留一种登录方式
            if (isPhoneBind == false && otherTypes.size() <= 1)
            {
            	// Example: phone unbound and only Facebook bound gives otherTypes size 1, so the
            	// unlink is refused. Phone bound plus Facebook, or Facebook plus Twitter without a
            	// phone, reaches the dialog.
            	ToastUtil.show(this, getString(R.string.not_unlinked));
            }
            else{
            	// The request is sent only when the user confirms through OkDown. Cancelling sends
            	// nothing.
            	DialogTwoButton dialogTwoButton = new DialogTwoButton(this,R.style.dialog2,new DialogCallBack() {
					
					@Override
					public void OkDown() {
						requestUnBindThirdPlat(type);
					}
				});
            	dialogTwoButton.setTitleVisible(false);
            	dialogTwoButton.setButtonText(getString(R.string.unbind), getString(R.string.cancel));
            	if(LanguageUtil.isChinese()) {
            		// The prompt shows the raw type string, for example "facebook", in both
            		// languages.
            		dialogTwoButton.setContent("要解除 " + type + "的绑定吗?" , true);
                } else {
                	dialogTwoButton.setContent("Unlink with " + type + "?", true);
                }
            	dialogTwoButton.show();
            }
        }
    }
    
    // 解绑第三方帐号
    private void requestUnBindThirdPlat(String type)
    {
        // This local dialog shadows the field of the same name, so each request dismisses only its
        // own spinner.
        final ProgressDialog dialog = new ProgressDialog(AccountManagement.this);
        dialog.setMessage(getString(R.string.loading));
        dialog.show();
        String urlStr = AppConfig.getHostUrl("WomanMama", "unbind_other_account");
        Map<String, String> params = new HashMap<String, String>();
        Platform plat = null;
        // Only the three platform strings map to a Platform. Any other type sends no request.
        if(type.equals(FB)) {
            plat = ShareSDK.getPlatform(AccountManagement.this, Facebook.NAME);
        } else if(type.equals(TW)) {
            plat = ShareSDK.getPlatform(AccountManagement.this, Twitter.NAME);
        } else if(type.equals(GP)) {
            plat = ShareSDK.getPlatform(AccountManagement.this, GooglePlus.NAME);
        }
        if(plat == null) {
            return;
        }
        // The server receives the ShareSDK platform name, not the lower-case FB, TW or GP string.
        params.put("type", plat.getName());
        NormalPostRequest postRequest = new NormalPostRequest(urlStr, new Response.Listener<JSONObject>()
        {
            
            @Override
            public void onResponse(JSONObject response)
            {
                // The list is reloaded whatever the status, so the icons follow the server's
                // state. A response without "msg" throws, is swallowed, and then no toast is
                // shown.
                requestAccountManagement();
                try {
                    ToastUtil.show(AccountManagement.this, response.getString("msg"));
                } catch (Exception e) {
                }
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener()
        {
            
            @Override
            public void onErrorResponse(VolleyError error)
            {
                
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        }, params);
        requestQueue.add(postRequest);
    }
    
  /**
   * doInBackground runs four DataSyncHelper calls in order on a worker thread (temperature pull,
   * updataTongfang, menses pull, fetal pull) and returns null.
   */
  private AsyncTask asyncTaskPullData = new AsyncTask() {
  	
      @Override
      protected Object doInBackground(Object[] params) {
    	  DataSyncHelper.getInstance().syncTemperaturePull();
    	  DataSyncHelper.getInstance().updataTongfang();
    	  DataSyncHelper.getInstance().syncMensesPull();
    	  DataSyncHelper.getInstance().syncFetalPull();
          return null;
      }
  };
  
    /**
     * Posts empty params and receives the raw body as a String, because the expected answer is a
     * JSON array, not an object.
     */
    private void requestAccountManagement()
    {
        final ProgressDialog dialog = new ProgressDialog(AccountManagement.this);
        dialog.setMessage(getString(R.string.loading));
        dialog.show();
        String urlStr = AppConfig.getHostUrl("WomanMama", "account_management");
        Map<String, String> params = new HashMap<String, String>();
        
        NormalPostRequestArray postRequest = new NormalPostRequestArray(urlStr, new Response.Listener<String>()
        {
            
            @Override
            public void onResponse(String response)
            {
                Log.i("onResponse111", response);
            
                // The anonymous TypeToken subclass keeps the generic List<BindStateItemBean> type,
                // which Gson needs to build typed list elements.
                Type type = new TypeToken<List<BindStateItemBean>>()
                {
                }.getType();
                // Any other answer, such as an error object, leaves the old list and views
                // unchanged, but the spinner is still dismissed below.
                if (JsonUtils.getJSONType(response) == JsonUtils.JSON_TYPE.JSON_TYPE_ARRAY)
                {
                    if (bindStateItemBeans != null)
                    {
                        // The old list is cleared in place and then the reference is replaced by a
                        // new list from Gson.
                        bindStateItemBeans.clear();
                    }
                    bindStateItemBeans = gson.fromJson(response, type);
                    // The icons and the phone row's visibility, then the phone button and number.
                    setAccountManagement();
                    setData();
                }
                
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener()
        {
            
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtil.show(AccountManagement.this, "Network Error");
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        }, params);
        requestQueue.add(postRequest);
    }

    /**
     * Only draws views and never requests anything. For the phone entry, a bound phone shows the
     * linked text and hides the link icon, and an unbound one does the reverse.
     */
    private void setAccountManagement()
    {
        if (bindStateItemBeans == null)
        {
            return;
        }
        for (int i = 0; i < bindStateItemBeans.size(); i++)
        {
            BindStateItemBean itemBean = bindStateItemBeans.get(i);
            String type = itemBean.getType();
            int isBind = itemBean.getIsBind();
            if ("phone".equals(type))
            {
                if (isBind == 1)
                {
                    // Only this method and requestBindPhone set isBindNumber. An unbound phone
                    // entry leaves an earlier true value unchanged.
                    isBindNumber = true;
                    moblie_linked.setVisibility(View.VISIBLE);
                    moblie_link.setVisibility(View.GONE);
                }
                else
                {
                    moblie_linked.setVisibility(View.GONE);
                    moblie_link.setVisibility(View.VISIBLE);
                }
                
            } 
            else if (FB.equals(type))
            {
                if (isBind == 1)
                {
                	// Linked and unlinked states use different drawables, each with an English and
                	// a _cn variant chosen by isEnglish.
                	facebook_link.setImageResource(LanguageUtil.isEnglish()? R.drawable.linked_third_part:R.drawable.linked_third_part_cn);
                }
                else
                {
                	facebook_link.setImageResource(LanguageUtil.isEnglish()? R.drawable.link_third_part:R.drawable.link_third_part_cn);
                }
                
            }
            else if (TW.equals(type))
            {
                if (isBind == 1)
                {
                	twitter_link.setImageResource(LanguageUtil.isEnglish()? R.drawable.linked_third_part:R.drawable.linked_third_part_cn);
                }
                else
                {
                	twitter_link.setImageResource(LanguageUtil.isEnglish()? R.drawable.link_third_part:R.drawable.link_third_part_cn);
                }
                
            }
            else if (GP.equals(type))
            {
                if (isBind == 1)
                {
                	google_link.setImageResource(LanguageUtil.isEnglish()? R.drawable.linked_third_part:R.drawable.linked_third_part_cn);
                }
                else
                {
                	google_link.setImageResource(LanguageUtil.isEnglish()? R.drawable.link_third_part:R.drawable.link_third_part_cn);
                }
                
            }
        }
    }
    
    /**
     * Draws only the phone button and number. Bound shows " Change " in the selected state along
     * with the cellphone. Unbound shows "Bind" but leaves tvBindTel holding whatever text it had
     * before.
     */
    private void setData()
    {
        if (bindStateItemBeans == null)
        {
            return;
        }
        for (int i = 0; i < bindStateItemBeans.size(); i++)
        {
            BindStateItemBean itemBean = bindStateItemBeans.get(i);
            String type = itemBean.getType();
            int isBind = itemBean.getIsBind();
            if ("phone".equals(type))
            {
                if (isBind == 1)
                {
                    tel.setSelected(true);
                    tel.setText(" Change ");
                    currentPhone = itemBean.getCellphone();
                    if (currentPhone != null)
                    {
                        tvBindTel.setText(currentPhone);
                    }
                }
                else
                {
                    tel.setText("Bind");
                    tel.setSelected(false);
                }
            }
        }
    }
    
    /**
     * Sends the authorized platform's identity to the server through VolleyHttpClient, not through
     * this activity's requestQueue, so onDestroy's requestQueue.stop does not affect it.
     */
    public void loginOther(final Platform plat)
    {
        if (plat == null)
        {
            return;
        }
        String urlStr = AppConfig.getHostUrl("WomanMama", "bind_other_account");
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", plat.getName());
        params.put("type_uid", plat.getDb().getUserId());
        // Google sends an empty access_token. For every platform, refresh_token carries
        // getTokenSecret.
        if (isGoogle)
        {
            params.put("access_token", "");
        }
        else
        {
            params.put("access_token", plat.getDb().getToken());
        }
        params.put("refresh_token", plat.getDb().getTokenSecret());
        params.put("devices", " ");
        
        VolleyHttpClient.post(urlStr, params, new VolleyHttpListener<String>(String.class, new AsyncTaskListener<String>()
        {
            
            @Override
            public void onSuccess(String result)
            {
                // If the body is not valid JSON, jsonObject stays null, and after the dialog is
                // hidden nothing else happens.
                JSONObject jsonObject = null;
                try
                {
                    jsonObject = new JSONObject(result);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                Gson gson = new Gson();
                if (dialog != null)
                {
                    dialog.hide();
                }
                if (jsonObject != null && jsonObject.has("status"))
                {
                    try
                    {
                        JSONObject data = jsonObject;
                        int status = data.getInt("status");
                        // Example: {"status":0,"msg":...} is read as LoginFail and its msg is
                        // toasted. Status 1 reloads the list when isLoginOther is set. Any other
                        // status does nothing visible.
                        if (status == 0)
                        {
                            LoginFail loginFail = gson.fromJson(jsonObject.toString(), LoginFail.class);
                            ToastUtil.show(AccountManagement.this, loginFail.getMsg());
                        }
                        else if (status == 1)
                        {
                            if (isLoginOther)
                            {
                                requestAccountManagement();
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            @Override
            public void onFailure(FailureBean failureBean)
            {
                super.onFailure(failureBean);
                if (failureBean != null)
                {
                    // A failed bind clears the cached platform session, so the next tap authorizes
                    // from scratch and does not reuse those tokens.
                    plat.removeAccount(true);
                    ToastUtil.show(AccountManagement.this, failureBean.getMsg());
                }
            }
            
            @Override
            public void onFinish()
            {
                super.onFinish();
                
            }
        }));
        
    }
    
    public void loginedGoto()
    {
        // The pre-increment stores mCount + 1. HomeActivity is started before
        // popAllActivityExceptOne is called with HomeActivity.class.
        SharedPreferencesUtil.put("config", "logingcounts", ++mCount);
        ComperInputMethodManager.hideSoftInput(this);
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
    }
    
    private void updateBindData()
    {
        // 仅手机号绑定需要刷新界面
        if ("sina".equals(type))
        {
        }
        else if ("qq".equals(type))
        {
        }
        else if ("weixin".equals(type))
        {
        }
        else if ("phone".equals(type))
        {
            // Shows currentPhone as typed into the bindTel dialog, before the list reload confirms
            // the number from the server.
            tel.setSelected(true);
            tel.setText(" Change ");
            if (currentPhone != null)
            {
                tvBindTel.setText(currentPhone);
            }
        }
    }
    
    private void updateUnBindData()
    {
    }

    @Override
    public void onClick(View arg0)
    {
        // img_back closes the screen. resetpasswrod opens MoblieNumberActivity with
        // isModifPassword when a phone is bound, and otherwise RegisterActivity with isBindThird.
        switch (arg0.getId())
        {
        
            case R.id.img_back:
                finish();
                break;
            
            case R.id.resetpasswrod:
            {
                if (isBindNumber)
                {
                    Intent intent = new Intent(AccountManagement.this, MoblieNumberActivity.class);
                    intent.putExtra("isModifPassword", true);
                    startActivity(intent);
                }
                else
                {
                	Intent intent = new Intent(AccountManagement.this, RegisterActivity.class);
                    intent.putExtra("isBindThird", true);
                    startActivity(intent);
                }
            }
                break;
            
            default:
                break;
        }
        
    }
    
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2)
    {
    }
    
    @Override
    public void onCancel(Platform arg0, int arg1)
    {
        
    }
    
    /**
     * Created as a field initializer while the activity is constructed, so handleMessage runs on
     * that thread's looper, the main thread.
     */
    private Handler handlerThird = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            switch (msg.what)
            {
                case MSG_AUTH_COMPLETE:
                    Platform platform = (Platform) msg.obj;
                    loginOther(platform);
                    break;
                default:
                    break;
            }
        };
    };
    
    private String access_token;

    /**
     * Reacts to any message, whatever its what value (onComplete sends 0x120). It builds the
     * request from the shared fields and leaves out any that are null or empty.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Map<String, String> requestMaps = new HashMap<String, String>();
            if (type != null && type.length() > 0)
            {
                requestMaps.put("type", type);
            }
            if (type_uid != null && type_uid.length() > 0)
            {
                requestMaps.put("type_uid", type_uid);
            }
            if (access_token != null && access_token.length() > 0)
            {
                requestMaps.put("access_token", access_token);
            }
            requestBind(requestMaps);
        };
    };
    
    @Override
    public void onComplete(Platform platform, int action, final HashMap<String, Object> res)
    {
        // 通知从其他线程跳转到主线程
        type_uid = platform.getDb().getUserId();
        // type is not set here, so handler sends whatever type was last stored by the phone button
        // or a BindWXEvent.
        access_token = platform.getDb().getToken();
        handler.sendEmptyMessage(0x120);
    }
 // 绑定第三方账号
    private void requestBind(Map<String, String> params)
    {
        // Adds device=Build.MODEL into the map the caller passed, so the BindWXEvent map itself is
        // changed before it is sent.
        final ProgressDialog dialog = new ProgressDialog(AccountManagement.this);
        dialog.setMessage(getString(R.string.loading));
        dialog.show();
        String urlStr = AppConfig.getHostUrl("WomanMama", "get_other_login");
        
        params.put("device", Build.MODEL);
        NormalPostRequest postRequest = new NormalPostRequest(urlStr, new Response.Listener<JSONObject>()
        {
            
            @Override
            public void onResponse(JSONObject response)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                try
                {
                    // Status 1 refreshes the phone row through updateBindData. The msg is toasted
                    // in every case, and a missing key throws and is swallowed silently.
                    if (response.getInt("status") == 1)
                    {
                        updateBindData();
                    }
                    ToastUtil.show(AccountManagement.this, response.getString("msg"));
                }
                catch (Exception e)
                {
                    
                }
                
            }
        }, new Response.ErrorListener()
        {
            
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        }, params);
        requestQueue.add(postRequest);
    }
    
/**
 * Requests an SMS code for the number and shows no spinner. A response without "status" takes the
 * toast branch, and if "msg" is also missing the JSONException is only printed.
 */
private void requestPhoneCode(String phone){
        
        String urlStr = AppConfig.getHostUrl("WomanMama", "sendBindPhoneSMS");
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        NormalPostRequest postRequest = new NormalPostRequest(urlStr, new Response.Listener<JSONObject>()
        {
            
            @Override
            public void onResponse(JSONObject arg0)
            {
                try
                {
                    // Only status 1 opens the code dialog. Network errors show a toast.
                    if(arg0.has("status")&&arg0.getInt("status")==1) {
                        inputTelNum();
                    } else {
                        ToastUtil.showToast(arg0.getString("msg"));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            
            @Override
            public void onErrorResponse(VolleyError arg0)
            {
                ToastUtil.show(AccountManagement.this, "Network Error");
            }
        }, params);
        requestQueue.add(postRequest);
    }

    /**
     * Uses the number stored by bindTel together with the code typed in inputTelNum.
     */
    private void requestBindPhone(String phone,String code){
        final ProgressDialog dialog = new ProgressDialog(AccountManagement.this);
        dialog.setMessage(getString(R.string.loading));
        dialog.show();
        String urlStr = AppConfig.getHostUrl("WomanMama", "bindPhone");
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        NormalPostRequest postRequest = new NormalPostRequest(urlStr, new Response.Listener<JSONObject>()
        {
            
            @Override
            public void onResponse(JSONObject arg0)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                try
                {
                    if(arg0.has("status")&&arg0.getInt("status")==1) {
                        // On success the phone row is updated at once from currentPhone, then the
                        // list reload redraws it from the server's data.
                        isBindNumber = true;
                        updateBindData();
                        requestAccountManagement();
                    } else {
                        ToastUtil.showToast(arg0.getString("msg"));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            
            @Override
            public void onErrorResponse(VolleyError arg0)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        }, params);
        requestQueue.add(postRequest);
    }

    private void bindTel(){
        // Opens a number-only input dialog. The trimmed text is stored in currentPhone before any
        // check, so even empty input overwrites the previous number.
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder inputDialog =
        new AlertDialog.Builder(this);
        inputDialog.setView(editText)
        .setTitle("Please input your phone number").setPositiveButton("Ok",
        new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    currentPhone = editText.getEditableText().toString().trim();
                    if(!TextUtils.isEmpty(currentPhone)){
                        requestPhoneCode(currentPhone);
                    }else{
                        ToastUtil.show(AccountManagement.this, "Wrong number！");
                    }
                }
        }).setNegativeButton("Cancel",null).show();   
    }

    private void inputTelNum(){
        // Second step of phone binding. It opens only after requestPhoneCode gets status 1, and
        // pairs the typed code with currentPhone.
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder inputDialog =
        new AlertDialog.Builder(this);
        inputDialog.setView(editText)
        .setTitle("Please input verification code").setPositiveButton("Ok",
        new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String number = editText.getEditableText().toString().trim();
                    if(!TextUtils.isEmpty(number)){
                        requestBindPhone(currentPhone, number);
                    }else{
                        ToastUtil.show(AccountManagement.this, "Wrong verification code！");
                    }
                }
        }).setNegativeButton("Cancel",null).show();   
    }
    
    // 微信授权成功回调
  	public void onEventMainThread(BindWXEvent event) {
  		// Copies type, type_uid and access_token from the event map into the shared fields, then
  		// sends the map itself to requestBind. A null or empty map sends nothing.
  		HashMap<String, String> map = event.getMap();
  		if (map == null || map.size() == 0) {
  			return;
  		}
  		if (map.containsKey("type")) {
  			type = map.get("type");
  		}
  		if (map.containsKey("type_uid")) {
  			type_uid = map.get("type_uid");
  		}
  		if (map.containsKey("access_token")) {
  			access_token = map.get("access_token");
  		}
  		requestBind(map);
  	}
  	
  	
}
