/*
 * Screen for returning users with two exits. Back opens UserLogin after asking AppActivityManager
 * to pop every activity except PreRegisterActivity, then finishes itself. The login button starts
 * PreRegisterActivity first and makes the same pop call afterwards.
 */
package com.calladex.nice.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.calladex.nice.R;
import com.calladex.nice.activate.view.UserLogin;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseFragmentActivity;

/**
 * 老用户登录
 *
 */
public class OldUserLogin extends BaseFragmentActivity {

	private Button olduser_login;
	private ImageView olduser_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.olduser_login);
		initView();
	}

	private void initView() {

		olduser_login = (Button) findViewById(R.id.olduser_login);
		olduser_back = (ImageView) findViewById(R.id.olduser_back);
		olduser_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(OldUserLogin.this, UserLogin.class);
				AppActivityManager.getScreenManager().popAllActivityExceptOne(
						PreRegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});

		olduser_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OldUserLogin.this,
						PreRegisterActivity.class);
				startActivity(intent);
				AppActivityManager.getScreenManager().popAllActivityExceptOne(
						PreRegisterActivity.class);
			}
		});
	}

}
