/*
 * Builds a full-screen bottom sheet with share and delete rows. Action 101 or 104 hides the share
 * row. Delete resets the window alpha, calls onDelete and then dismisses. Share dismisses first
 * and then dims the window to 0.3, so the dim outlasts the popup for whatever onShare opens. The
 * dismiss listener restores alpha 1 on every other way the popup closes.
 */
package com.calladex.nice.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calladex.nice.R;

/**
 * 自定义弹出框
 * 
 */
public class DeletePopupWindow extends PopupWindow {
	/**
	 * Must be an Activity, because backgroundAlpha casts it to one.
	 */
	private Context mContext;
	private View parent;
	/**
	 * The click handlers read this field through DeletePopupWindow.this when a click happens, so
	 * setReplyListener changes the receiver of later clicks.
	 */
	private delAndShareListener replyListener;

	public interface delAndShareListener {
		void onShare();
		void onDelete();
	}

	public DeletePopupWindow(Context context,  View parent,int action,delAndShareListener replyListener) {
		mContext = context;
		this.replyListener = replyListener;
		this.parent = parent;
		View view = View.inflate(context, R.layout.reply_pop_item, null);

		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_reply_pop);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in_2));

		// The window covers the whole screen, and with the background set, taps around the panel
		// can close it.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(view);
		RelativeLayout rl_share = (RelativeLayout) view
				.findViewById(R.id.rl_share);
		RelativeLayout rl_delete = (RelativeLayout) view
				.findViewById(R.id.rl_delete);
		rl_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On delete, opacity is restored and the listener runs before the popup dismisses.
				backgroundAlpha(1f);
				if(DeletePopupWindow.this.replyListener != null)
					DeletePopupWindow.this.replyListener.onDelete();
				dismiss();
			}
		});
		// For action 101 or 104, the share row is set to GONE, leaving only delete.
		if(action == 101 || action==104){
			rl_share.setVisibility(View.GONE);
		}
		rl_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// The order matters: dismiss triggers onDismiss, which sets alpha to 1. Dimming
				// afterwards leaves the window at 0.3 once the popup has closed.
				dismiss();
				backgroundAlpha(0.3f);
				if(DeletePopupWindow.this.replyListener != null)
					DeletePopupWindow.this.replyListener.onShare();
			}
		});
		
		this.setOnDismissListener(new OnDismissListener() {

			
			public void onDismiss() {
				backgroundAlpha(1f);
				Log.i("DeletePopupWindow", "dismiss...");

			}
		});
		
		// Taps on the root outside the rows close the popup.
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				backgroundAlpha(1f);
				dismiss();
			}
		});
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		// Throws ClassCastException when the context is not an Activity.
		Activity mactivity = (Activity) mContext;
	    WindowManager.LayoutParams lp = mactivity.getWindow().getAttributes();
	    lp.alpha = bgAlpha; 
	    mactivity.getWindow().setAttributes(lp);
	}
	
	public void setReplyListener(delAndShareListener replyListener) {
		this.replyListener = replyListener;
	}
}
