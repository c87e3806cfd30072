package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring around the fetal-heart play button: a full circle and, over it, an arc from 12 o'clock
 * that grows with the playback progress. setProgress may be called off the UI thread.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor = 0xff54cbe4; // 圆环的颜色
	private int roundProgressColor = 0xffffffff; // 圆弧的颜色
	private float roundWidth = 5; // 圆环宽度
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth / 3);
		paint.setColor(roundColor);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		if (progress > 0) {
			paint.setStrokeWidth(roundWidth);
			paint.setColor(roundProgressColor);
			oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
			canvas.drawArc(oval, 270, 360f * progress / max, false, paint);
		}
	}

	/**
	 * max must be positive, since onDraw divides by it.
	 */
	public synchronized void setMax(int max) {
		if (max > 0) {
			this.max = max;
		}
	}

	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	/**
	 * Playback ended: the arc is cleared.
	 */
	public synchronized void setStop() {
		progress = 0;
		postInvalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth;
	}
}
