/*
 * Draws a square circular progress indicator with a thin outer ring, centred text, and a progress
 * arc that starts at the top and sweeps clockwise in proportion to progress over max. Look values
 * come from the RoundProgressBar styleable at construction, and each draw reads the fields as they
 * stand. setProgress and the colour setters request a redraw, while the width and text setters
 * only take effect on the next one. setProgressWithAnimation drives setProgress through an
 * ObjectAnimator.
 */
package com.calladex.nice.device;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;

public class MyCircularProgressBar extends View
{

	/**
	 * Current value, shown as a fraction of max; setProgress caps it at 100 but does not bound it
	 * from below.
	 */
	private float progress = 0;
	private int color = Color.BLACK;
	private Paint foregroundPaint;
	private Paint backgroundPaint;
	private int backgroundColor = Color.GRAY;
	// 总进度
	private float max;
	// 起始角度
	private int startAngle = -90;
	// 圆颜色
	private int roundColor = 0xff54cbe4;
	// 圆环宽度
	private float roundWidth;
	// 圆环外框宽度
	private float outerRoundWidth = DensityUtil.dip2px(getContext(), 1);
	// 圆环内部
	private float innerRoundWidth = DensityUtil.dip2px(getContext(), 2);
	// 文字的颜色
	private int textColor = 0;
	// 文字的大小
	private float textSize;
	// 圆环进度的颜色
	private int roundProgressColor = 0xff54cbe4;
	/**
	 * Single paint shared by every step of onDraw, so each step sets the attributes it depends on
	 * before drawing.
	 */
	private Paint paint;
	private String drawTextStr = "";
	private boolean textIsDisplayable;
	private RectF rectF;
	/**
	 * STROKE or FILL, read from attribute index 2 with FILL as the default; any other value draws
	 * no progress arc.
	 */
	private int style;
	public static final int STROKE = 0;
	public static final int FILL = 1;

	public MyCircularProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Set before init so the sweep in onDraw divides by 100 unless setMax changes it.
		max = 100;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		rectF = new RectF();
		paint = new Paint();
		foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		foregroundPaint.setColor(color);
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		try
		{
			// Attributes are read by index into the styleable: 0 is text size, 1 ring width, 3
			// text visibility and 2 style. A read that throws leaves the fields not yet assigned
			// at their Java defaults, and recycle runs either way.
			textSize = typedArray.getDimension(0, 15);
			roundWidth = typedArray.getDimension(1, 5);
			textIsDisplayable = typedArray.getBoolean(3, true);
			style = typedArray.getInt(2, 1);
		}
		catch (Exception e)
		{
		}
		finally
		{
			typedArray.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Half the stroke is subtracted because the stroke straddles the circle line, which keeps
		// it inside the view; e.g. width 200 and outer width 2 give centre 100 and radius 99.
		int radius = (int) (centre - outerRoundWidth / 2); // 圆环的半径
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
		// Together with the call above, draws the same string twice, horizontally centred: once
		// with its baseline half a text size below the centre and once a full text size above it.
		canvas.drawText(drawTextStr, y - textWidth / 2, y - textSize, paint);
		// 画圆弧 ，画圆环的进度
		int x = getWidth() / 2;
		int r = (int) (x - innerRoundWidth / 2); // 圆环的半径
		paint.setStrokeWidth(innerRoundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色
		RectF oval = new RectF(x - r, x - r, x + r, x + r); // 用于定义的圆弧的形状和大小的界限
		switch (style)
		{
		case STROKE:
		{
			paint.setStyle(Paint.Style.STROKE);
			// The sweep starts at 270 degrees (the top) and grows clockwise; e.g. progress 25 with
			// max 100 gives 90 degrees, a quarter ring ending at the right.
			canvas.drawArc(oval, 270, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		}
		case FILL:
		{
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter is true, so the arc is filled as a wedge from the centre; zero progress
			// skips the call.
			if (progress != 0)
				canvas.drawArc(oval, 270, 360 * progress / max, true, paint); // 根据进度画圆弧
			break;
		}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		// Forces a square of the smaller side, which onDraw relies on by using getWidth for both
		// coordinates.
		height = Math.min(height, width);
		width = height;
		setMeasuredDimension(width, height);

	}

	public float getProgress()
	{
		return progress;
	}

	public void setProgress(float progress)
	{
		// The cap is the fixed 100, not max.
		if (progress <= 100)
		{
			this.progress = progress;
		}
		else
		{
			this.progress = 100;
		}
		invalidate();
	}

	public synchronized float getMax()
	{
		return max;
	}

	public synchronized void setMax(float max)
	{
		// Rejecting zero and negatives keeps the division in onDraw defined; no redraw is
		// requested here.
		if (max <= 0)
		{
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public float getOuterRoundWidth()
	{
		return outerRoundWidth;
	}

	public void setOuterRoundWidth(float outerRoundWidth)
	{
		this.outerRoundWidth = outerRoundWidth;
	}

	public float getInnerRoundWidth()
	{
		return innerRoundWidth;
	}

	public void setInnerRoundWidth(float innerRoundWidth)
	{
		this.innerRoundWidth = innerRoundWidth;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public float getTextSize()
	{
		return textSize;
	}

	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		// Updates foregroundPaint as well as the field, then asks for both a redraw and a new
		// layout.
		this.color = color;
		foregroundPaint.setColor(color);
		invalidate();
		requestLayout();
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	@Override
	public void setBackgroundColor(int _backgroundColor)
	{
		this.backgroundColor = _backgroundColor;
		backgroundPaint.setColor(this.backgroundColor);
		invalidate();
		requestLayout();
	}

	public void setProgressWithAnimation(float progress)
	{
		// Default duration of 1500 ms.
		setProgressWithAnimation(progress, 1500);
	}

	public void setProgressWithAnimation(float progress, int duration)
	{
		// With a single target value, the animator reads the start from getProgress and calls
		// setProgress on each frame, so the same cap and invalidate apply throughout.
		ObjectAnimator animation = ObjectAnimator.ofFloat(this, "progress",
				progress);
		animation.setDuration(duration);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.start();
	}

}
