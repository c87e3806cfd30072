/*
 * Shows a full-width popup at the bottom of the parent view with two number wheels, each listing
 * the whole numbers from its minimum to its maximum and starting on a default. The constructor
 * does all the work: it stores the ranges, inflates and animates the layout, shows the popup, then
 * fills and positions both wheels. Each wheel's listener overwrites its own selected string.
 * Confirm hands both strings to the listener and closes, while cancel or a tap on the background
 * only closes.
 */
package com.calladex.nice.view.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.view.NumPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持两个选项
 */
public class CyclePickerPop2 extends PopupWindow {

	// 默认范围
	private static int MINCYCLE = 21;
	/**
	 * These bounds are static, so every construction overwrites them for the whole class, not just
	 * this popup.
	 */
	private static int MAXCYCLE = 60;

	private static int MINCYCLE2 = 21;
	private static int MAXCYCLE2 = 60;

	private static int DEFAULT_CYCLE = 36;

	private static int DEFAULT_CYCLE2 = 36;

	private CyclePickerListener2 mListener;
	/**
	 * Holds the first wheel's item text; it is seeded with the default so that confirming without
	 * scrolling reports the default.
	 */
	private String selected;
	private String selected2;

	public CyclePickerPop2(Context mContext, View parent, int mincycle,
			int maxcycle, int mincycle2, int maxcycle2, int defaultcycle,
			int defaultcycle2, CyclePickerListener2 listener) {
		MINCYCLE = mincycle;
		MAXCYCLE = maxcycle;

		MINCYCLE2 = mincycle2;
		MAXCYCLE2 = maxcycle2;
		DEFAULT_CYCLE = defaultcycle;
		DEFAULT_CYCLE2 = defaultcycle2;
		mListener = listener;

		View view = View.inflate(mContext, R.layout.cyclepicker2, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_reply_pop);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that the outside-touch setting can dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		List<String> PLANETS = new ArrayList<>();

		// The bounds are inclusive: min 21 and max 60 give the 40 strings "21" through "60". If
		// min is greater than max, the list is empty.
		for (int i = MINCYCLE; i <= MAXCYCLE; i++) {
			PLANETS.add(i + "");
		}

		List<String> PLANETS2 = new ArrayList<>();

		for (int i = MINCYCLE2; i <= MAXCYCLE2; i++) {
			PLANETS2.add(i + "");
		}

		final NumPicker cyclePicker = (NumPicker) view
				.findViewById(R.id.cyclepicker);
		cyclePicker.setOffset(2);
		cyclePicker.setItems(PLANETS);
		// The start row is the default. With min 21 and default 36 that is index 15.
		cyclePicker.setSeletion(DEFAULT_CYCLE - MINCYCLE);
		selected = "" + DEFAULT_CYCLE;
		cyclePicker.setOnWheelViewListener(new NumPicker.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selected = item;
			}
		});
		final NumPicker cyclePicker2 = (NumPicker) view
				.findViewById(R.id.cyclepicker2);
		cyclePicker2.setOffset(2);
		cyclePicker2.setItems(PLANETS2);
		// Only a default within min2..max2 maps to a listed row.
		cyclePicker2.setSeletion(DEFAULT_CYCLE2 - MINCYCLE2);
		selected2 = "" + DEFAULT_CYCLE2;
		cyclePicker2.setOnWheelViewListener(new NumPicker.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selected2 = item;
			}
		});
		TextView btnCancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView btnCommit = (TextView) view.findViewById(R.id.tv_commit);
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener may be null; the popup still closes without reporting.
				if (mListener != null) {
					mListener.onChoosed(selected, selected2);
				}
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface CyclePickerListener2 {

		/**
		 * The first argument is the first wheel's text and the second is the second wheel's text.
		 */
		void onChoosed(String type, String time);
	}

	/**
	 * Replaces the constructor's listener; the confirm handler reads the field at click time, so
	 * the change applies to the next confirm.
	 */
	public void setCyclePickerListener(CyclePickerListener2 listener) {
		mListener = listener;
	}
}
