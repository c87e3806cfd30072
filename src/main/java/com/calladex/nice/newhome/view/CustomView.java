/*
 * Draws a fixed sample string centered in the view, then draws horizontal guide lines for the
 * font's top, ascent and bottom metrics around the vertical center. Both constructors run
 * initPaint, which sets up the text and line paints and caches the font metrics that onDraw reads
 * later. The metrics therefore match the text size set there.
 */
package com.calladex.nice.newhome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calladex.nice.utils.DensityUtil;

public class CustomView extends View {

	private Paint mPaint;
	
	private Paint textPaint;
	
	/**
	 * Filled from textPaint once, so a later change to the text size would leave these values
	 * stale.
	 */
	private Paint.FontMetrics mFontMetrics;
	
	private float ascent ;
	private float top ;
	private float leading ;
	private float descent ;
	private float bottom ;
	private Paint linePaint ;
	private Context context ;
	
	private int baseY ;
	private int baseX ;
	
	public CustomView(Context context) {
		super(context, null);
		this.context=context ;
		initPaint();
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context ;
		initPaint();
	}

	/**
	 * Must run before the first draw, because onDraw uses these paints and the cached metric
	 * values.
	 */
	private void initPaint() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(DensityUtil.dip2px(context, 50)); // 设置字体大小
		textPaint.setColor(Color.BLACK);
	
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1); // 设置笔刷粗细
		linePaint.setColor(Color.RED);
		
		mFontMetrics = textPaint.getFontMetrics();
		
		ascent =  mFontMetrics.ascent ; 
		top = mFontMetrics.top ;
		leading = mFontMetrics.leading ;
		descent = mFontMetrics.descent ; 
		bottom = mFontMetrics.bottom ;
		
		Log.i("fnasdkksadkmcmdsmk", top + ">>>" +ascent+">>>"+leading+">>>"+descent+">>>"+bottom) ;
	}
	
	/**
	 * 打印字体度量值
	 */
	private void initPaints() {
		System.out.println("ascent:	" + mFontMetrics.ascent);// 基线上线的距离
		System.out.println("top:	" + mFontMetrics.top);// 最高处到基线的距离(在ascent) 
		System.out.println("leading:	" + mFontMetrics.leading);
		System.out.println("descent:	" + mFontMetrics.descent);
		System.out.println("bottom:	" + mFontMetrics.bottom);// 最低处距离基线的距离
	}

	
	private static final String TEXT = "world 你好！";
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制字体
		baseX =   (int)(canvas.getWidth() / 2 - textPaint.measureText(TEXT) / 2) ;
		// Ascent is negative and descent positive, so subtracting their mean puts the glyph box at
		// the center. For example, a height of 200 with ascent -46 and descent 12 gives 100 -
		// (-17) = 117. baseX likewise subtracts half the measured width from the horizontal
		// center.
		baseY  = (int) (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
		
		// Centering is measured with TEXT but this literal is drawn, so both must change together
		// for the text to stay centered.
		canvas.drawText("world 你好！", baseX,baseY, textPaint);
		// 绘制中线
		canvas.drawLine(0, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, linePaint);
		
		// 绘制top线
		textPaint.setColor(Color.BLUE);
		// The guide lines are offset from the vertical center rather than from baseY, and they
		// reuse textPaint with new colors. Black is set last, so the next frame's text is drawn
		// black again.
		canvas.drawLine(0, canvas.getHeight() / 2 - Math.abs(top), canvas.getWidth(), canvas.getHeight() / 2 - Math.abs(top), textPaint);
		
		// 绘制ascent线
		 textPaint.setColor(Color.GREEN);
		 canvas.drawLine(0, canvas.getHeight() / 2 -  Math.abs(ascent), canvas.getWidth(), canvas.getHeight() / 2 - Math.abs(ascent), textPaint);
		
		// 绘制bottom线
		textPaint.setColor(Color.BLACK);
		canvas.drawLine(0, canvas.getHeight() / 2 + bottom, canvas.getWidth(), canvas.getHeight() / 2 + bottom, textPaint);

	}
}
