/*
 * Custom Android view that plots body temperature readings as a line chart with a shaded normal
 * band and date labels. bindHandler prepends readings, sets the right margin and column count, and
 * requests a redraw. drawView then moves the origin to the baseline near the right edge and
 * rotates 180 degrees. It runs drawLineXY for the grid and thresholds, drawData for points and
 * segments, and drawText, which turns the canvas back upright for labels. Axis range, default and
 * normal limits are fixed per unit at construction, and one shared Paint is re-set by each step.
 */
package com.calladex.nice.view.healthDataChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.ShareTemData;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class TemShareLineChart extends View {

    private int mViewWidth;
    private int mViewHight;
    private int mChartWidth;
    Context context;

    /**
     * These bounds, like the default and normal limits below, are read from the unit setting once
     * when the view is constructed. Celsius spans 35 to 39 and Fahrenheit 92 to 102.
     */
    private final float MaxCount = TemperatureUnit.isC() ? 39f : 102f;    /**纵向轴 最大边距*/
    private final float MinCount = TemperatureUnit.isC() ? 35 : 92;       /**纵向轴 最小边距*/
    private final float defaultValue = TemperatureUnit.isC() ? 36 : 96.8f;    /**默认值*/
    /**
     * After initView, widths[0] holds the pixel width of "8" at 9dp, which the label code uses as
     * a small spacing unit.
     */
    private float[] widths = new float[2];
    private Paint mPaint;

    private int mSpaceX, mSpaceY;                                 /**镜像横坐标和纵坐标的间距*/
    /**
     * Pixel shift applied to the data columns; drawData and drawText split it into whole columns
     * (dxCount) and a remainder (offset).
     */
    private float mMoveDx = 0;
    
    /**
     * Number of columns across the view; it starts at 7, and bindHandler replaces it with the list
     * size, which drawView divides the width by.
     */
    private int mCountsofSizeSpacey = 7;                          /**一屏中能容纳的点*/
    private int ColorSe = 0xffefefef;                             /**颜色轴*/
    private int ColorCircle = 0xffe469ae;                         /**空心圆颜色*/
    private int ColorText = 0xff585d61;                           /**文字颜色*/
    List<ShareTemData.DataBean> list;
    private String TAG = "MyLineView";

    /**
     * Point radius in pixels, converted from 3.5dp in initView.
     */
    private float circleInnerRadius;
    private int innerCircleColor = 0xFFF8F8F8;         /**里圆颜色*/
    private int backgroundColor = 0xFFFFFFFF;       /**背景颜色*/
    private int dottedLineColor = 0xFFF4C8E0;       /**没有数据时 虚线颜色*/
    /**
     * Pixel gap between the chart origin and the right edge of the view; bindHandler sets it.
     */
    private int coefficient  = 100;   /**比例*/

	//体温正常范围上下限 华氏度97.34~98.96 摄氏度36.3~37.2
	private final float high = TemperatureUnit.isC() ? 37.2f : 98.96f;
	private final float low = TemperatureUnit.isC() ? 36.3f : 97.34f;

    private int abnormalColor=0xFFF97F00;
    
    
    /**
     * All three constructors run initView, so the paint, radius and list exist before the first
     * draw.
     */
    public TemShareLineChart(Context context) {
        super(context);
        initView(context);
    }

    public TemShareLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemShareLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }

    private void initView(Context context) {
        this.context = context;
        // Replaces the field's initial grid colour with the resource colour.
        ColorSe = context.getResources().getColor(R.color.twxylineshense);
        circleInnerRadius =  DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, (float) 3.5);
        mPaint = new Paint();

        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // Measured at the same 9dp size that drawText later uses.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);        		    //是否使用抗锯齿功能
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        list = new ArrayList<>();

    }


    /**
     * Readings are inserted at the front, so earlier bound readings keep the higher indices that
     * drawData shows in the first columns.
     */
    public void bindHandler(List<ShareTemData.DataBean> mList) {
        this.list.addAll(0,mList);
        if (mList.size() == 1) {
            coefficient = 440;
        } else {
            // This reads the column count before it is updated below; on a first call it is 7,
            // giving 250 - 7 * 25 = 75 px.
            coefficient = 250 - mCountsofSizeSpacey * 25;
        }
        if (!list.isEmpty()) {
            // Only a non-empty list replaces the count, which keeps the mSpaceX division in
            // drawView off zero.
            mCountsofSizeSpacey = list.size();
        }
        postInvalidate();
    }



    public void drawView(Canvas canvas) {
        if (null == canvas) {
            return;
        }
        if (mViewWidth == 0) {            	    //确保只执行一遍
            mViewWidth = getWidth();
            mViewHight = getHeight();
            // Sizes are cached on the first draw only.
            // Each degree of range gets one row, plus one extra row below the origin for the date
            // labels. For example, Celsius with a 500px height gives 500 / (39 - 35 + 1) = 100px
            // per degree.
            mSpaceY = mViewHight/ (int ) (MaxCount-MinCount+1);
        }
        // Column spacing follows the current point count, so a later bindHandler re-spaces the
        // columns.
        mSpaceX = (mViewWidth/mCountsofSizeSpacey)-1;
        // Screen x of the origin, coefficient pixels in from the right edge.
        mChartWidth = mViewWidth - coefficient;
        canvas.drawColor(backgroundColor);
        mPaint.setStyle(Style.FILL);

        // After the translate and rotate, positive x runs left and positive y runs up. Column i
        // therefore sits i * mSpaceX left of the origin, and a reading v sits (v - MinCount) *
        // mSpaceY above the baseline.
        canvas.translate(mChartWidth,mViewHight - mSpaceY);			//平移坐标原点
        canvas.rotate(180, 0, 0);                                   //旋转180度

        drawLineXY(canvas);
        if (list == null) {
            drawBothSize(canvas);
            return;
        }
        drawData(canvas);
        drawText(canvas);
        drawBothSize(canvas);
    }


    /**
     * Grid lines cover the full height, which reaches upward in the rotated frame.
     */
    public void drawLineXY(Canvas canvas) {
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2);
        int i = 0;

        while (i < mCountsofSizeSpacey) {
            //画出纵轴线
            if ((i * mSpaceX) < (mCountsofSizeSpacey * mSpaceX)) {
                canvas.drawLine(i * mSpaceX,                					//起点坐标x
                        0,                              					//起点坐标y
                        i * mSpaceX, 										//终点坐标x
                        mViewHight,								            //终点坐标y
                        mPaint);
            }
            i+=1;
        }

        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10,10,10,10},1);
        mPaint.setPathEffect(dashPathEffect);
        mPaint.setColor(Color.parseColor("#66e469ae"));

        // Dashed lines mark the low and high limits. Starting at -coefficient puts them at the
        // right edge of the screen. In Celsius with mSpaceY 100, low sits 130 px and high 220 px
        // above the baseline.
        canvas.drawLine(-coefficient,         		                    // 起点坐标x
                (low-MinCount) * mSpaceY,                                // 起点坐标y
                mViewWidth,                                          	// 终点坐标x
                (low-MinCount) * mSpaceY,                                	// 终点坐标y
                mPaint);

        canvas.drawLine(-coefficient,         		                    // 起点坐标x
                (high-MinCount) * mSpaceY,                                // 起点坐标y
                mViewWidth,                                          	// 终点坐标x
                (high-MinCount) * mSpaceY,                                	// 终点坐标y
                mPaint);

        mPaint.setPathEffect(null);

        // Solid baseline at the origin; the next line, at mViewHight - mSpaceY, lands on the top
        // edge of the view.
        canvas.drawLine(-coefficient,        										//起点坐标x
                0,                                                  //起点坐标y
                mViewWidth,                                          //终点坐标x
                0,                                         			//终点坐标y
                mPaint);

        //画出底部横线
        canvas.drawLine(-coefficient,        										//起点坐标x
                0 + mViewHight - mSpaceY,                                                  //起点坐标y
                mViewWidth,                                          //终点坐标x
                0 + mViewHight - mSpaceY,                                         			//终点坐标y
                mPaint);
        // Translucent fill between the two limits, on both sides of x = -coefficient.
        mPaint.setColor(Color.parseColor("#1ae469ae"));
        canvas.drawRect(
                -coefficient,
                (low-MinCount) * mSpaceY,
                -mViewWidth,                                          //终点坐标x
                (high-MinCount) * mSpaceY,
                mPaint);
        canvas.drawRect(
                -coefficient,
                (low-MinCount) * mSpaceY,
                mViewWidth,                                          //终点坐标x
                (high-MinCount) * mSpaceY,
                mPaint);

    }

    /**
     * Only leaves the paint in fill style with the background colour; nothing is drawn.
     */
    public void drawBothSize(Canvas canvas) {
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(backgroundColor);
    }
    
    /**
     * Each column i plots reading index01 and links it to index02, which is drawn one column
     * further left on screen.
     */
    public void drawData(Canvas canvas) {
        int heightCount = list.size();
        // The remainder is negated here because the frame is rotated; drawText uses it unnegated.
        float offset = -mMoveDx % mSpaceX;
        int dxCount = (int)Math.floor(mMoveDx / mSpaceX);
        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Style.STROKE);

        for (int i = 0; i < mCountsofSizeSpacey ; i++) {
            float valueA = 0;
            float valueB = 0;
            // With 5 readings and dxCount 0, column 0 shows list[4] and column 4 shows list[0].
            // There, index02 is -1, so no segment leaves the last column.
            int index01 = heightCount - dxCount - i-1;
            int index02 = heightCount - dxCount - i-2;

            if (index01<heightCount&&index01>=0) {
                ShareTemData.DataBean h = list.get(index01);
                // In Fahrenheit mode a zero Fahrenheit value is rebuilt from a non-zero Celsius
                // value.
                if (TemperatureUnit.isC()) {
                    valueA = h.getVal();
                } else {
                    valueA = h.getFahrenheit();
                    if (valueA == 0 && h.getVal() != 0) {  // 兼容处理
                        valueA = TemperatureUnit.cTf(h.getVal());
                    }
                }
            }
            if (index02<heightCount&&index02>=0) {
                ShareTemData.DataBean h = list.get(index02);
                if (TemperatureUnit.isC()) {
                    valueB = h.getVal();
                } else {
                    valueB = h.getFahrenheit();
                    if (valueB == 0 && h.getVal() != 0) {  // 兼容处理
                        valueB = TemperatureUnit.cTf(h.getVal());
                    }
                }
            }

            // 超出坐标范围的点画在坐标轴边缘
            if (index01<heightCount&&index01>=0) {
                // Out-of-range values are pinned 0.01 beyond the axis limit so that isRightData
                // still accepts them. Celsius 40.5 becomes 39.01, plotted 4.01 * mSpaceY up. A
                // zero is left as is and stands for no reading.
                if (valueA >MaxCount) {
                    valueA = MaxCount + 0.01f;
                }
                if (valueB >MaxCount) {
                    valueB = MaxCount +0.01f;
                }
                if (valueA <MinCount&&valueA!=0) {
                    valueA = MinCount - 0.01f;
                }
                if (valueB <MinCount&&valueB!=0) {
                    valueB = MinCount - 0.01f;
                }

                float offsetYA = (valueA -MinCount) * mSpaceY;
                // Zero fails isRightData, so missing readings get a faint ring at the default
                // height.
                if (!isRightData(valueA)) { //没体温
                    drawNoDataCircle(canvas, i *mSpaceX+offset);
                } else {
                    // 画线条
                    if(index02<heightCount&&index02>=0&&isRightData(valueB)){
                        // When both ends are valid, a segment is drawn, then a filled disc one
                        // pixel smaller than the ring to give the point a light centre.
                        float offsetYB = (valueB -MinCount) * mSpaceY;
                        canvas.drawLine(i *mSpaceX+offset, 										//起点坐标x
                                offsetYA,                                				//起点坐标y
                                (i+1) * mSpaceX+offset,                                          //终点坐标x
                                offsetYB,                                 			//终点坐标y
                                mPaint);
                        mPaint.setColor(innerCircleColor);
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                        canvas.drawCircle(i * mSpaceX + offset, offsetYA, circleInnerRadius - 1, mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }

                    if (valueA > MaxCount || valueA < MinCount) {
                        mPaint.setColor(0xffff0000);                             /**超过最高值和最低值设置为红色*/
                    }

                    // Readings outside the normal limits get the abnormal colour and a 2dp stroke;
                    // the lines below restore the defaults.
                    if (valueA >high || valueA < low) {
                        mPaint.setColor(abnormalColor);                          /**超出正常范围设置为异常颜色*/
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
                    }
                    canvas.drawCircle(i * mSpaceX + offset, offsetYA , circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                }

                // This segment is drawn whenever a neighbour exists, with zero ends moved to the
                // default height; when both ends are valid it retraces the first segment.
                if(index02<heightCount&&index02>=0){
                    float offsetYB = (valueB -MinCount) * mSpaceY;
                    if (valueA == 0) {        // 如果有值为0，取defaultValue
                        offsetYA = (defaultValue -MinCount) * mSpaceY;
                    }

                    if (valueB == 0) {        // 如果有值为0，取defaultValue
                        offsetYB = (defaultValue -MinCount) * mSpaceY;
                    }

                    // The condition holds exactly when valueA is zero, so a segment starting at a
                    // missing reading is dashed.
                    if ((valueA == 0 && valueB == 0)||(valueA == 0 && valueB != 0)) {          // 当天没有体温数据 画虚线
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                        mPaint.setPathEffect(dashPathEffect);
                        mPaint.setColor(dottedLineColor);
                    }
                    //画线条
                    canvas.drawLine(i *mSpaceX +offset, 										//起点坐标x
                            offsetYA,                                				//起点坐标y
                            (i +1) * mSpaceX+offset,                                          //终点坐标x
                            offsetYB,                                 			//终点坐标y
                            mPaint);
                    // Clearing the effect keeps later strokes solid.
                    mPaint.setPathEffect(null);
                    mPaint.setColor(innerCircleColor);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }
            }
        }
        mPaint.setPathEffect(null);
        drawBothSize(canvas);
    }
    
    /**
     * Writes the limit values and the date and time under each column.
     */
    public void drawText(Canvas canvas) {
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // Undoing the rotation makes text read upright; y now grows downward, so heights are
        // negated.
        canvas.rotate(180, 0, 0);                           //旋转180度
        //	高低边界值
        canvas.drawText(String.valueOf(low),       			//显示的字符
                -mChartWidth+30+3.25f,                            //文字起始点坐标x
                -(low-MinCount) * mSpaceY + widths[0]*2,                               //文字起始点坐标y 
                mPaint);                                    //画笔

        canvas.drawText(String.valueOf(high),       		//显示的字符
                -mChartWidth+30+3.25f,                             //文字起始点坐标x
                -(high-MinCount) * mSpaceY + widths[0]*2,                               //文字起始点坐标y
                mPaint);
        // These red copies use unnegated heights, which mirrors them below the baseline.
        mPaint.setColor(Color.RED);
        canvas.drawText(String.valueOf(low),       //显示的字符
        		-mChartWidth+30+3.25f,                             //文字起始点坐标x
                (low-MinCount) * mSpaceY + widths[0]*2,                               //文字起始点坐标y
                mPaint);

        canvas.drawText(String.valueOf(high),       //显示的字符
                -mChartWidth+33.25f,                             //文字起始点坐标x
                (high-MinCount) * mSpaceY - widths[0]*2,                               //文字起始点坐标y
                mPaint);

        mPaint.setColor(ColorText);

        int heightCount = list.size();
        float offset = mMoveDx % mSpaceX;
        int dxCount = (int)Math.floor(mMoveDx / mSpaceX);
        for (int i = 0; i < mCountsofSizeSpacey ; i++) {   //画时间
            boolean s = list.size() - dxCount - i-1 >= 0 && list.size() - dxCount - i-1 < list.size();
            boolean a = list.size() - dxCount + i-1 >= 0 && list.size() - dxCount + i-1 < list.size();

            // index01 labels drawData's column i, at x = offset - i * mSpaceX, left of the origin.
            // index02 walks the other way, and with dxCount 0 it is in range only at i = 0, where
            // it equals index01.
            int index01 = heightCount - dxCount - i-1;
            int index02 = heightCount - dxCount + i-1;

            // The day goes 0.5 * mSpaceY below the baseline and the hour 0.8 * mSpaceY; the hour
            // is written only when the Celsius value is positive.
            if (index01<heightCount&&index01>=0&&s) {
                // 标注日期 月日
                canvas.drawText(TimeHelper.getStandardTimeWithDay(list.get(list.size() - dxCount - i-1).getCtime()),                  												//显示的字符
                        offset - i * mSpaceX-widths[0]*2,          //文字起始点坐标x
                        0.5f*mSpaceY + widths[0],                               //文字起始点坐标y
                        mPaint);

                // 具体时间
                if (list.get(index01).getVal()>0) {
                    canvas.drawText(TimeHelper.getStandardTimeWithHour(list.get(index01).getCtime()),                  												//显示的字符
                            offset - i * mSpaceX - widths[0]*2,          //文字起始点坐标x
                            0.8f*mSpaceY + widths[0],                               //文字起始点坐标y
                            mPaint);
                }
            }

            // Labels for columns right of the origin, reached only when dxCount shifts the
            // indices.
            if (index02<heightCount&&index02>=0&&a) {
                canvas.drawText(TimeHelper.getStandardTimeWithDay(list.get(list.size() - dxCount + i-1).getCtime()),
                        i * mSpaceX + offset - widths[0]*2,     //文字起始点坐标x
                        0.5f*mSpaceY + widths[0],                               //文字起始点坐标y
                        mPaint);

                // 具体时间
                if (list.get(index02).getVal()>0) {
                    canvas.drawText(TimeHelper.getStandardTimeWithHour(list.get(index02).getCtime()),
                            i * mSpaceX + offset - widths[0]*2,     //文字起始点坐标x
                            0.8f*mSpaceY + widths[0],                               //文字起始点坐标y
                            mPaint);
                }
            }
        }
    }

    /**
     * 没有数据时在默认值位置画半透明圆圈
     * @param canvas
     * @param x
     */
    private void drawNoDataCircle(Canvas canvas, float x) {
        // Keeps the caller's paint style; alpha 100 of 255 makes the ring faint, and alpha is
        // restored afterwards.
        mPaint.setColor(ColorCircle);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mPaint.setAlpha(100);
        canvas.drawCircle(x, (defaultValue - MinCount) * mSpaceY, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }

    private boolean isRightData(float h) {
        // Values between the limits pass, and so do the pinned values from drawData, built by the
        // same expression, while zero fails. In Celsius, 39.01 passes and 0 fails.
        return (h<=MaxCount&& h>=MinCount) || (h == MaxCount +0.01f  || h == MinCount -0.01f) ;
    }
}
