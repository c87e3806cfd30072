/*
 * Dialog with an optional picture, title, message and one button, built by Builder. create() makes
 * a new PromptDialog on a rounded white card 80% of the screen wide, hides the picture when no
 * resource is set and the title or message when empty, and applies the cancelable flag. The
 * builder keeps the last dialog and its picture view, so getPromptDialog() can return it and
 * setTitleImage() can change the picture afterwards.
 */
package com.calladex.nice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;

/**
 * Prompt with an optional picture, a title, a message and one button. Built with Builder; the
 * button's listener gets the dialog and closes it itself.
 */
public class PromptDialog extends Dialog {

	public PromptDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		/**
		 * Picture resource id; 0 means no picture.
		 */
		private int titleImage;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		/**
		 * Passed to Dialog.setCancelable; false stops the back key and outside touches from
		 * closing the dialog.
		 */
		private boolean cancelable = true;
		/**
		 * Null until create() runs; each later create() replaces it.
		 */
		private PromptDialog dialog;
		/**
		 * Null before create(); the picture view of the last dialog built.
		 */
		private ImageView imageView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			// The string is looked up at once, through the builder's context.
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		/**
		 * May also come after create(): the picture of the dialog already built changes too.
		 */
		public Builder setTitleImage(int resId) {
			this.titleImage = resId;
			if (imageView != null) {
				imageView.setImageResource(resId);
				imageView.setVisibility(View.VISIBLE);
			}
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public PromptDialog getPromptDialog() {
			return dialog;
		}

		public PromptDialog create() {
			dialog = new PromptDialog(context);
			int pad = DensityUtil.dip2px(context, 20);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setPadding(pad, pad, pad, pad / 2);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(DensityUtil.dip2px(context, 8));
			layout.setBackgroundDrawable(bg);

			// A fresh picture view on each create(); with titleImage 0 it stays GONE until a later
			// setTitleImage shows it.
			imageView = new ImageView(context);
			if (titleImage != 0) {
				imageView.setImageResource(titleImage);
			} else {
				imageView.setVisibility(View.GONE);
			}
			layout.addView(imageView);

			TextView titleTv = new TextView(context);
			titleTv.setTextSize(17);
			titleTv.setTextColor(Color.parseColor("#2a2c2e"));
			titleTv.setGravity(Gravity.CENTER);
			titleTv.setText(title);
			// An empty or null title takes no space, and the same holds for the message below.
			titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			layout.addView(titleTv);

			TextView messageTv = new TextView(context);
			messageTv.setTextSize(14);
			messageTv.setTextColor(Color.parseColor("#5b5e61"));
			messageTv.setGravity(Gravity.CENTER);
			messageTv.setPadding(0, pad / 2, 0, pad / 2);
			messageTv.setText(message);
			messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
			layout.addView(messageTv);

			TextView button = new TextView(context);
			button.setTextSize(16);
			button.setTextColor(Color.parseColor("#54cbe4"));
			button.setGravity(Gravity.CENTER);
			button.setPadding(pad, pad / 2, pad, pad / 2);
			// An empty or missing text falls back to the app's commit string.
			button.setText(TextUtils.isEmpty(positiveText) ? context.getString(R.string.commit) : positiveText);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener the button only closes the dialog.
					if (positiveListener != null) {
						// positiveListener is the builder's field and is read at click time, so a
						// setPositiveButton after create() changes what this button calls.
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			layout.addView(button);

			// Width is 80% of the screen's pixel width, e.g. 1080 px gives 864; the height wraps
			// the content.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					(int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
