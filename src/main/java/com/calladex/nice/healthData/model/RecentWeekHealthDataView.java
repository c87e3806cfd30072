/*
 * Draws a line chart of a list of readings over a fixed grid that is 7 points wide and 8 rows
 * deep. bindData stores the points and the normal range and asks for a redraw. Each onDraw fills
 * the view white, draws the grid with drawXY and then plots the points with drawData. Every
 * drawing step shares the one Paint, so each step sets the color, alpha, style and path effect it
 * needs before drawing. Values are clamped to [min, max] and mapped so that max sits on the first
 * grid line and min on the bottom line.
 */
package com.calladex.nice.healthData.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

//阶段时间
public class RecentWeekHealthDataView extends View {
    /**
     * Normal range set by bindData; the last point and the middle points with record "1" are drawn
     * in the abnormal color when the clamped value falls outside it.
     */
    private float STANDARD_MIN_DATA;
    private float STANDARD_MAX_DATA;
    private Paint mPaint;
    /**
     * Top and bottom of the value axis; setMinY, setMaxY and setRangeOfY change them, and the new
     * range applies from the next onDraw.
     */
    private int max = 40;
    private int min = 33;
    private int mainColor;
    private float widths[] = new float[2];
    private int mNumOfX = 7;//x轴个数
    private int mNumOfY = 8;//y轴个数

    private int mViewWidth;
    private int mViewHeight;
    private int mSpaceX;
    private int mSpaceY;
    private List<CheckData> mList;
    private float mSmallCircleRadius;//数据点圆点半径
    private float mBigCircleRadius;//最近一次体温点半径
    private float mCircleWidth;
    /**
     * Value units per grid row, recomputed on every draw: with the defaults, (40 - 33) / (8 - 1) =
     * 1 unit per row.
     */
    private float dy;

    public RecentWeekHealthDataView(Context context) {
        super(context);
        initView();
    }

    public RecentWeekHealthDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecentWeekHealthDataView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setMinY(int min){
        this.min = min;
    }
    public void setMaxY(int max){
        this.max = max;
    }
    public void setRangeOfY(int min, int max){
        this.min = min;
        this.max = max;
    }
    /**
     * 更新数据
     *             重新设置
     */
    public void bindData(List<CheckData> list,float standardTemMin,float standardTemMax) {
        STANDARD_MIN_DATA = standardTemMin;
        STANDARD_MAX_DATA = standardTemMax;
        mList.clear();
        mList.addAll(list);
        postInvalidate();
    }

    public int getMainColor(){
        return mainColor;
    }
    public void setMainColor(int mainColor){
        // Takes a color resource id and stores the resolved color value, not the id.
        this.mainColor = this.getContext().getResources().getColor(mainColor);
    }


    /**
     * The three radii come from DensityUtil.getRawSize. mBigCircleRadius is also the margin on
     * every side of the grid, so the largest circle drawn on an edge point is not cut off.
     */
    private void initView(){
        //使用软件图层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mPaint = new Paint();
        mPaint.setTextSize(18);
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);


        mList = new ArrayList<CheckData>();
        mSmallCircleRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 5);
        mBigCircleRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 11);
        mCircleWidth = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The plot size and spacing are worked out only on the first draw, while mViewWidth is
        // still 0, and later draws reuse them. For example, a width of 622 with a radius of 11
        // gives 600 px, and mSpaceX is 600 / 6 = 100.
        if(mViewWidth ==0){
            mViewWidth = (int) (getWidth() - mBigCircleRadius*2);
            mViewHeight = (int) (getHeight() - mBigCircleRadius*2);
            mSpaceX = mViewWidth/(mNumOfX-1);
            mSpaceY = (mViewHeight)/(mNumOfY);
        }
        dy = (float)(max - min)/(float)(mNumOfY-1);


        //绘制背景
        canvas.drawColor(Color.WHITE);

        drawXY(canvas);

        drawData(canvas);
    }



    private float mCx;
    private float mCy;
    /**
     * mCx and mCy hold the previous point, so each step draws the segment and shaded area from
     * that point to the current one. A list with a single entry whose record is "0" is treated as
     * having no data.
     */
    private void drawData(Canvas canvas) {
        float x,y;
        int len = mList.size();

        //没有数据
        if(len ==1 && "0".equals(mList.get(0).getRecord()))
            return;

        for(int i=0;i<len;i++){
            CheckData data = mList.get(i);

            // The result must parse as a float, or parseFloat throws. Clamping keeps the point
            // inside the grid, and the later abnormal check uses the clamped value.
            float t = Float.parseFloat(data.getResult());


            //如果高温度大于最高度，设置为最高度
            if(t>max)
                t = max;
            //如果高温度小于最低度，设置为最低度
            if(t<min)
                t = min;


            x = mBigCircleRadius + i*mSpaceX;
            // With the defaults (max 40, dy 1), a value of 40 lands on the first drawn line at R +
            // mSpaceY. A value of 33 lands at R + 8 * mSpaceY, the bottom line.
            y = mBigCircleRadius + mSpaceY + (max - t)*mSpaceY/dy;


            mPaint.setColor(mainColor);
            //绘制连线和渐变区域
            if(i>=1){
                mPaint.setStyle(Style.FILL);
                mPaint.setStrokeWidth(3);

                mPaint.setAlpha(255);

                //如果记录值为0，画虚线
                if("0".equals(data.getRecord())){

                    DashPathEffect dp=new DashPathEffect(new float[]{10,10,10,10,10,10,10},0);
                    mPaint.setPathEffect(dp);
                }


                // The segment is shortened by the small radius at both ends along x, so it stops
                // short of the dot centres.
                canvas.drawLine(mCx+mSmallCircleRadius, mCy, x-mSmallCircleRadius, y, mPaint);

                mPaint.setPathEffect(null);

                // A very low alpha on the same main color gives the light fill from the segment
                // down to the bottom grid line.
                mPaint.setAlpha(24);

                Path mPath = new Path();


                //画渐变区域
                mPath.moveTo(mCx, mCy);
                mPath.lineTo(x, y);
                mPath.lineTo(x, mBigCircleRadius + mNumOfY*mSpaceY);
                mPath.lineTo(mCx, mBigCircleRadius + mNumOfY*mSpaceY);
                mPath.close();

                canvas.drawPath(mPath, mPaint);

            }

            //绘制圆点
            mPaint.setStyle(Style.STROKE);
            mPaint.setStrokeWidth(mCircleWidth);
            // For the last point, the large ring is drawn first in the main color. When the record
            // is "1" and the value is abnormal, the ring is drawn again in the abnormal color, and
            // the filled small dot then takes whichever color is current.
            if(i == len-1){
                //最后一个点
                mPaint.setAlpha(255);
                canvas.drawCircle(x, y, mBigCircleRadius, mPaint);

                //最近一次体温为0，不画圆点
                if("1".equals(data.getRecord())){
                    //数据异常，画红色圆
                    if(t<STANDARD_MIN_DATA||t>STANDARD_MAX_DATA){
                        mPaint.setColor(getContext().getResources().getColor(R.color.color_abnormal));
                        canvas.drawCircle(x, y, mBigCircleRadius, mPaint);
                    }
                    mPaint.setStyle(Style.FILL);
                    canvas.drawCircle(x, y, mSmallCircleRadius, mPaint);

                }
            }else{
                //中间的点
                if("1".equals(data.getRecord())){
                    mPaint.setAlpha(255);
                    //中间的异常点画红色实心圆，正常点画空心圆
                    if(t<STANDARD_MIN_DATA||t>STANDARD_MAX_DATA){
                        mPaint.setColor(getContext().getResources().getColor(R.color.color_abnormal));
                        mPaint.setStyle(Style.FILL);
                        canvas.drawCircle(x, y, mSmallCircleRadius, mPaint);
                    }else{
                        canvas.drawCircle(x, y, mSmallCircleRadius, mPaint);
                    }
                }else if("0".equals(data.getRecord())){
                    //中间的无记录值的点
                    mPaint.setAlpha(102);
                    canvas.drawCircle(x, y, mSmallCircleRadius, mPaint);
                }
            }


            mCx = x;
            mCy = y;

        }

    }



    /**
     * The line at i == 0 is skipped, so the top drawn line is row 1, where max is plotted. Only
     * the last line, row 8, uses the bottom-line color.
     */
    private void drawXY(Canvas canvas) {

        //绘制横线
        for(int i = 0; i <= mNumOfY; i++){

            if(i == mNumOfY){
                mPaint.setColor(getContext().getResources().getColor(R.color.color_bottom_line));

            }else{
                mPaint.setColor(getContext().getResources().getColor(R.color.color_normal_line));
            }
            if(i>0)
                canvas.drawLine(mBigCircleRadius, mBigCircleRadius + i*mSpaceY, mBigCircleRadius + mNumOfX*mSpaceX, mBigCircleRadius +  i*mSpaceY, mPaint);

        }

        //绘制竖线
        mPaint.setColor(getContext().getResources().getColor(R.color.color_normal_line));
        // Eight vertical lines (i = 0 to 7) are drawn, spaced mSpaceX apart from the left margin.
        for(int i = 0; i <= mNumOfX; i++){

            canvas.drawLine(mBigCircleRadius + i*mSpaceX, mBigCircleRadius, mBigCircleRadius + i*mSpaceX, mBigCircleRadius + mNumOfY*mSpaceY, mPaint);
        }

    }


}
