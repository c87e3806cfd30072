/*
 * Draws a battery level as a filled bar over a battery drawable, either horizontal or vertical.
 * The orientation comes from index 0 of the HeartReatView styleable or from setType. The level
 * comes from setPower, which clamps it and triggers a redraw, and onDraw chooses the fill colour
 * and background from the level on every draw.
 */
package com.calladex.nice.device;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.nice.R;

public class BatteryView extends View {
	
	private static final int TYPE_HENG = 0; //横着的
	private static final int TYPE_SHU = 1; //竖着的
	
	private int mPower = 0; //实际电量
	private int curType = TYPE_HENG;

	public BatteryView(Context context) {
		this(context,null);
	}
	
	public BatteryView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.HeartReatView, 0, 0);
		try {
			// Index 0 of the HeartReatView styleable is read here as an int, while HeartReatView
			// reads the same index as a dimension.
			curType = a.getInt(0, TYPE_HENG);
		} finally {
			a.recycle();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		Rect rect = null;
		// The level as a fraction; for example, 50 gives 0.5.
		float percent = (float)mPower/100;
		switch (curType) {
		case TYPE_HENG:
			
			width = width - 8;
			rect = new Rect(4, 4, 0 + (int) (width * percent), height + 4 - 8);
			// Levels 1 to 9 use the red fill and the low-battery background, and 10 and above use
			// the grey fill. Level 0 sets no fill colour.
			if(mPower > 0 && mPower < 10){
				mPaint.setColor(0xFFF35E46);
				setBackgroundResource(R.drawable.battery_low_heng);
			}else{ 
				if(mPower == 0){
					setBackgroundResource(R.drawable.battery_high_heng);
				}else{
					mPaint.setColor(0xFF867E95);
					setBackgroundResource(R.drawable.battery_high_heng);
				}
			}
			canvas.drawRect(rect, mPaint);
			break;
		case TYPE_SHU:
			
			height = height - 12;
			// The bar grows upward from a bottom edge at the reduced height plus 8. With a 112 px
			// view the inner height is 100, so 50% spans from top 58 to bottom 108.
			rect = new Rect(4, height + 8 - (int) (height * percent), width - 4, height + 8);
			if(mPower > 0 && mPower < 10){
				mPaint.setColor(0xFFF35E46);
				setBackgroundResource(R.drawable.battery_low_shu);
			}else{ 
				if(mPower == 0){
					setBackgroundResource(R.drawable.battery_high_shu);
				}else{ 
					mPaint.setColor(0xFF867E95);
					setBackgroundResource(R.drawable.battery_high_shu);
				}
			}
			canvas.drawRect(rect, mPaint);
			break;
		}
	}
	public void setPower(int power)
	{
		// Clamped to 0..100 so the fill never exceeds the frame; invalidate then schedules onDraw.
		this.mPower = power;
		if(this.mPower<0)
		{
			this.mPower = 0;
		}
		if(this.mPower>100)
		{
			this.mPower = 100;
		}
		invalidate();
	}
	
	public void setType(int type)
	{
		// There is no invalidate here, so a new orientation appears on the next redraw.
		curType = type;
	}

}
