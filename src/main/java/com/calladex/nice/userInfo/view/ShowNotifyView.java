/*
 * Shows a popup prompt that sends the user either to the login screen or to the profile-completion
 * screen. Each method builds a PopupWindowCommon from the given activity and view, with a message
 * and two button labels. Only the first button is wired, and it starts an activity; the second
 * button's handler is empty.
 */
package com.calladex.nice.userInfo.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calladex.nice.activate.view.UserLogin;
import com.calladex.nice.background.interfaces.OnPopupWindowClickListener;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.view.PopupWindowCommon;

public class ShowNotifyView {
	private static ShowNotifyView showNotifyView;
	
	private ShowNotifyView(){
		
	}
	
	/**
	 * Creates the one instance on the first call and returns that same instance afterwards. The
	 * class holds no state, so the instance only groups the two prompts.
	 */
	public static ShowNotifyView getInstance(){
		if(showNotifyView==null){
			showNotifyView = new ShowNotifyView();
		}
		return showNotifyView;
	}

	/**
	 * Takes an Activity rather than a plain Context because firstButtonClick calls startActivity
	 * on it to open UserLogin.
	 */
	public void setLoginInfo(final Activity mContext,View v){
		PopupWindowCommon  popupWindowCommon = new PopupWindowCommon(mContext, v, 
				"Please log in before you can access", "Log in", "Cancel");
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			
			@Override
			public void secondButtonClick() {

			}
			
			@Override
			public void firstButtonClick() {
				Intent intent = new Intent(mContext, UserLogin.class);
				mContext.startActivity(intent);
			}
		});
	}
	
	/**
	 * Follows the same pattern as setLoginInfo, but the first button opens Perfectpersonaldata. It
	 * adds userInfo under the key "user_info" only when userInfo is non-null, so that screen may
	 * receive no extra.
	 */
	public void setInfo(final Activity mContext,View v,final UserInfo userInfo){
		PopupWindowCommon  popupWindowCommon = new PopupWindowCommon(mContext, v, "需要完善资料才能访问", "完善资料", "取消");
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			
			@Override
			public void secondButtonClick() {
			}
			
			@Override
			public void firstButtonClick() {
				Intent intent = new Intent(mContext, Perfectpersonaldata.class);
				 if (userInfo!=null) {
					 intent.putExtra("user_info", userInfo);
				}
			     mContext.startActivity(intent);
			}
		});
	}
	
}
