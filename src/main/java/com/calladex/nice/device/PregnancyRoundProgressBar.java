/*
 * Draws a ring made of dashed circle layers: a faint full-circle background and a brighter
 * progress layer that starts at the bottom and sweeps clockwise by 3.6 degrees per unit of
 * progress. setCurrentProgress clamps to 0..100 and requests a redraw. onDraw then draws the
 * background and, if progress is nonzero, the progress layer, both through getArc, which clips the
 * canvas to a sector and draws full circles inside it.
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

public class PregnancyRoundProgressBar extends View {

	private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int curProgress = 0;
	private float mStrokeWidth;

	public PregnancyRoundProgressBar(Context context) {
		this(context, null);
	}

	public PregnancyRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// 读取圆环宽度属性
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar, 0, 0);
		try {
			// Index 0 of the styleable gives the thickness of the dashed ring, 60 pixels when
			// absent.
			mStrokeWidth = a.getDimension(0,60);
		} finally {
			a.recycle();
		}
		// 设置背景笔的颜色，样式
		mBgPaint.setColor(0x26ffffff);
		mBgPaint.setStyle(Paint.Style.STROKE);
		// 设置前景笔的颜色，样式
		mProgressPaint.setColor(0x66ffffff);
		mProgressPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// getWidth is halved as an int before widening, so an odd width loses half a pixel; the
		// value serves as both centre and radius.
		float xyValue = getWidth() / 2; // 中心点坐标
		// Angles are in degrees with y pointing down, so 90 is the bottom, and 90 to 450 covers
		// the whole circle.
		getArc(canvas, xyValue, xyValue, xyValue, 90, 450, mBgPaint);
		if(curProgress != 0){
			// E.g. progress 25 gives end angle 180, a quarter ring running from the bottom round
			// to the left.
			getArc(canvas, xyValue, xyValue, xyValue, 90, 90+(curProgress*3.6f), mProgressPaint);
		}
	}

	private void getArc(Canvas canvas, float startX, float startY, float r,
			float angle, float endAngle, Paint paint) {
		RectF arcNeedInKown = new RectF(startX - r, startY - r, startX + r,
				startY + r);

		Path pathDonut = new Path();

		// The centre, the start point, the end point and the arc between them outline the sector
		// that clips the circles drawn below.
		pathDonut.moveTo(startX, startY);
		pathDonut.lineTo(
				(float) (startX + Math.cos(angle * Math.PI / 180) * r),
				(float) (startY + Math.sin(angle * Math.PI / 180) * r));
		pathDonut.lineTo((float) (startX + Math.cos(endAngle * Math.PI / 180)
				* r), (float) (startY + Math.sin(endAngle * Math.PI / 180) * r));
		pathDonut.addArc(arcNeedInKown, angle, endAngle - angle); // 弧线

		canvas.clipPath(pathDonut);
		paint.setStrokeWidth(2);
		// Thin 2-pixel circle just inside the thick ring, set in from r by half the thickness plus
		// a 6-pixel gap.
		canvas.drawCircle(startX, startY, r - mStrokeWidth/2 - 6, paint);
		paint.setStrokeWidth(mStrokeWidth);
		// Dashes of 4 on and 8 off, with phase 1, break the thick stroke into radial ticks.
		paint.setPathEffect(new DashPathEffect(new float[] { 4, 8, 4, 8 }, 1));
		canvas.drawCircle(startX, startY, r, paint);
	}

	/**
	 * 设置当前的进度progress的值
	 * 
	 * @param progress 进度，限制在0到100之间
	 */
	public void setCurrentProgress(int progress) {
		// Out-of-range input is clamped rather than rejected; e.g. 130 becomes 100 and -5 becomes
		// 0.
		if (progress > 100)
			progress = 100;
		if (progress < 0)
			progress = 0;
		curProgress = progress;
		invalidate();
	}
}
