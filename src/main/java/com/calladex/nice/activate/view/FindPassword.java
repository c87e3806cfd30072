/*
 * Sets a new password, either after a forgotten-password check or as a change from inside the app,
 * using the phone number and verification code passed in by the previous screen. initData reads
 * the mode flags and extras each time the activity resumes and sets the title. resetPsw validates
 * the single password field and calls requestFindPassword with the endpoint for the active mode.
 * The server reply decides whether the screen simply closes, or clears the stored token and moves
 * on to PasswordChangeOk. The progress dialog and Volley queue are created lazily, reused across
 * attempts and released in onDestroy.
 */
package com.calladex.nice.activate.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.firstlogin.PasswordChangeOk;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPassword extends BaseFragmentActivity {
    private EditText   mPsw2 ;
    private String     msPhone;
    private String     msCode;
    private TextView   mtitle;
    /**
     * These are mode flags from the intent. When both are true, the modify path wins in the title,
     * in resetPsw and in the reply handler.
     */
    private boolean    isForget;
    private boolean    isModifyPassword;
    private RequestQueue requestQueue;
    private ProgressDialog dialog;
    private String       oldPassword;
    private String       newPassword;
    private String       psw;
    private CheckBox haohao_password_can_see;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpassword);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just once, so the flags, title and extras are reread each
        // time the activity returns to the foreground.
        initData();
    }

    public void initData() {
        Intent intent = getIntent();
        // The hasExtra guards keep the current value when a key is absent, so a missing flag stays
        // false.
        if (intent.hasExtra("isforget")) {
            isForget = intent.getBooleanExtra("isforget", false);
        }
        if (intent.hasExtra("isModifPassword")) {
            isModifyPassword = intent.getBooleanExtra("isModifPassword", false);
        }
        if (isModifyPassword) {
            mtitle.setText(R.string.modify_pass);
        } else if (isForget) {
            mtitle.setText(R.string.back_pass);
        }
        // Phone and code are sent as-is in the request; either is null if the caller did not
        // supply it.
        msCode = getIntent().getStringExtra("code");
        msPhone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.button1_reset:
                resetPsw();
                break;
            default:
                break;
        }
    }

    public void resetPsw() {
        // Both modes apply the same rule, a non-empty trimmed password of 6 to 15 characters, and
        // differ only in the endpoint. For example, a 5-character entry shows the length message.
        // With neither flag set, a click does nothing.
        if (isModifyPassword) {
            newPassword = mPsw2.getEditableText().toString().trim();
            if(!TextUtils.isEmpty(newPassword)){
                if(newPassword.length()<=15 && newPassword.length()>= 6){
                    requestFindPassword("WomanMama", "modifyPassword");
                }else{
                    ToastUtil.show(FindPassword.this, getString(R.string.input_6_15_pass));
                }
            }
            else{
                ToastUtil.show(FindPassword.this, getString(R.string.reg_re_pass_alert));
            }
        } else if (isForget) {
            newPassword = mPsw2.getEditableText().toString().trim();
            if(!TextUtils.isEmpty(newPassword)){
                if(newPassword.length()<=15 && newPassword.length()>= 6){
                    requestFindPassword("WomanLogin", "resetPassword");
                }else{
                    ToastUtil.show(FindPassword.this, getString(R.string.input_6_15_pass));
                }
            }
            else{
            	ToastUtil.show(FindPassword.this, getString(R.string.reg_re_pass_alert));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity, and stopping the
        // queue ends its dispatchers. Both are null-checked because they exist only after a first
        // submit.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    public void initView() {
        mPsw2 = (EditText) findViewById(R.id.for_psw2);
        mtitle = (TextView) findViewById(R.id.title);
        haohao_password_can_see = (CheckBox) findViewById(R.id.haohao_password_can_see);
        // The field starts masked; the checkbox below switches between hidden and visible text.
        mPsw2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  
        mPsw2.setTransformationMethod(PasswordTransformationMethod.getInstance());  
        haohao_password_can_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mPsw2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mPsw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation method can move the cursor, so it is put back at the
				// end whenever there is text.
				if(mPsw2.getText().length()>0)
				{
					mPsw2.setSelection(mPsw2.getText().length());
				}
			}
		});
        mPsw2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are removed as they are typed. setText fires this watcher again, but the
                // second pass finds no space, so it stops after one extra round; the cursor is
                // then moved to the end.
                String paws = mPsw2.getText().toString();
                if (paws.contains(" ")) {
                    String replacement = paws.replaceAll(" ", "");
                    mPsw2.setText(replacement);
                    mPsw2.setSelection(mPsw2.length());
                }
            }
        });
    }

    private void requestFindPassword(String module,String method) {
        // One dialog and one queue are kept for the activity and reused by later submits.
        if(dialog == null){
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = AppConfig.getHostUrl(module, method);
        Map<String,String> map = new HashMap<String,String>();
        map.put("phone", msPhone);
        map.put("code", msCode);
        if (newPassword != null) {
            map.put("password", newPassword);
        }
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if(dialog != null){
                    dialog.hide();
                }
                if (jsonObject.has("status")) {
                    try {
                        int status = jsonObject.getInt("status");
                        // Status 1 either closes the modify screen, or for a forgotten password
                        // clears all stored token data and opens PasswordChangeOk. The server's
                        // msg is shown for every status, success or not.
                        if (status == 1) {
                            if(isModifyPassword){
                                finish();
                            }else{
                                Intent intent = new Intent(FindPassword.this,PasswordChangeOk.class);
                                Token.getInstance().clearAll();
                                startActivity(intent);
                                finish();
                            }
                        }
                        ToastUtil.show(FindPassword.this, jsonObject.getString("msg"));
                    } catch (Exception e) {
					}
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                if(dialog != null){
                    dialog.hide();
                }
                // Any transport failure gets a generic retry message instead of server text.
                ToastUtil.show(FindPassword.this,getString(R.string.check_network_retry));
            }
        },map);
        requestQueue.add(request);
    }
}
