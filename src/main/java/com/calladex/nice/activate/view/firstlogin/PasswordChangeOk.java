/*
 * Confirms a password reset, then returns to login after a five-second countdown or on any tap. A
 * Timer decrements secondsLeft off the UI thread and posts each new label to the UI thread. When
 * the count reaches zero, the login link, the back image or the back key asks AppActivityManager
 * to pop everything except UserLogin and finishes this screen. Each path cancels the timer, and
 * onDestroy cancels it again.
 */
package com.calladex.nice.activate.view.firstlogin;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.activate.view.UserLogin;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码成功界面
 *
 */
public class PasswordChangeOk extends BaseFragmentActivity {

	private TextView password_change_miao;
	private ImageView password_change_back;
	private TextView password_change_login;

	/**
	 * Decremented by the timer task: starting at 5, the fifth tick, about five seconds in, brings
	 * it to 0.
	 */
	private int secondsLeft = 5;
	private Timer timer;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.password_change);

		initView();

	}

	private void initView() {
		password_change_miao = (TextView) findViewById(R.id.password_change_miao);
		password_change_login = (TextView) findViewById(R.id.password_change_login);
		password_change_back = (ImageView) findViewById(R.id.password_change_back);

		password_change_miao.setText(String.format(
				getString(R.string.d_seconds), secondsLeft));
		timer = new Timer();
		// The first tick fires after one second and the rest follow every second, so the initial
		// "5" stays up for a full second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i("fhaskdjfhcasfcad", "dasklfjldskfjdsl");
				secondsLeft--;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						password_change_miao.setText(String.format(
								getString(R.string.d_seconds), secondsLeft));
						Log.i("fhaskdjfhcasfcad", ">>>>>>>>>>");
					}
				});

				if (secondsLeft <= 0) {
					AppActivityManager.getScreenManager()
							.popAllActivityExceptOne(UserLogin.class);
					finish();
					// Cancels only this task; the Timer object is cancelled by the click handlers,
					// back key and onDestroy.
					cancel();
				}
			}
		}, 1000, 1000);
		
		password_change_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
				timer.cancel();
				finish();
			}
		});
		
		password_change_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timer.cancel();
				AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
				finish();
			}
		});
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		timer.cancel();
		AppActivityManager.getScreenManager()
		.popAllActivityExceptOne(UserLogin.class);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
