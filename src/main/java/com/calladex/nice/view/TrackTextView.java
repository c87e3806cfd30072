/*
 * Draws one line of text in two colors, split at a progress fraction from 0 to 1 and centered
 * between the paddings. init reads the text, colors, size, progress and direction from XML
 * attributes, and setProgress and setDirection change them later. onMeasure sizes the view from
 * the measured text and fixes the text's start x, which the draw helpers and the getters rely on.
 * Each helper draws the full string clipped to its own span, so the two colors meet exactly at the
 * split.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;

/**
 * 带颜色改变的TextView
 * @See	{@link #setProgress(float)} 设置进度
 * @See	{@link #setDirection(Direction)} 设置方向
 * @See {@link #getTextStartX()} 获取文字起始渲染x
 * @See {@link #getTextEndX()} 获取文字结束渲染x
 */
public class TrackTextView extends View {

	/**
	 * 设置文字移动方向
	 */
	public static enum Direction {
		LEFT, RIGHT
	}

	private Direction mDirection = Direction.LEFT;
	private String mText;
	private Paint mPaint;
	private float mProgress;
	private int mTextStartX;//文字起始的x坐标
	private int mTextOriginColor = Color.parseColor("#ff000000");//原来的颜色
	private int mTextChangeColor = Color.parseColor("#ffff0000");//变化后的颜色
	private Rect mTextBound = new Rect();
	private int mTextWidth;

	/**
	 * 设置进度
	 */
	public void setProgress(float progress) {
		// Values outside 0..1 are ignored, and a redraw is requested only when the value changes.
		if (progress < 0 || progress > 1)
			return;
		if (progress != mProgress) {
			mProgress = progress;
			invalidate();
		}
	}

	/**
	 * 获取文字起始渲染x
	 */
	public int getTextStartX() {
		// This is 0 until onMeasure has run.
		return mTextStartX;
	}

	/**
	 * 获取文字结束渲染x
	 */
	public int getTextEndX() {
		return mTextStartX + mTextWidth;
	}

	/**
	 * 设置文字移动方向
	 */
	public void setDirection(Direction direction) {
		mDirection = direction;
	}

	public TrackTextView(Context context) {
		this(context, null);
	}

	public TrackTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setWillNotDraw(false);
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.TrackTextView);

		// 属性下标：0 方向，1 进度，2 文字，3 变化后颜色，4 原来颜色，5 文字大小
		mText = array.getString(2);
		// Attribute 5 is the text size, defaulting to 30 sp in pixels. The text attribute must be
		// set, because its length is read below.
		int textSize = array.getDimensionPixelSize(5, DensityUtil.sp2px(context, 30));
		mTextOriginColor = array.getColor(
				4, mTextOriginColor);
		mTextChangeColor = array.getColor(
				3, mTextChangeColor);
		mProgress = array.getFloat(1, 0f);
		// Attribute 0 values other than 0 or 1 keep the LEFT default.
		switch (array.getInt(0, 0)) {
		case 0:
			mDirection = Direction.LEFT;
			break;
		case 1:
			mDirection = Direction.RIGHT;
			break;
		}
		array.recycle();
		
		mPaint.setTextSize(textSize);
		// The advance width drives the horizontal split and centering, while the tight bounds
		// drive height and vertical placement.
		mTextWidth = (int) mPaint.measureText(mText);
		mPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		
		// Example: width 300, paddings of 10 and text width 200 give 10 + 140 - 100 = 50.
		mTextStartX = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2  -  mTextWidth/2;
	}

	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int val = MeasureSpec.getSize(measureSpec);
		int ret = 0;
		switch (mode) {
		case MeasureSpec.EXACTLY:
			ret = val;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
			ret = mTextBound.height();
			break;
		}
		// AT_MOST caps the content size at the offered size. Padding is then added in every mode,
		// EXACTLY included.
		if (mode == MeasureSpec.AT_MOST)
			ret = Math.min(ret, val);
		ret += getPaddingTop() + getPaddingBottom();
		return ret;
	}

	private int measureWidth(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int val = MeasureSpec.getSize(measureSpec);
		int ret = 0;
		switch (mode) {
		case MeasureSpec.EXACTLY:
			ret = val;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
			ret = mTextWidth;
			break;
		}
		if (mode == MeasureSpec.AT_MOST)
			ret = Math.min(ret, val);
		ret += getPaddingLeft() + getPaddingRight();
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example with start 50, width 200 and progress 0.3: LEFT paints 50..110 in the change
		// color and 110..250 in the original. RIGHT paints 50..190 original and 190..250 changed.
		switch (mDirection) {
		case LEFT:
			drawChangeLeft(canvas);//绘制变化后的文字（逐渐改变）
			drawOriginLeft(canvas);//绘制原始的文字
			break;
		case RIGHT:
			drawOriginRight(canvas);
			drawChangeRight(canvas);
			break;
		}
	}

	private void drawChangeRight(Canvas canvas) {
		drawText(canvas, mTextChangeColor,
				(int) (mTextStartX + (1 - mProgress) * mTextWidth), mTextStartX
						+ mTextWidth);
	}

	private void drawOriginRight(Canvas canvas) {
		drawText(canvas, mTextOriginColor, mTextStartX,
				(int) (mTextStartX + (1 - mProgress) * mTextWidth));
	}

	private void drawChangeLeft(Canvas canvas) {
		drawText(canvas, mTextChangeColor, mTextStartX,
				(int) (mTextStartX + mProgress * mTextWidth));
	}

	private void drawOriginLeft(Canvas canvas) {
		drawText(
				canvas,
				mTextOriginColor,
				(int) (mTextStartX + mProgress * mTextWidth), mTextStartX
						+ mTextWidth);
	}

	private void drawText(Canvas canvas, int color, int start, int end) {
		mPaint.setColor(color);

		canvas.save(Canvas.CLIP_SAVE_FLAG);
		// The clip spans the full height, so only the horizontal span limits this color.
		canvas.clipRect(start, 0, end, getMeasuredHeight());
		// A baseline at (height + bound height)/2 roughly centers the text bounds vertically.
		canvas.drawText(mText, mTextStartX,
				(getMeasuredHeight() + mTextBound.height()) / 2f, mPaint);
		// Restoring drops the clip so the next call can paint its own span.
		canvas.restore();
	}

}
