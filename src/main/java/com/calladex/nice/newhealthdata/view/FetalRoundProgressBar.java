/*
 * Draws a round progress view made of a thin outline circle, a thick arc swept clockwise from the
 * top in proportion to progress over max, and, in STROKE style, two centred lines of text. Callers
 * configure colours and widths with setters, then push progress, the movement count and the
 * timestamp. setProgress, start and stop request a redraw. setTimestamp and setDynamicText only
 * store their values, which show on the next redraw. start and stop toggle isRestored, which
 * chooses between a fixed prompt with a time built from 3600 and the live count with the stored
 * timestamp.
 */
package com.calladex.nice.newhealthdata.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calladex.nice.utils.TimeHelper;

public class FetalRoundProgressBar extends View {

	private Paint paint;

	private int roundColor;
	private int roundProgressColor;

	private int textColor = 0xff000000;
	private float textSize = 30;

	/**
	 * Stroke width of the progress arc. onDraw also pulls the radius in by twice this value, and
	 * it stays 0 until setRoundWidth is called.
	 */
	private float roundWidth;

	/**
	 * Upper clamp for setProgress and divisor of the sweep angle in onDraw. It starts at 0, and
	 * the sweep is an integer division, so setMax needs a positive value before the first draw.
	 */
	private int max;

	public static final int STROKE = 0;

	public static final int FILL = 1;

	private boolean textIsDisplayable = true;
	private int style = STROKE;

	private int fetalMovement = 0;
	private int timestamp = 0;
	private int progress;

	/**
	 * True until start runs and again after stop. While it is true, the live count and timestamp
	 * are not drawn.
	 */
	private boolean isRestored = true;

	public FetalRoundProgressBar(Context context) {
		this(context, null);
	}

	public FetalRoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FetalRoundProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width sets the centre on both axes, so the layout assumes a square view. With
		// width 200 and roundWidth 10, centre is 100 and radius is 80.
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth*2);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		// In that example the outline sits at radius 85, the inner edge of the arc band, which
		// spans 85 to 95.
		canvas.drawCircle(centre, centre, radius + roundWidth / 2f, paint);
		Log.e("log", "" + centre);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		float textWidth = paint.measureText("胎动" + String.valueOf(fetalMovement)  + "次");
		float textWidth2 = paint.measureText(TimeHelper.getStandardTimeWithSen(timestamp));
		if (textIsDisplayable && style == STROKE) {
		
			if (isRestored) {
				// Baselines sit at centre + textSize/2 and centre + 2*textSize. With textSize 30
				// and centre 100 they are 115 and 160.
				canvas.drawText("点击开始记录", centre-textWidth/2, textSize/2f + centre, paint);
				canvas.drawText(TimeHelper.getStandardTimeWithSen(3600L), centre-textWidth2/2
						, centre + textSize*2, paint);
			} else {
				canvas.drawText("胎动了" + String.valueOf(fetalMovement)  + "次", centre-textWidth/2, textSize/2f + centre, paint);
				canvas.drawText(TimeHelper.getStandardTimeWithSen(timestamp), centre-textWidth2/2
						, centre + textSize*2, paint);
			}
		}

		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色
		RectF oval = new RectF(centre - radius - roundWidth, centre - radius
				- roundWidth, centre + radius + roundWidth, centre + radius
				+ roundWidth);

		// 设置进度是实心还是空心
		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Angles start at 270, the top, and a positive sweep runs clockwise. The
			// multiplication comes before the integer division, so progress 30 of max 120 gives 90
			// degrees.
			canvas.drawArc(oval, 270, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		}
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0)
				canvas.drawArc(oval, 270, 360 * progress / max, true, paint); // 根据进度画圆弧
			break;
		}
		}

	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so the next check always passes and every non-negative
		// value is stored.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public void start() {
		isRestored = false;
		postInvalidate();
	}

	public void stop() {
		isRestored = true;
		postInvalidate();
	}

	/**
	 * No redraw is requested here, so the new time appears only after setProgress, start, stop or
	 * a system redraw.
	 */
	public synchronized void setTimestamp(int timestamp) {
		if (timestamp < 0) {
			throw new IllegalArgumentException("timestamp not less than 0");
		}
		this.timestamp = timestamp;
	}

	public synchronized void setDynamicText(int fetalMovement) {
		if (fetalMovement < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.fetalMovement = fetalMovement;
	}

	public int getFetalMovement() {
		return fetalMovement;
	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
