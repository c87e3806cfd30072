/*
 * Builds a full-screen bottom sheet with two actions, opening a date list or adding an entry, plus
 * a cancel row. The constructor does all of the setup, and showing the popup is left to the
 * caller. Each action dismisses the popup before it calls the listener. Every dismissal goes
 * through the dismiss listener, which resets the host window's alpha to 1 through backgroundAlpha.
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
import android.widget.TextView;

import com.calladex.nice.R;

/**
 * 自定义弹出框
 * 
 */
public class AddPopupWindow extends PopupWindow {
	/**
	 * Must be an Activity, because backgroundAlpha casts it to one.
	 */
	private Context mContext;
	private View parent;
	private AddPopupListener replyListener;
	private boolean isBBT;

	/**
	 * Both callbacks run after the popup has already dismissed itself, and they are skipped when
	 * no listener is set.
	 */
	public interface AddPopupListener {
		void toDateList();
		void addDate();
	}

	TextView add_tiwen;

	/**
	 * Exposes the add entry so callers can change its label or state after construction.
	 */
	public TextView getTextView() {
		return add_tiwen;
	}

	@SuppressWarnings("deprecation")
	public AddPopupWindow(Context context,  View parent, int statu, AddPopupListener replyListener) {
		mContext = context;
		this.replyListener = replyListener;
		this.parent = parent;
		View view = View.inflate(context, R.layout.add_popup_window, null);

		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);

		TextView date_list = (TextView) view
				.findViewById(R.id.date_list);
		
		add_tiwen = (TextView) view
				.findViewById(R.id.add_tiwen);

		TextView popup_cancle = (TextView) view
				.findViewById(R.id.popup_cancle);

		// Both animations start in the constructor: the whole content fades and the inner panel
		// slides up from the bottom.
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_ins));
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in_2));

		// The window covers the whole screen so that taps around the panel land on the root view's
		// click handler, which closes the popup.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background is what lets outside touches dismiss a PopupWindow on older
		// Android releases.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(view);
		// record type decides the label of the add entry
		switch (statu){
		// Any statu outside 1–4 keeps the label from the layout; for example, statu 3 shows the
		// weight string.
		case 1:
			add_tiwen.setText(R.string.record_bbt);
			break;
		case 2:
			add_tiwen.setText(R.string.record_average_fetal);
			break;
		case 3:
			add_tiwen.setText(R.string.record_weight);
			break;
		case 4:
			add_tiwen.setText(R.string.record_fetal_movements);
			break;
		}
		date_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first runs the alpha reset before the listener opens whatever comes
				// next.
				dismiss();
				if(replyListener != null){
					replyListener.toDateList();
				}
			}
		});
		add_tiwen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(replyListener != null){
					replyListener.addDate();
				}
			}
		});

		popup_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// Runs on every dismissal path, including outside touches and the cancel row, so full
		// opacity is always restored.
		this.setOnDismissListener(new OnDismissListener() {

			
			public void onDismiss() {
				backgroundAlpha(1f);
				Log.i("DeletePopupWindow", "dismiss...");

			}
		});
		
		// Taps that no child consumes reach the full-screen root, and they close the popup.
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
	public void setReplyListener(AddPopupListener replyListener) {
		this.replyListener = replyListener;
	}
}
