package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.calladex.nice.utils.DensityUtil;

/**
 * CheckBox drawn as a sliding switch. The reminder screen stores enabled = !checked, so the
 * checked state is drawn as "off" (grey, knob left) and the unchecked state as "on" (blue, knob
 * right).
 */
public class CheckSwitchButton extends CheckBox {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private int mOnColor = Color.parseColor("#54cbe4");
	private int mOffColor = Color.parseColor("#dddddd");

	public CheckSwitchButton(Context context) {
		this(context, null);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The switch is drawn in onDraw, so the default box image is removed.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize(DensityUtil.dip2px(getContext(), 50), widthMeasureSpec);
		int h = resolveSize(DensityUtil.dip2px(getContext(), 30), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;
		boolean on = !isChecked();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(on ? mOnColor : mOffColor);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float knob = radius - DensityUtil.dip2px(getContext(), 2);
		float cx = on ? w - radius : radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, radius, knob, mPaint);
	}
}
