/*
 * Builds a themed dialog that shows an optional title, highlight line, message and image above an
 * OK button that dismisses it. The Builder setters only store values. create() inflates the
 * layout, fills only the views whose value was set, and returns a new dialog, which
 * getPromptDialog() then hands back. Setters called after create() do not change a dialog that was
 * already built.
 */
package com.calladex.nice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;

public class ImageDialog extends Dialog {

	private Context context;


	public ImageDialog(Context context) {
		super(context);
	}

	public ImageDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ImageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context context;
		private String message;
		private View contentView;
		private ImageDialog dialog;
		private TextView image_dialog_message;
		private TextView image_dialog_title;
		private String title;
		private String highLight;
		private TextView image_dialog_highlight_tv;
		/**
		 * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called
		 * before create().
		 */
		private boolean cancelable = true;
		/**
		 * -1 means no image was chosen, and create() then leaves the layout's own image untouched.
		 */
		private int imageDrawable=-1;
		private ImageView dialog_image;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}



		/**
		 * Set the Dialog main content View
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}



		/**
		 * Returns null until create() has run, and afterwards the dialog from the most recent
		 * create() call.
		 */
		public ImageDialog getPromptDialog() {
			return dialog;
		}
		public ImageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			dialog = new ImageDialog(context, R.style.Dialog);
			// Inflated without a parent, so the root's XML layout params are not applied.
			View layout = inflater.inflate(R.layout.image_dialog, null);
			Button btn_ok=(Button) layout.findViewById(R.id.btn_ok);

			image_dialog_title=(TextView) layout.findViewById(R.id.image_dialog_title);
			image_dialog_message=(TextView) layout.findViewById(R.id.image_dialog_message);
			image_dialog_highlight_tv=(TextView) layout.findViewById(R.id.image_dialog_highlight_tv);
			dialog_image=(ImageView) layout.findViewById(R.id.dialog_image);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			btn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// A null or empty value keeps whatever text the layout already has, and the highlight
			// and message checks below follow the same rule.
			if(!TextUtils.isEmpty(title)){
				image_dialog_title.setText(title);
			}
			// The highlight view is switched to VISIBLE only when highlight text is present.
			if(!TextUtils.isEmpty(highLight)){
				image_dialog_highlight_tv.setVisibility(View.VISIBLE);
				image_dialog_highlight_tv.setText(highLight);
			}
			if(!TextUtils.isEmpty(message)){
				image_dialog_message.setText(message);
			}
			if(imageDrawable!=-1){
				dialog_image.setImageResource(imageDrawable);
			}
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitleHighLight(String highLight) {
			this.highLight = highLight;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			// Appending the resource text to an empty string calls toString() on it, so any
			// styling spans are dropped.
			this.message = "" + context.getText(message);
			return this;
		}

		public Builder setImage(int drawable){
			this.imageDrawable=drawable;
			return this;
		}
	}
}
