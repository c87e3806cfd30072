/*
 * Shows a centered notice popup with a message, an optional reason line and one or two buttons,
 * and reports button taps through NotifyCommitClicListener. The constructor inflates the layout
 * and shows it over parent at once, and only then fills in the texts, so the window is already
 * visible while they are set. Each button dismisses the popup before calling the listener. A tap
 * on the backdrop frame only dismisses.
 */
package com.calladex.nice.view.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;

public class NotifyPopwindow extends PopupWindow{

	public NotifyPopwindow(Context context, View parent,String notifyStr,String reason,String commitBtn,String rightBtn,NotifyCommitClicListener clicListener) {
		View view = View.inflate(context, R.layout.notify_pop_item, null);
		FrameLayout rl_pop = (FrameLayout) view.findViewById(R.id.rl_notify_pop);
		rl_pop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		// Focusable plus the non-null background lets the back key and outside touches close the
		// popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		update();
		
		TextView tv_notify = (TextView) view.findViewById(R.id.tv_notify);
		TextView tv_notify_reason = (TextView) view.findViewById(R.id.tv_notify_reason);
		TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
		TextView tv_commit_right = (TextView) view.findViewById(R.id.tv_commit_right);

		tv_notify.setText(notifyStr);
		// A null or empty reason hides the reason line, e.g. reason "" gives GONE and the message
		// stands alone.
		if(reason != null && reason.length() !=0){
			tv_notify_reason.setText(reason);
		}else{
			tv_notify_reason.setVisibility(View.GONE);
		}
		tv_commit.setText(commitBtn);
		
		// The right button is made visible and wired only when rightBtn has text; otherwise its
		// visibility stays as the layout sets it and it has no click handler.
		if(rightBtn !=null && rightBtn.length() > 0){
			tv_commit_right.setVisibility(View.VISIBLE);
			tv_commit_right.setText(rightBtn);
			tv_commit_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					if(clicListener != null){
						clicListener.rightClickListener();
					}
				}
			});
		}
		
		tv_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(clicListener != null){
					clicListener.commitClickListener();
				}
			}
		});
	}

	public interface NotifyCommitClicListener
	{
		public void rightClickListener();
		public void commitClickListener();
	}
	
}
