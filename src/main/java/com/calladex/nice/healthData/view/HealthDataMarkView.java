package com.calladex.nice.healthData.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.nice.healthData.model.NiceHealthDetalisMod;
import com.calladex.nice.utils.DensityUtil;

/**
 * Scale bar of a health reading: three coloured bands (low, normal, high) with a pointer and the
 * value over the band the reading falls in.
 * Mark types: 0 BMI (normal 18.5–24), 1 fetal heart rate (normal 110–160 bpm), 2 baby weight Z
 * value (normal -2 to 2). setAfterDataPregnant shows a pregnancy weight against the record's
 * min–max standard range instead.
 */
public class HealthDataMarkView extends View {

	// 各类型的刻度范围与正常区间: {scale start, normal low, normal high, scale end}
	private static final float[][] RANGES = {
			{10f, 18.5f, 24f, 35f},
			{60f, 110f, 160f, 210f},
			{-4f, -2f, 2f, 4f}};

	protected int mPointerColor = Color.parseColor("#5b5e61");
	private int mLowColor = Color.parseColor("#7ecef4");
	private int mNormalColor = Color.parseColor("#8bd17c");
	private int mHighColor = Color.parseColor("#f6a05a");

	private float[] mRange = RANGES[0];
	private float mValue;
	private boolean mHasValue = false;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private Path mPath = new Path();

	public HealthDataMarkView(Context context) {
		super(context);
	}

	public HealthDataMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthDataMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHealthDataMarkType(int type) {
		if (type >= 0 && type < RANGES.length) {
			mRange = RANGES[type];
			invalidate();
		}
	}

	public void setData(float value) {
		mValue = value;
		mHasValue = true;
		invalidate();
	}

	/**
	 * Pregnancy weight: the normal band is the record's min–max, with as much room again on each
	 * side.
	 */
	public void setAfterDataPregnant(NiceHealthDetalisMod mod) {
		setPregnantData(mod.getMin(), mod.getMax(), mod.getWeight());
	}

	protected void setPregnantData(float min, float max, String weight) {
		float span = max - min > 0 ? max - min : 1f;
		mRange = new float[]{min - span, min, max, max + span};
		setData(TextUtils.isEmpty(weight) ? 0 : Float.parseFloat(weight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float pad = DensityUtil.dip2px(getContext(), 10);
		float barHeight = DensityUtil.dip2px(getContext(), 8);
		float left = pad;
		float right = getWidth() - pad;
		float barTop = getHeight() - pad - barHeight;
		float width = right - left;
		float total = mRange[3] - mRange[0];

		float x1 = left + width * (mRange[1] - mRange[0]) / total;
		float x2 = left + width * (mRange[2] - mRange[0]) / total;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mLowColor);
		mRect.set(left, barTop, x1, barTop + barHeight);
		canvas.drawRect(mRect, mPaint);
		mPaint.setColor(mNormalColor);
		mRect.set(x1, barTop, x2, barTop + barHeight);
		canvas.drawRect(mRect, mPaint);
		mPaint.setColor(mHighColor);
		mRect.set(x2, barTop, right, barTop + barHeight);
		canvas.drawRect(mRect, mPaint);

		if (!mHasValue) {
			return;
		}
		// Values off the scale sit at its ends.
		float v = Math.max(mRange[0], Math.min(mRange[3], mValue));
		float x = left + width * (v - mRange[0]) / total;
		float tri = DensityUtil.dip2px(getContext(), 5);
		mPaint.setColor(mPointerColor);
		mPath.reset();
		mPath.moveTo(x - tri, barTop - tri * 1.6f);
		mPath.lineTo(x + tri, barTop - tri * 1.6f);
		mPath.lineTo(x, barTop - 2);
		mPath.close();
		canvas.drawPath(mPath, mPaint);

		mPaint.setTextSize(DensityUtil.dip2px(getContext(), 12));
		String text = String.valueOf(mValue);
		float textWidth = mPaint.measureText(text);
		float tx = Math.max(0, Math.min(getWidth() - textWidth, x - textWidth / 2));
		canvas.drawText(text, tx, barTop - tri * 2.2f, mPaint);
	}
}
