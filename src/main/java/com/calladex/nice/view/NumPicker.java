package com.calladex.nice.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calladex.nice.view.datePicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling NumberPicker with an index-based interface: items, an offset of blank rows above
 * and below, a selection by item index, and a listener told (offset + index, item) when the user
 * stops on an item. Selecting from code does not call the listener, so a listener may select.
 */
public class NumPicker extends NumberPicker {

	private List<String> mItems = new ArrayList<String>();
	private int mOffset = 1;
	private OnWheelViewListener mListener;
	// True while a selection from code runs, so the picker's own callback is not passed on.
	private boolean mSelecting = false;

	public NumPicker(Context context) {
		super(context);
	}

	public NumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must come before setItems.
	 */
	public void setOffset(int offset) {
		mOffset = offset;
		setDisplayOffset(offset);
	}

	public void setItems(List<String> items) {
		mItems.clear();
		mItems.addAll(items);
		setDisplayValues(items);
	}

	public void setSeletion(int position) {
		if (position < 0 || position >= mItems.size()) {
			return;
		}
		mSelecting = true;
		setPickedValue(mItems.get(position));
		mSelecting = false;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
		setOnPickListener(new OnPickListener() {
			@Override
			public void onPick(String pickValue, int vlueVaule) {
				int index = mItems.indexOf(pickValue);
				if (mSelecting || mListener == null || index < 0) {
					return;
				}
				mListener.onSelected(index + mOffset, pickValue);
			}
		});
	}

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}
}
