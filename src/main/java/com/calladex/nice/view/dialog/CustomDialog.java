/*
 * A dialog with a title, a second title, a group of three text lines and OK and Cancel buttons
 * that reports clicks to a DialogCallBack. Its views are looked up in onCreate, so the setCustom*
 * methods work only after the dialog has been created, for example after show(). Each button
 * dismisses the dialog first and then calls the matching callback method.
 */
package com.calladex.nice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;

public class CustomDialog extends Dialog implements DialogInterface{
	private DialogCallBack callback;
	private TextView mTitleTv;
	private TextView titleB;
	private Button mCancelBtn;
	private Button mOkBtn;
	private String title;
	private String content;
	private int index;
	private TextView mTv1,mTv2,mTv3;
	private RelativeLayout mRl;
	/**
	 * The callback is called on every button click without a null check, so it must not be null.
	 */
	public CustomDialog(Context context, int theme,DialogCallBack callback) {
		super(context, theme);
		this.callback = callback;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_custom_dialog);
		mTitleTv = (TextView) findViewById(R.id.title);
		titleB = (TextView) findViewById(R.id.titleB);
		mTv1= (TextView) findViewById(R.id.custom_dialog_text1);
		mTv2= (TextView) findViewById(R.id.custom_dialog_text2);
		mTv3= (TextView) findViewById(R.id.custom_dialog_text3);
		mRl=(RelativeLayout) findViewById(R.id.custom_dialog_rl);
		mTitleTv.setText(title);
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mOkBtn = (Button) findViewById(R.id.sure);
		// Cancel and OK each dismiss the dialog before the callback runs, so the callback sees a
		// dialog that is already closing.
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
				callback.CancelDown();
			}
		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
				callback.OkDown();
			}
		});
	}
	
	/**
	 * Passing false sets GONE, so the title takes no space in the layout instead of just being
	 * hidden.
	 */
	public void setCustomTitle(String title, boolean isVisibility) {
		mTitleTv.setText(title);
		if (isVisibility) {
			mTitleTv.setVisibility(View.VISIBLE);
		}else {
			mTitleTv.setVisibility(View.GONE);
		}
	}

	public void setCustomTitleB(String title, boolean isVisibility) {
		titleB.setText(title);
		if (isVisibility) {
			titleB.setVisibility(View.VISIBLE);
		}else {
			titleB.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The fourth text is joined onto the third line, so ("a","b","c","d") shows "cd" there. The
	 * flag shows or hides the whole mRl group, not the single lines.
	 */
	public void setCustomContent(String text1,String text2,String text3,String text4,boolean isVisibility)
	{
		mTv1.setText(text1);
		mTv2.setText(text2);
		mTv3.setText(text3+text4);
		if(isVisibility)
		{
			mRl.setVisibility(View.VISIBLE);
		}
		else
		{
			mRl.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The same visibility rule applies to the buttons, so hiding one removes it from the layout.
	 */
	public void setCustomButtonOk(String content,boolean isVisibility){
		mOkBtn.setText(content);
		if (isVisibility) {
			mOkBtn.setVisibility(View.VISIBLE);
		}else {
			mOkBtn.setVisibility(View.GONE);
		}
	}
	
	public void setCustomButtonCancel(String content,boolean isVisibility){
		mCancelBtn.setText(content);
		if (isVisibility) {
			mCancelBtn.setVisibility(View.VISIBLE);
		}else {
			mCancelBtn.setVisibility(View.GONE);
		}
	}
}
