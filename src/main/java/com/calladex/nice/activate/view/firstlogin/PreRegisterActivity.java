/*
 * Lets a new user choose before, during or after pregnancy before registering. initData copies the
 * optional account and third-party login extras from the launching Intent into fields. Each of the
 * three choices starts its own activity with those fields forwarded by putExtras. Back returns to
 * UserLogin after asking AppActivityManager to pop all activities except UserLogin.
 */
package com.calladex.nice.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calladex.nice.R;
import com.calladex.nice.activate.view.UserLogin;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseFragmentActivity;

/**
 * 注册前备孕/怀孕/哺乳三种状态选择
 */
public class PreRegisterActivity extends BaseFragmentActivity {

	private LinearLayout ivBefore;

	private LinearLayout ivDuring;

	private ImageView ivBack;

	/**
	 * Held as a plain View because only a click listener is attached.
	 */
	private View mAfterPregnancy;

	// 判断上个页面是不是登录体验（true:是体验 false:不是登陆体验）
	private boolean isFromExperience = false;
	//判断上个页面是否是第三方登录
	private boolean isOtherLogin = false;
	// 用户输入的账号
	private String phone;

	/**
	 * Like the other string fields, stays null when the launching Intent lacks the matching extra.
	 */
	private String code;

	private String password;
	
	private String type;
	
	private String type_uid;
	
	private String access_token;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_register);
		initView();
		initData();
	}

	// 初始化视图
	public void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBefore = (LinearLayout) findViewById(R.id.iv_before);
		ivDuring = (LinearLayout) findViewById(R.id.iv_during);
		mAfterPregnancy = findViewById(R.id.ll_after);

	}

	// 初始化数据
	public void initData() {
		Intent intent = getIntent();
		// The hasExtra checks leave the field defaults in place when an extra is absent.
		if (intent.hasExtra("is_from_experience")) {
			isFromExperience = intent.getBooleanExtra("is_from_experience",
					false);
		}
		if (intent.hasExtra("phone")) {
			phone = intent.getStringExtra("phone");
		}
		if (intent.hasExtra("code")) {
			code = intent.getStringExtra("code");
		}

		if (intent.hasExtra("password")) {
			password = intent.getStringExtra("password");
		}
		
		if (intent.hasExtra("is_other_login")) {
			isOtherLogin = intent.getBooleanExtra("is_other_login", false);
		}
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		if (intent.hasExtra("type_uid")) {
			type_uid = intent.getStringExtra("type_uid");
		}
		
		if (intent.hasExtra("access_token")) {
			access_token = intent.getStringExtra("access_token");
		}
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreRegisterActivity.this,
						UserLogin.class);
				AppActivityManager.getScreenManager()
						.popAllActivityExceptOne(UserLogin.class);
				startActivity(intent);
				finish();
			}
		});

		ivBefore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreRegisterActivity.this,
						BeforePregnancy.class);
				putExtras(intent);
				startActivity(intent);

			}
		});
		ivDuring.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreRegisterActivity.this,
						DuringPregnancy.class);
				putExtras(intent);
				startActivity(intent);
			}
		});
		
		mAfterPregnancy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(PreRegisterActivity.this ,AfterPregnancyActivity.class);
				 putExtras(intent);
				 startActivity(intent);
			}
		});
	}
	

	/**
	 * Both booleans are always forwarded, using false when they were never received. Strings are
	 * added only when non-null, so the next screen sees an absent extra rather than a null value.
	 */
	private void putExtras(Intent intent) {
		intent.putExtra("is_from_experience", isFromExperience);
		intent.putExtra("is_other_login", isOtherLogin);
		if(type!=null){
			intent.putExtra("type", type);
		}
		if(type_uid!=null){
			intent.putExtra("type_uid", type_uid);
		}
		if(access_token!=null){
			intent.putExtra("access_token", access_token);
		}
		if (phone != null) {
			intent.putExtra("phone", phone);
		}
		if (password != null) {
			intent.putExtra("password", password);
		}
		if (code != null) {
			intent.putExtra("code", code);
		}
	}

}
