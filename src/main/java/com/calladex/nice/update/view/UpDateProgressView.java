/*
 * Draws a square progress ring: a thin outer circle, a centered text string, and an arc that grows
 * clockwise from twelve o'clock in proportion to progress over max. Size, style and text settings
 * come from layout attributes and setters. setProgress, or an ObjectAnimator that drives the
 * progress property, triggers the redraw. onMeasure keeps the view square, so a circle placed
 * around the center of the width also fits its height.
 */
package com.calladex.nice.update.view;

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

public class UpDateProgressView extends View {
    private float progress = 0;
    private int color = Color.BLACK;
    private int backgroundColor = Color.GRAY;
    private Paint backgroundPaint;
    private Paint foregroundPaint;
    private int startAngle = -90;


    private Paint paint; //画笔
    private int roundColor = 0xFF54CBE4; //空心圆轮廓颜色
    private float roundWidth; //轮廓宽度
    /**
     * Stroke widths in pixels, converted from dp; the outer width sizes the thin circle and the
     * inner width sizes the progress arc.
     */
    private float outerRoundWidth = DensityUtil.dip2px(getContext(),1);
    private float innerRoundWidth = DensityUtil.dip2px(getContext(),2);
    /**
     * Zero, so the text is fully transparent until setTextColor is called.
     */
    private int textColor = 0000; // 文本颜色
    private float textSize; //文本大小
    private boolean textIsDisplayable; //文本是否展示文字
    private String drawTextStr ="";
    private int roundProgressColor = 0xFF54CBE4; // 前景色
    /**
     * Divisor for the arc sweep; setMax keeps it above zero.
     */
    private float max = 100; // 最大进度
    private RectF rectF;
    public static final int STROKE = 0;
    public static final int FILL = 1;
    /**
     * STROKE draws a bare arc and FILL a filled wedge from the center; any other value draws no
     * progress.
     */
    private int style ;

    public UpDateProgressView(Context context, AttributeSet attrs){
        super(context,attrs);
        rectF = new RectF();
        paint = new Paint();
        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setColor(color);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        // Attributes are read by position in the RoundProgressBar styleable, each with a fallback
        // default; the finally block recycles the array even if a read throws.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundProgressBar);
        try {
            textSize = mTypedArray.getDimension(0,15);
            roundWidth = mTypedArray.getDimension(1,5);
            textIsDisplayable = mTypedArray.getBoolean(3, true);
            // Defaults to 1, so a layout without this attribute gets the FILL wedge.
            style = mTypedArray.getInt(2,1);
        }catch (Exception e) {
        }finally {
            mTypedArray.recycle();
        }
    }


    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw (canvas);
        int center = getWidth() / 2; //获取圆心的x坐标
        // The radius is pulled in by half the stroke so the whole ring stays inside the view:
        // width 200 and a 3 px stroke give (int)(100 - 1.5) = 98.
        int radi = (int) (center - outerRoundWidth / 2); //圆环的半径
        paint.setColor(roundColor); //设置空心圆轮廓的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心圆轮廓的形式     
        paint.setStrokeWidth(outerRoundWidth); //设置空心圆轮廓的宽度         
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(center, center, radi, paint); //画出圆环
        int centerText = getWidth()/2;
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        Typeface typeface=Typeface.DEFAULT_BOLD;
        paint.setTypeface(typeface);
        // The x position is the center minus half the text width, which centers the text; the
        // baseline at center plus half the text size puts it near mid-height, and the second copy
        // sits one text size above the center.
        float textWidthp = paint .measureText(drawTextStr);
        canvas.drawText(drawTextStr,centerText-textWidthp/2,centerText+textSize/2,paint);
        canvas.drawText(drawTextStr,centerText-textWidthp/2,centerText-textSize,paint);
        //画圆弧 ，画圆环的进度
        int center1 = getWidth()/2;
        // Same inset as the outer ring, but for the progress stroke width.
        int radiC = (int) (center1 - innerRoundWidth / 2);
        float left = center1 - radiC;
        float bottom = center1 - radiC;
        float right = center1 + radiC;
        float top = center1 + radiC;
        paint.setStrokeWidth(innerRoundWidth);
        paint.setColor(roundProgressColor);  //设置进度的颜色

        // RectF takes left, top, right, bottom, so the values named bottom and top here are the
        // upper and lower edges.
        RectF oval = new RectF(left, bottom, right, top);  //用于定义的圆弧的形状和大小的界限
        switch (style) {
            case STROKE:{
                paint.setStyle(Paint.Style.STROKE);
                // 270 degrees is twelve o'clock because Android angles run clockwise from three
                // o'clock; progress 25 of 100 sweeps 90 degrees, ending at three o'clock.
                canvas.drawArc(oval, 270, progress * 360 / max, false, paint);  //根据进度画圆弧
                break;
            }
            case FILL:{
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true makes a pie wedge; zero progress draws nothing.
                if(progress !=0)
                    canvas.drawArc(oval, 270, progress * 360 / max, true, paint);  //根据进度画圆弧
                break;
            }
        }


    }
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0; //设置宽的尺寸           
        int heightSize = 0; //设置高的尺寸           
        int defaultDimension = getSuggestedMinimumHeight (); //获取默认的尺寸             
        final int defHeight = getDefaultSize (defaultDimension, heightMeasureSpec); //结合父视图的限制得到最终的尺寸               
        final int defWidth = getDefaultSize (getSuggestedMinimumWidth (), widthMeasureSpec); //结合父视图的限制得到最终的尺寸               
        heightSize = defHeight; //设置高         
        widthSize = defWidth; //设置宽         
        // Takes the smaller side, e.g. 300 by 200 becomes 200 by 200, because onDraw uses the
        // width for both center coordinates.
        int widthOrHeight = Math.min (widthSize, heightSize);
        setMeasuredDimension (widthOrHeight, widthOrHeight); //必须要调用，否则会报错 
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Values above max become max, and NaN also becomes max because NaN <= max
        // is false; negative values pass through.
        this.progress = !(progress <= max) ? max : progress;
        invalidate();
    }

    public synchronized float getMax() {
        return max;
    }


    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(float max) {
        // Zero and negative values are rejected because max is the divisor of the sweep angle; the
        // new max takes effect at the next redraw.
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public float getOuterRoundWidth() {
        return outerRoundWidth;
    }

    /**
     * The width setters, setTextColor and setTextSize do not invalidate; their changes appear at
     * the next redraw, such as the one from the next setProgress.
     */
    public void setOuterRoundWidth(float roundWidth) {
        this.outerRoundWidth = roundWidth;
    }

    public float getInnerRoundWidth() {
        return innerRoundWidth;
    }

    public void setInnerRoundWidth(float roundWidth) {
        this.innerRoundWidth = roundWidth;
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

    public int getColor(){
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
        foregroundPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public int getBackgroundColor(){
        return this.backgroundColor;
    }

    /**
     * Overrides View's method without calling super: the color goes to backgroundPaint, not to the
     * view's background drawable.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
        requestLayout();
    }


    public void setProgressWithAnimation(float progress) {
        // Animates over 1500 ms.
        setProgressWithAnimation(progress, 1500);
    }


    public void setProgressWithAnimation(float progress, int duration) {
        // Given a single value, the animator reads the start value from getProgress and calls
        // setProgress on each frame by the property name, so both methods must keep these names
        // and float types.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
        objectAnimator.setDuration(duration);
        // Decelerating: the ring moves fast at first and slows near the target value.
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }
}
