/*
 * Dialog showing a title, a caller-supplied input view and up to two text buttons. Builder
 * collects the texts, the view and the listeners; each create() builds a fresh EdittextDialog on a
 * rounded white card, moves the content view into it and sizes it to 85% of the screen width. A
 * button click calls its listener with the dialog and the button's constant, or closes the dialog
 * when no listener was set.
 */
package com.calladex.nice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;

/**
 * Input dialog: a title, the given content view (an EditText) and a negative and a positive
 * button. The buttons' listeners get the dialog and close it themselves.
 */
public class EdittextDialog extends Dialog {

	public EdittextDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	public static class Builder {
		private Context context;
		private String title;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		/**
		 * Keeps the context only: the builder may be made before the activity's onCreate.
		 */
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public EdittextDialog create() {
			// A new dialog on each call; the builder's values are read here, so changes made after
			// create() don't reach the built dialog.
			final EdittextDialog dialog = new EdittextDialog(context);
			int pad = DensityUtil.dip2px(context, 16);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Less bottom padding, as the buttons carry their own.
			layout.setPadding(pad, pad, pad, pad / 2);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(DensityUtil.dip2px(context, 8));
			layout.setBackgroundDrawable(bg);

			TextView titleTv = new TextView(context);
			titleTv.setTextSize(17);
			titleTv.setTextColor(Color.parseColor("#2a2c2e"));
			titleTv.setText(title);
			layout.addView(titleTv);

			// Without a content view the dialog holds only the title and the buttons.
			if (contentView != null) {
				// The builder may be reused, so the view leaves any earlier dialog first.
				if (contentView.getParent() != null) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				layout.addView(contentView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			// Negative is added first, so with END gravity both sit at the right, negative to the
			// left of positive.
			buttons.addView(makeButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, pad));
			buttons.addView(makeButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, pad));
			layout.addView(buttons);

			// Width is 85% of the screen's pixel width, e.g. 1080 px gives 918; the height wraps
			// the content.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					(int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private TextView makeButton(final Dialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which, int pad) {
			TextView button = new TextView(context);
			button.setTextSize(16);
			button.setTextColor(Color.parseColor("#54cbe4"));
			button.setPadding(pad, pad / 2, pad, pad / 2);
			button.setText(text);
			// A button with no text is not shown.
			button.setVisibility(text == null ? View.GONE : View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which is BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener can serve
						// both buttons; the dialog stays open unless the listener dismisses it.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
