/*
 * Wraps a Dialog built from input_weight_dialog that can show a title, a message, an edit field, a
 * custom view and up to two buttons. Call builder() first: it inflates the layout and creates the
 * Dialog that every setter then touches. The setters only record show* flags and fill views.
 * show() then runs setLayout to make the chosen parts visible and pick button backgrounds before
 * showing the dialog. canDismiss is shared by both button handlers and decides whether a click
 * also closes the dialog.
 */
package com.calladex.nice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;

public class InputWeightDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private EditText edittxt_result;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;
	private ImageView iv_img;
	private Display display;
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showEditText = false;
	private boolean showLayout = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private LinearLayout dialog_Group;
	private View dialog_marBottom;
	
	/**
	 * When false, the button listeners run but the dialog stays open, for example so invalid input
	 * can be corrected.
	 */
	boolean canDismiss = true;
	public InputWeightDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Everything except the title and image starts GONE. Its visibility is decided later in
	 * setLayout from the flags. The card width is fixed at 85% of the display width.
	 */
	public InputWeightDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.input_weight_dialog, null);
		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);

		txt_title = (TextView) view.findViewById(R.id.txt_title);

		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		edittxt_result = (EditText) view.findViewById(R.id.edittxt_result);
		edittxt_result.setVisibility(View.GONE);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		dialog_Group.setVisibility(View.GONE);
		dialog_marBottom = view.findViewById(R.id.dialog_marBottom);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		iv_img = (ImageView) view.findViewById(R.id.iv_img);
		img_line.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the host Activity, not just the dialog, so context must be an
				// Activity or the cast throws. The repeat count check makes a held key act only
				// once.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					((Activity) context).finish();
				} 
				// Returning false leaves the event to the Dialog's normal key handling as well.
				return false;
			}
		});

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public InputWeightDialog setTitle(String title) {
		showTitle = true;
		// An empty title shows the placeholder "标题". Any other string, including null, is passed
		// to setText unchanged.
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}
	
	public Dialog getDialog(){
		return dialog;
	}


	
	public InputWeightDialog setEditTextHint(String hint) {
		showEditText = true;
		if ("".equals(hint)) {
			edittxt_result.setHint("");
		} else {
			edittxt_result.setHint(hint);
		}
		return this;
	}
	
	public InputWeightDialog setEditTextContent(String content) {
		showEditText = true;
		if ("".equals(content)) {
			edittxt_result.setText("");
		} else {
			edittxt_result.setText(content);
		}
		return this;
	}

	/**
	 * Only the text before the first space is returned. For example, "52.5 kg" gives "52.5", and "
	 * 52" gives "".
	 */
	public String getResult() {
		if (edittxt_result.getText().toString().contains(" ")) {
			return edittxt_result.getText().toString().split(" ", -1)[0];
		} else {
			return edittxt_result.getText().toString();
		}
	}
	
	public EditText getEditText() {
		return edittxt_result;
	}


	public InputWeightDialog setMsg(String msg) {
		showMsg = true;
		if ("".equals(msg)) {
			txt_msg.setText("");
		} else {
			txt_msg.setText(msg);
		}
		return this;
	}

	public InputWeightDialog setImgStatus(int status) {
		iv_img.setVisibility(status);
		return this;
	}
	/**
	 * A null view clears the flag so the group stays hidden. A non-null view is added to
	 * dialog_Group filling it, and each call adds another child.
	 */
	public InputWeightDialog setView(View view) {
		showLayout = true;
		if(view==null){
			showLayout = false;
			return this;
		}else{
			dialog_Group.addView(view,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			return this;
		}
	}

	public InputWeightDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public InputWeightDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	  public void setCanDismiss(boolean canDismiss){
	    	this.canDismiss = canDismiss;
	   }


	/**
	 * The caller's listener runs before the optional dismiss, so it can read getResult() while the
	 * dialog is still showing.
	 */
	public InputWeightDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		showPosBtn = true;
		if ("".equals(text)) {
			btn_pos.setText("确定");
		} else {
			btn_pos.setText(text);
		}
		btn_pos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				if(canDismiss){
					dialog.dismiss();
				}
			}
		});
		return this;
	}

	public InputWeightDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(text)) {
			btn_neg.setText("取消");
			btn_neg.setVisibility(View.GONE);
		} else {
			btn_neg.setText(text);
		}
		// A null listener makes the button a plain close button, regardless of canDismiss.
		btn_neg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener==null){
					dialog.dismiss();
				}else{
					listener.onClick(v);
					if(canDismiss){
						dialog.dismiss();
					}
				}
			}
		});
		return this;
	}

	private void setLayout() {
		// If neither title nor message was set, the title is still shown with whatever text the
		// layout gives it.
		if (!showTitle && !showMsg) {
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showEditText) {
			edittxt_result.setVisibility(View.VISIBLE);
		}

		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}
		

		// A custom view replaces the bottom spacer, so the spacer is hidden.
		if (showLayout) {
			dialog_Group.setVisibility(View.VISIBLE);
			dialog_marBottom.setVisibility(View.GONE);
		}


		// If no button was configured, a single confirm button appears that only dismisses.
		if (!showPosBtn && !showNegBtn) {
			btn_pos.setText("确定");
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_pos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// With both buttons, each gets a side-specific background and the divider between them is
		// shown.
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}

		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	/**
	 * setLayout runs on every call, so flags set since the last show take effect.
	 */
	public void show() {
		setLayout();
		dialog.show();
	}
	
}
