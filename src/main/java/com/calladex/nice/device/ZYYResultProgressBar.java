/*
 * Draws a circular progress indicator with a thin outer ring, text drawn twice around the centre,
 * and an arc started at the top that sweeps clockwise by int progress over int max, either as an
 * outline or as a filled wedge. The three constructors chain to the last one, which reads text
 * size, ring width, text visibility and style from the RoundProgressBar styleable. setProgress
 * validates and redraws through postInvalidate, while the colour, width and text setters only
 * store values used on the next draw.
 */
package com.calladex.nice.device;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;

public class ZYYResultProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;
	private int roundColor = 0xff54cbe4; // 画圆环的颜色
	private int roundProgressColor = 0xff54cbe4; // 画圆弧的颜色
	private int textColor = 0; // 写字字体颜色
	private float textSize; // 写字字体大小
	private float roundWidth; // 整体圆环总宽度

	private float outerRoundWidth = DensityUtil.dip2px(getContext(), 1); // 外环宽度
	private float innerRoundWidth = DensityUtil.dip2px(getContext(), 2); // 内圈宽度

	/**
	 * Divisor for the sweep; setMax keeps it positive.
	 */
	private int max = 100; // 进度的最大值
	private int progress; // 当前进度
	private boolean textIsDisplayable; // 是否显示中间的进度

	private String drawTextStr = "";

	/**
	 * STROKE or FILL from attribute index 2, FILL by default; any other value draws no arc.
	 */
	private int style;

	/**
	 * Single paint reused by every drawing step, so each step sets its own colour, width and style
	 * first.
	 */
	private Paint paint = new Paint();

	public ZYYResultProgressBar(Context context) {
		this(context, null);
	}

	public ZYYResultProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZYYResultProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundProgressBar);
		try{
			// Reads by index: 0 is text size, 1 ring width, 3 text visibility and 2 style. An
			// exception leaves the fields not yet assigned at their Java defaults, and recycle
			// still runs.
			textSize = typedArray.getDimension(0, 15);
			roundWidth = typedArray.getDimension(1, 5);
			textIsDisplayable = typedArray.getBoolean(3,true);
			style = typedArray.getInt(2,1);
		}catch(Exception e){
		}finally{
			typedArray.recycle();
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Half the stroke is subtracted so the stroke stays inside the view; e.g. width 200 and
		// outer width 2 give radius 99.
		int radius = (int) (centre - outerRoundWidth / 2);// 圆环的半径
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(outerRoundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		int y = getWidth() / 2;
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		float textWidth = paint.measureText(drawTextStr); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		// 设置文字的位置
		canvas.drawText(drawTextStr, y - textWidth / 2, y + textSize / 2, paint);
		// With the call above, draws the string twice, centred horizontally, with baselines half a
		// text size below and a full text size above the centre.
		canvas.drawText(drawTextStr, y - textWidth / 2, y - textSize, paint);

		// 画圆弧 ，画圆环的进度

		int x = getWidth() / 2; // 获取圆心的x坐标
		int r = (int) (x - innerRoundWidth / 2);// 圆环的半径

		paint.setStrokeWidth(innerRoundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色
		RectF oval = new RectF(x - r, x - r, x + r, x + r); // 用于定义的圆弧的形状和大小的界限

		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Integer arithmetic truncates the sweep; e.g. progress 1 with max 7 gives 360/7 = 51
			// degrees, not 51.43.
			canvas.drawArc(oval, 270, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		}
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter is true, so a filled wedge is drawn from the centre; zero progress draws
			// nothing.
			if (progress != 0){
			canvas.drawArc(oval, 270, 360 * progress / max, true, paint); // 根据进度画圆弧
		    }
			break;
		}
		}

	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// Only validates and stores the value; progress is not checked again against the new max,
		// and no redraw is requested.
		if (max <= 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// Negative values throw, and values above max are stored as max; e.g. with max 100, an
		// input of 130 is stored as 100.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			// postInvalidate can be called from threads other than the UI thread.
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * Colour of the outer ring; it is only stored and shows on the next draw.
	 */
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

	/**
	 * Sets the inner and outer widths used by onDraw to the same value; no redraw is requested.
	 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		this.innerRoundWidth = roundWidth;
		this.outerRoundWidth = roundWidth;
	}

	public float getOuterRoundWidth() {
		return outerRoundWidth;
	}

	public void setOuterRoundWidth(float outerRoundWidth) {
		this.outerRoundWidth = outerRoundWidth;
	}

	public float getInnerRoundWidth() {
		return innerRoundWidth;
	}

	public void setInnerRoundWidth(float innerRoundWidth) {
		this.innerRoundWidth = innerRoundWidth;
	}

	public String getDrawTextStr() {
		return drawTextStr;
	}

	/**
	 * Text that onDraw draws twice around the centre; no redraw is requested.
	 */
	public void setDrawTextStr(String drawTextStr) {
		this.drawTextStr = drawTextStr;
	}

}
