/*
 * Builds a confirm popup entirely in code: a full-screen dimmed FrameLayout holds a white rounded
 * card with the message, a row of two equal-width buttons, and a third full-width button when type
 * is 2. The constructor shows the popup at once, so the listener can only be attached while it is
 * already visible; before then a button click just closes it. Each button's click handler closes
 * the popup first and then calls firstButtonClick, secondButtonClick or perfectButtonClick
 * according to the number the button was made with.
 */
package com.calladex.nice.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.background.interfaces.OnPopupWindowClickListener;
import com.calladex.nice.utils.DensityUtil;

/**
 * Centred confirm popup over a dimmed screen: a message and two buttons. Type 2 adds a third
 * button, "perfect info", reported through perfectButtonClick. Shows itself on construction;
 * every button closes it before its callback runs.
 */
public class PopupWindowCommon extends PopupWindow {

	private OnPopupWindowClickListener mListener;

	public PopupWindowCommon(Activity context, View parent, String msg, String firstBtn, String secondBtn) {
		// Type 0 gives the two-button layout; only type 2 adds the third button.
		this(context, parent, msg, firstBtn, secondBtn, 0);
	}

	public PopupWindowCommon(Activity context, View parent, String msg, String firstBtn, String secondBtn, int type) {
		int pad = DensityUtil.dip2px(context, 16);

		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(0x88000000);
		// A tap outside the card closes the popup.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		// A clickable card takes taps on itself, so only taps on the dimmed area reach the root
		// listener that closes the popup.
		card.setClickable(true);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(DensityUtil.dip2px(context, 8));
		card.setBackgroundDrawable(bg);

		TextView msgTv = new TextView(context);
		msgTv.setText(msg);
		msgTv.setTextSize(16);
		msgTv.setTextColor(Color.parseColor("#2a2c2e"));
		msgTv.setGravity(Gravity.CENTER);
		msgTv.setPadding(pad, pad * 2, pad, pad * 2);
		card.addView(msgTv);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Width 0 with weight 1 splits the row evenly between the two buttons.
		buttons.addView(makeButton(context, firstBtn, 1, pad), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(makeButton(context, secondBtn, 2, pad), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		card.addView(buttons);
		if (type == 2) {
			card.addView(makeButton(context, context.getString(R.string.perfect_info), 3, pad));
		}

		// The card is 80% of the screen width; a 1080 px wide screen gives an 864 px card.
		FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
		cardParams.gravity = Gravity.CENTER;
		root.addView(card, cardParams);

		setContentView(root);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// The non-null background lets PopupWindow handle touches outside it and the back key
		// itself.
		setBackgroundDrawable(new BitmapDrawable());
		// Focusable so the back key closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		// parent must already be attached to a window, because showAtLocation takes its window
		// token from parent.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		update();
	}

	private TextView makeButton(Activity context, String text, final int which, int pad) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(16);
		// Button 1 gets the accent colour; buttons 2 and 3 are grey.
		button.setTextColor(which == 1 ? Color.parseColor("#54cbe4") : Color.parseColor("#5b5e61"));
		button.setGravity(Gravity.CENTER);
		button.setPadding(pad, pad, pad, pad);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the null check, so a click closes it even when no
				// listener is set.
				dismiss();
				if (mListener == null) {
					return;
				}
				if (which == 1) {
					mListener.firstButtonClick();
				} else if (which == 2) {
					mListener.secondButtonClick();
				} else {
					// Only the button made with number 3 reaches this branch.
					mListener.perfectButtonClick();
				}
			}
		});
		return button;
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		mListener = listener;
	}
}
