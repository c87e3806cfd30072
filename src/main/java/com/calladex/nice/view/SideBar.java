/*
 * Draws the strings from setList in equal-height slots down the view. A touch's y position is
 * mapped to a slot index, which updates mPicked (drawn in the accent colour) and is passed to the
 * TouchListener as that slot's string; up or cancel calls finish. setPicked can also highlight a
 * slot from outside without calling the listener.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calladex.nice.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index bar of letters. Touching or sliding over it reports the letter under the finger;
 * lifting the finger reports finish.
 */
public class SideBar extends View {

	private List<String> mList = new ArrayList<String>();
	private int mPicked = -1;
	private TouchListener mTouchListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setList(List<String> list) {
		// The list is stored as given, and onDraw and onTouchEvent read it directly.
		mList = list;
		invalidate();
	}

	public void setPicked(int index) {
		if (mPicked != index) {
			mPicked = index;
			invalidate();
		}
	}

	public void setTouchListener(TouchListener listener) {
		mTouchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mList == null || mList.size() == 0) {
			return;
		}
		// A 520 px tall bar with 26 letters gives 20 px per slot.
		float itemHeight = (float) getHeight() / mList.size();
		// Text is 80% of the slot height but no larger than 12dp, so short lists keep small
		// letters.
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, DensityUtil.dip2px(getContext(), 12)));
		for (int i = 0; i < mList.size(); i++) {
			String tag = mList.get(i);
			mPaint.setColor(i == mPicked ? Color.parseColor("#54cbe4") : Color.parseColor("#5b5e61"));
			float x = (getWidth() - mPaint.measureText(tag)) / 2f;
			// ascent is negative, so subtracting ascent and descent and halving centres the text's
			// baseline in its slot.
			float y = itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2f;
			canvas.drawText(tag, x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mList == null || mList.size() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// y = 130 on a 520 px bar with 26 letters gives 130 / 520 * 26 = 6.5, truncated to 6;
			// a finger dragged below the bar gives an index of 26 or more, which the range check
			// drops.
			int index = (int) (event.getY() / getHeight() * mList.size());
			// A press always reports; a slide reports each new letter.
			if (index >= 0 && index < mList.size()
					&& (event.getAction() == MotionEvent.ACTION_DOWN || index != mPicked)) {
				setPicked(index);
				if (mTouchListener != null) {
					mTouchListener.onTouch(mList.get(index));
				}
			}
			// Consuming the down event is what keeps the move and up events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTouchListener != null) {
				mTouchListener.finish();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface TouchListener {
		void onTouch(String tag);

		void finish();
	}
}
