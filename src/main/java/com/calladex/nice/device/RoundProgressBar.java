/*
 * Draws a gauge ring the same way as the pregnancy variant, but over a 300-degree span from 120 to
 * 420 degrees that leaves a 60-degree gap at the bottom, with finer 2-on 4-off dashes and slightly
 * brighter colours. setCurrentProgress clamps to 50..200 and requests a redraw, and onDraw maps
 * that range onto the span.
 */
package com.calladex.nice.device;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.nice.R;

public class RoundProgressBar extends View {

	private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int curProgress = 0;
	private float mStrokeWidth;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// 读取圆环宽度属性
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar, 0, 0);
		try {
			// Index 0 of the styleable gives the dashed ring thickness, 60 pixels when absent.
			mStrokeWidth = a.getDimension(0,60);
		} finally {
			a.recycle();
		}
		// 设置背景笔的颜色，样式
		mBgPaint.setColor(0x38ffffff);
		mBgPaint.setStyle(Paint.Style.STROKE);
		// 设置前景笔的颜色，样式
		mProgressPaint.setColor(0x71ffffff);
		mProgressPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float xyValue = getWidth() / 2; // 中心点坐标
		getArc(canvas, xyValue, xyValue, xyValue, 120, 420, mBgPaint);
		// curProgress is 0 only before the first setter call; after that it is at least 50, so a
		// value of 50 enters this branch with a zero sweep.
		if(curProgress != 0){
			// Offset from the lower bound: 50..200 maps to 0..150, which is doubled into a sweep
			// of 0..300 degrees; e.g. 125 gives 75, a 150-degree sweep ending at 270, the top.
			int radius = curProgress - 50;
			getArc(canvas, xyValue, xyValue, xyValue, 120, 120+(radius*2), mProgressPaint);
		}
	}

	private void getArc(Canvas canvas, float startX, float startY, float r,
			float angle, float endAngle, Paint paint) {
		RectF arcNeedInKown = new RectF(startX - r, startY - r, startX + r,
				startY + r);

		Path pathDonut = new Path();

		pathDonut.moveTo(startX, startY);
		pathDonut.lineTo(
				(float) (startX + Math.cos(angle * Math.PI / 180) * r),
				(float) (startY + Math.sin(angle * Math.PI / 180) * r));
		pathDonut.lineTo((float) (startX + Math.cos(endAngle * Math.PI / 180)
				* r), (float) (startY + Math.sin(endAngle * Math.PI / 180) * r));
		pathDonut.addArc(arcNeedInKown, angle, endAngle - angle); // 弧线

		canvas.clipPath(pathDonut);
		paint.setStrokeWidth(2);
		// Thin 2-pixel circle set in from r by half the thickness plus a 6-pixel gap.
		canvas.drawCircle(startX, startY, r - mStrokeWidth/2 - 6, paint);
		paint.setStrokeWidth(mStrokeWidth);
		// Dashes of 2 on and 4 off, with phase 1, break the thick stroke into fine radial ticks.
		paint.setPathEffect(new DashPathEffect(new float[] { 2, 4, 2, 4 }, 1));
		canvas.drawCircle(startX, startY, r, paint);
	}

	/**
	 * 设置当前的进度progress的值
	 * 
	 * @param progress 进度，限制在50到200之间
	 */
	public void setCurrentProgress(int progress) {
		// Clamped rather than rejected; e.g. 20 becomes 50 and 250 becomes 200.
		if (progress > 200)
			progress = 200;
		if (progress < 50)
			progress = 50;
		curProgress = progress;
		invalidate();
	}
}
