/*
 * Builds a full-screen menu popup with a delete row and a cancel row, and reports the choice
 * through delAndCancelListener. The constructor inflates the layout, starts a fade on the whole
 * content and a slide-in on the menu block. It then wires four dismiss paths: the delete row, the
 * cancel row, a tap on the content background and the dismiss listener. Each of these paths sets
 * the host window alpha back to 1 through backgroundAlpha. The constructor does not show the
 * window; the caller does.
 */
package com.calladex.nice.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calladex.nice.R;

public class HealthDetailMenuPopup extends PopupWindow{
	private Context mContext;
	/**
	 * Read at click time rather than captured, so setReplyListener can replace it after
	 * construction; a null listener means clicks only close the menu.
	 */
	private delAndCancelListener replyListener;
	private View parent;
	
	public HealthDetailMenuPopup(Context context,View view,int uid,delAndCancelListener listener){
		mContext=context;
		replyListener=listener;
		parent=view;
		View view2=View.inflate(context, R.layout.menu_items_popup_layout, null);
		Animation ani=AnimationUtils.loadAnimation(context, R.anim.fade_ins);
		view2.startAnimation(ani);
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
		LinearLayout rl_reply=(LinearLayout) view2.findViewById(R.id.ll_reply_pop);
		rl_reply.startAnimation(animation);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background together with setOutsideTouchable lets touches outside the content
		// close the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(view2);
		RelativeLayout rl_reply_pop = (RelativeLayout) view2.findViewById(R.id.rl_cancel);
        RelativeLayout rl_report_pop = (RelativeLayout) view2.findViewById(R.id.rl_delete);
        // Delete calls onDelete before dismissing, while cancel dismisses first and then passes
        // this popup to onCancel.
        rl_report_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backgroundAlpha(1f);
				if(replyListener!=null){
					replyListener.onDelete();
				}
				dismiss();
			}
		});
        rl_reply_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                dismiss();
                backgroundAlpha(1f);
                if(replyListener!=null){
                	replyListener.onCancel(HealthDetailMenuPopup.this);
                }
			}
		});
		
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				Log.i("DeletePopupWindow", "dismiss...");
			}
		});
		view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	backgroundAlpha(1f);
                dismiss();
            }
        });
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// mContext must be an Activity or this cast throws ClassCastException; alpha 1 is fully
		// opaque, and lower values dim the whole activity window.
		Activity activity=(Activity)mContext;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}
	
	public void setReplyListener(delAndCancelListener listener){
		this.replyListener=listener;
	}
	
	public interface delAndCancelListener{
		public void onCancel(HealthDetailMenuPopup delPop);
		public void onDelete();
	}
}
