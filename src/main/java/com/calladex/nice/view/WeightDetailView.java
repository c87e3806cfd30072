/*
 * Draws a weight chart for one day on a SurfaceView. drawView locks the canvas, works out the grid
 * spacing from the view size on its first run, paints the background, grid, axis labels and
 * readings, then posts the frame. It runs on surfaceCreated, on bindDate with a new list and on
 * updateView with a chosen index. toX places a reading by minutes since midnight and toY by its
 * weight in kg.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.DayTemperatureMod;
import com.calladex.nice.utils.DensityUtil;

import java.util.List;

/**
 * 妈妈体重——一天的详情画图. Drawn like TWDetailView: time of day (00:00 to 24:00) across, weight
 * up the side from 30 to 100 kg; the day's readings come in the tiwen field of DayTemperatureMod.
 */
public class WeightDetailView extends SurfaceView implements Callback {
	private SurfaceHolder holder;
	private Paint mPaint;
	/**
	 * Top of the weight axis, in kg; toY clamps readings to it.
	 */
	private final int MaxCount = 100;
	/**
	 * Bottom of the weight axis, in kg; the x axis is drawn at this weight.
	 */
	private final int MinCount = 30;
	// kg per grid row
	private final int mStepY = 10;

	/**
	 * One eighth of the width: one column of left margin, six columns for 24 hours, and the space
	 * left over on the right.
	 */
	private int mSpaceX;
	private int mSpaceY;
	/**
	 * Pixels per minute: an 800 px wide view gives mSpaceX = 100 and 100 / 240 ≈ 0.417, so 12:00
	 * (720 minutes) lands at 300 px, three columns in, under the "12:00" label.
	 */
	private float mEachMintus = 0;
	private int mViewWidth;
	private int mViewHight;
	private int mColorBg;
	/**
	 * widths[0] holds the width of the digit "8" at 18 px text and is used to nudge the labels
	 * into place.
	 */
	private float[] widths = new float[2];
	/**
	 * Stays false until the first updateView, so until then the is_bbt reading is the one circled.
	 */
	private boolean isNotFirst = false;
	private float circleInnerRadius;
	private float circleOuterRadius;

	private List<DayTemperatureMod> list;
	/**
	 * -1 matches no reading, so nothing is circled by position until updateView sets one.
	 */
	private int position = -1;

	public WeightDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public WeightDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WeightDetailView(Context context) {
		super(context);
		initView(context);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void initView(Context mContext) {
		mPaint = new Paint();
		mPaint.setTextSize(18f);
		// Runs after setTextSize, so the digit width matches the size the labels are drawn at.
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		holder = getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Cap.ROUND);
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(0xffffffff);
		mColorBg = mContext.getResources().getColor(R.color.twdetail_bg);
		circleInnerRadius = DensityUtil.getRawSize(getContext(), 0, 6);
		circleOuterRadius = DensityUtil.getRawSize(getContext(), 0, 14);
	}

	private void drawView() {
		Canvas canvas = holder.lockCanvas();
		// No canvas before surfaceCreated; surfaceCreated draws again.
		if (canvas == null) {
			return;
		}
		if (mViewWidth == 0) {
			mViewWidth = getWidth();
			mViewHight = getHeight();
			mSpaceX = mViewWidth / 8;
			// 7 rows of 10 kg plus a margin row above and below.
			mSpaceY = mViewHight / ((MaxCount - MinCount) / mStepY + 2);
			mEachMintus = mSpaceX / 240f;// 每分钟的像素, one column is 4 hours
		}
		canvas.drawColor(mColorBg);
		// Origin at the bottom-left of the grid, y grows upwards.
		canvas.translate(mSpaceX, mViewHight - mSpaceY);
		drawLineXY(canvas);
		drawText(canvas);
		drawDate(canvas);
		holder.unlockCanvasAndPost(canvas);
	}

	private void drawText(Canvas canvas) {
		mPaint.setStyle(Style.FILL);
		// Time labels sit half a row below the x axis, moved left so that they sit over their
		// ticks.
		canvas.drawText("00:00", -1.5f * widths[0], mSpaceY / 2f, mPaint);
		canvas.drawText("12:00", 3 * mSpaceX - 1.5f * widths[0], mSpaceY / 2f, mPaint);
		canvas.drawText("24:00", 6 * mSpaceX - 1.5f * widths[0], mSpaceY / 2f, mPaint);
		// Draws the eight labels 30, 40, …, 100, one per grid line, moving up one row for each.
		for (int kg = MinCount, i = 0; kg <= MaxCount; kg += mStepY, i++) {
			canvas.drawText(kg + "", -mSpaceX * 2 / 3f, -mSpaceY * i + widths[0] / 2, mPaint);
		}
		mPaint.setStyle(Style.STROKE);
	}

	private void drawLineXY(Canvas canvas) {
		mPaint.setStrokeWidth(1);
		// (100 - 30) / 10 = 7, so eight lines are drawn, from 30 kg up to 100 kg.
		for (int i = 0; i <= (MaxCount - MinCount) / mStepY; i++) {
			canvas.drawLine(-mSpaceX / 4f, -mSpaceY * i, mViewWidth - 1.5f * mSpaceX, -mSpaceY * i, mPaint);
		}
		for (int i = 0; i <= 6; i++) {
			// Seven ticks at 0, 4, …, 24 hours hang 10 px below the x axis, since canvas y still
			// grows downwards after the translate.
			canvas.drawLine(i * mSpaceX, 0, i * mSpaceX, 10, mPaint);
		}
	}

	/**
	 * Weight strings that are empty map to the bottom line; values outside 30–100 are clamped.
	 */
	private float toY(String weight) {
		float value = MinCount;
		if (weight != null && !weight.equals("")) {
			// Text that is not a number makes parseFloat throw, and nothing here catches it.
			value = Float.parseFloat(weight);
		}
		value = Math.max(MinCount, Math.min(MaxCount, value));
		// A 65 kg reading is (65 - 30) / 10 = 3.5 rows up, which is -350 px with 100 px rows.
		return -(value - MinCount) / mStepY * mSpaceY;
	}

	private float toX(String ctime) {
		// ctime is "H:mm" or "HH:mm".
		String[] hm = ctime.split(":");
		// "8:30" gives 8 * 60 + 30 = 510 minutes, about 212.5 px at 0.417 px per minute; text
		// without a colon makes the hm[1] read throw.
		return (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * mEachMintus;
	}

	private void drawDate(Canvas canvas) {
		if (list == null) {
			return;
		}
		int count = list.size();
		for (int i = 0; i < count; i++) {
			DayTemperatureMod mData = list.get(i);
			float x = toX(mData.getCtime());
			float y = toY(mData.getTiwen());
			// Lines join readings in list order, so the list needs to be sorted by time for the
			// line to run left to right.
			if (i + 1 < count) {
				DayTemperatureMod next = list.get(i + 1);
				mPaint.setStrokeWidth(1);
				canvas.drawLine(x, y, toX(next.getCtime()), toY(next.getTiwen()), mPaint);
			}
			// Before updateView the is_bbt reading is highlighted, afterwards the chosen one.
			boolean picked = (mData.getIs_bbt() == 1 && !isNotFirst) || position == i;
			mPaint.setStyle(Style.FILL);
			canvas.drawCircle(x, y, circleInnerRadius, mPaint);
			mPaint.setStyle(Style.STROKE);
			if (picked) {
				mPaint.setStrokeWidth(3);
				canvas.drawCircle(x, y, circleOuterRadius, mPaint);
				mPaint.setStrokeWidth(1);
			}
		}
	}

	public void updateView(int position) {
		// From here on only the reading at position is circled; the is_bbt highlight is not shown
		// again.
		isNotFirst = true;
		this.position = position;
		drawView();
	}

	public void bindDate(List<DayTemperatureMod> list) {
		this.list = list;
		drawView();
	}
}
