/*
 * Draws one vertical dashed line down the horizontal centre of the view, from top to bottom, in a
 * colour that defaults to a fixed value. The stroke is one dp wide, converted to pixels through
 * DensityUtil.
 */
package com.calladex.nice.view.healthDataChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.nice.utils.DensityUtil;

public class DashedLineView extends View {

	Context context;
	private int lineColor = 0xffE469AE;

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}



	/**
	 * Does not call invalidate(), so the new colour appears only when the view is next redrawn.
	 */
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}



	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();// 画笔
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DensityUtil.dip2px(context, 1));

		Path p = new Path();

		p.moveTo(getWidth() / 2, 0);
		p.lineTo(getWidth() / 2, getHeight());
		// Dashes alternate 10 pixels drawn and 10 pixels skipped, with the pattern shifted by 1
		// pixel.
		DashPathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10 },
				1);
		paint.setPathEffect(effects);

		canvas.drawPath(p, paint);

	}
}
