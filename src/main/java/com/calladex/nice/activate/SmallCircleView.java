/*
 * Draws a row of totalNum outlined circles centred in the view and fills the one at index
 * selectedOne. Radius, border width and spacing come from the SmallCircleView styleable
 * attributes, with pixel defaults of 10, 2 and 15. paintA strokes every circle and paintB fills
 * the selected one.
 */
package com.calladex.nice.activate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.nice.R;

public class SmallCircleView extends View{
    private float radius ;
    private float borderWidth ;
    private float marginBetweenCircle ;
    private int totalNum = 4 ;
    private int selectedOne = 0 ;
    private int borderCircleColor = 0xFF4B4B4B ; 
    private int solidCircleColor  = 0xFF4B4B4B ;
    
    private Paint paintA ; 
    private Paint paintB ;
    
    public SmallCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.SmallCircleView, 0, 0);
		try {
			radius = a.getDimension(2, 10.0f);  
			borderWidth = a.getDimension(0, 2.0f);	
			marginBetweenCircle = a.getDimension(1, 15.0f);	
		} finally {
			a.recycle();
		}
		// Paint colour and stroke width start here. The later colour and border setters update
		// these paints and redraw.
		paintA = new Paint();
		paintA.setAntiAlias(true);
		paintA.setColor(borderCircleColor);
		paintA.setStrokeWidth(borderWidth);
		paintA.setStyle(Paint.Style.STROKE);
		
		paintB = new Paint();
		paintB.setAntiAlias(true);
		paintB.setColor(solidCircleColor);
		paintB.setStyle(Paint.Style.FILL);
	}
    
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Row width is all diameters plus the gaps between them. With radius 10, margin 15 and 4
		// circles this gives 80 + 45 = 125; in a view 325 wide, leftPadding is 100 and the centres
		// fall at 110, 145, 180 and 215.
		float circleWithMargin = (radius*2)*totalNum + marginBetweenCircle*(totalNum-1);
		float leftPadding = (this.getWidth() - circleWithMargin)/2;
		int centerY = this.getHeight()/2 ;
		for(int i=0;i<totalNum;i++){
			float centerX = leftPadding + radius + (2*radius + marginBetweenCircle)*i;
			canvas.drawCircle(centerX, centerY, radius, paintA);
		}
		// An index outside 0 to totalNum−1, such as −1, draws no filled circle.
		if(selectedOne>=0&&selectedOne<totalNum){
			float centerX = leftPadding + radius + (2*radius + marginBetweenCircle)*selectedOne;
			canvas.drawCircle(centerX, centerY, radius, paintB);
		}
	}

	/**
	 * Unlike the colour and border setters, this setter and the margin and count setters don't
	 * call invalidate, so their change shows on the next redraw, such as one triggered by
	 * setSelectedOne.
	 */
	public void setMyRadius(float radius) {
		this.radius = radius;
	}
	
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
		paintA.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setMarginBetweenCircle(float marginBetweenCircle) {
		this.marginBetweenCircle = marginBetweenCircle;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setSelectedOne(int selectedOne) {
		this.selectedOne = selectedOne;
		invalidate();
	}
	public void setBorderCircleColor(int borderCircleColor) {
		this.borderCircleColor = borderCircleColor;
		paintA.setColor(borderCircleColor);
		invalidate();
	}

	public void setSolidCircleColor(int solidCircleColor) {
		this.solidCircleColor = solidCircleColor;
		paintB.setColor(solidCircleColor);
		invalidate();
	}
    
}
