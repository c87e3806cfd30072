/*
 * Shows a bottom-anchored action sheet with reply, a middle action and cancel, and reports the
 * first two through ReplyPopListener. The constructor inflates the layout, runs a fade on the
 * whole sheet and a slide-in on the button block, and shows it over view at once. It then labels
 * the middle button by comparing uid with the stored current user's uid. Reply and middle call the
 * listener and then dismiss; cancel and a tap on the backdrop only dismiss.
 */
package com.calladex.nice.view.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;

public class ReplyPopupWindow extends PopupWindow {
	/**
	 * Read when a button is clicked, so setReplyListener can swap it after the sheet is shown; a
	 * null listener turns reply and middle into plain dismiss buttons.
	 */
	private ReplyPopListener replyListener;
	
	public ReplyPopupWindow(Context context, View view,int uid,ReplyPopListener listener){
		replyListener=listener;
		View parent = View.inflate(context, R.layout.reply_pop_item, null);
		Animation ani=AnimationUtils.loadAnimation(context, R.anim.fade_ins);
		parent.startAnimation(ani);
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
		LinearLayout rl_reply=(LinearLayout) parent.findViewById(R.id.ll_reply_pop);
		rl_reply.startAnimation(animation);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(parent);
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
		update();
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView tv_reply_reply=(TextView)parent.findViewById(R.id.tv_reply);
		TextView tv_reply_middle=(TextView)parent.findViewById(R.id.tv_reply_middle);
        TextView tv_reply_cancel=(TextView)parent.findViewById(R.id.tv_reply_cancel);

        // the middle button deletes the user's own post and reports someone else's
		UserInfoData infoData=new UserInfoData();
        // The stored uid is a String parsed with Integer.parseInt, which throws
        // NumberFormatException if it is not a decimal integer; e.g. uid 42 against a stored "42"
        // picks the first label.
        Boolean b = uid == Integer.parseInt(infoData.getUserInfo(UserInfo.class).getUid());
        if (b) {
            //删除
			tv_reply_middle.setText("删除");
        } else {
            //举报
			tv_reply_middle.setText("举报");
        }
		tv_reply_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (replyListener != null) {
					replyListener.onReplyListener();
				}
				dismiss();
			}
        });

        tv_reply_middle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                	replyListener.onMiddleListener();
                }
                dismiss();
            }
        });

        // Cancel never notifies the listener, so callers cannot tell it apart from a backdrop tap.
        tv_reply_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
	}
	
	public void setReplyListener(ReplyPopListener listener){
		this.replyListener=listener;
	}
	
	public interface ReplyPopListener{
		public void onReplyListener();
		public void onMiddleListener();
	}
}
