/*
 * Plots a day's temperature readings on a SurfaceView. Each reading's "HH:mm" time sets its place
 * on a 24-hour axis and its value sets its height, with consecutive readings joined by lines.
 * drawView runs when the surface is created, when bindDate supplies a list and when updateView
 * selects a point. It fixes grid spacing on the first successful draw, moves the origin to the
 * axis corner and rotates the canvas 180 degrees, so drawLineXY and drawDate use negated
 * coordinates. drawText rotates back so the labels stay upright.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.metamodel.TWmodle;
import com.calladex.nice.utils.DensityUtil;

import java.util.List;

/**
 * @describe:宝宝体温——详情画图
 */
public class BabyWeightDetailView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Readings above this are clamped to it in getWeightData, and clamped readings are drawn red.
     */
    private final int MaxCount = 40;
    private final int MinCount = 34;

    private int mSpaceX;
    private int mSpaceY;

    private final int mCountsofSizeSpacey = 8;

    private int mViewWidth;
    private int mViewHight;
    private int mColorBg;

    private Paint mPaint;
    private SurfaceHolder holder;

    private List<MetaAdapterObject> list;
    /**
     * Pixels per minute on the time axis: one grid column spans 240 minutes, so six columns cover
     * 24 hours.
     */
    private float mEachMintus = 0;
    /**
     * One grid row spans 20 units, matching the Y labels 0, 20, ... 100.
     */
    private float mSpaceLineY;//每毫米对应的px

    private float circleInnerRadius; //内圆半径
    private float circleOuterRadius;//外圆半径

    private float circleOuternerSize;//外圆半径大小

    private float[] widths = new float[2];

    /**
     * Until updateView is called, readings whose is_bbt equals 1 are highlighted; after that only
     * the reading at position is.
     */
    private boolean isNotFirst = false;//点击哪一条刷新哪条

    /**
     * -1 matches no list index, so nothing is highlighted by position.
     */
    private int position = -1;//选择是哪一个

    public BabyWeightDetailView(Context mContext) {
        super(mContext);
        initView(mContext);
    }

    public BabyWeightDetailView(Context mContext, AttributeSet paramaAttributeSet) {
        super(mContext, paramaAttributeSet);
        initView(mContext);
    }

    public BabyWeightDetailView(Context mContext, AttributeSet paramaAttributeSet,
                                int paramInt) {
        super(mContext, paramaAttributeSet, paramInt);
        initView(mContext);
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        drawView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

    public void initView(Context mContext) {
        mPaint = new Paint();
        mPaint.setTextSize(18);
        // Measured after the text size is set, so widths[0], the width of one digit, matches the
        // labels it offsets.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);
        holder = getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);//字的颜色
        mColorBg = mContext.getResources().getColor(R.color.twdetail_bg);//画布的颜色

        circleInnerRadius = DensityUtil.getRawSize(getContext(),TypedValue.COMPLEX_UNIT_PX,6);//小圆半径
        circleOuterRadius = DensityUtil.getRawSize(getContext(),TypedValue.COMPLEX_UNIT_PX,14);//大园半径
        circleOuternerSize = DensityUtil.getRawSize(getContext(),TypedValue.COMPLEX_UNIT_PX,4);//外圆大小

    }

    public void drawView() {
        // Returns null while the surface is not ready, so calls before surfaceCreated draw
        // nothing.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) //不可见是等于
        {
            return;
        }
        // Spacing is derived once from the first measured size and reused on later draws. For
        // example, a 960x600 view gives mSpaceX 120, mSpaceY 100, 0.5 px per minute and 5 px per
        // unit.
        if (mViewWidth == 0) {
            mViewWidth = getWidth();
            mViewHight = getHeight();
            mSpaceX = mViewWidth / (8);
            mSpaceY = mViewHight / (6);
            mEachMintus = mSpaceX / 240f;//每分钟的像素点是多少
            mSpaceLineY = mSpaceY / 20f;//每毫米对应px
        }
        canvas.translate(mSpaceX, mViewHight - mSpaceY);//原点坐标
        canvas.drawColor(mColorBg);//背景颜色
        // After this rotation a point (x, y) lands at (-x, -y), so negative x runs right along the
        // time axis and positive y runs up.
        canvas.rotate(180, 0, 0);
        drawLineXY(canvas);
        drawDate(canvas);
        drawText(canvas);
        holder.unlockCanvasAndPost(canvas);
        postInvalidate();
    }

    /**
     * @describe:画文字部分
     */
    public void drawText(Canvas canvas) {
        // Undoes the 180-degree rotation so text is upright and coordinates take their normal
        // directions.
        canvas.rotate(180, 0, 0);
        //0点12点24点文字
        canvas.drawText("00:00", -1.5f * widths[0], mSpaceY / 2.0f, mPaint);
        // 12:00 sits three columns right of the origin, which is 720 minutes at 240 minutes per
        // column.
        canvas.drawText("12:00", mSpaceX * 3 - 1.5f * widths[0], mSpaceY / 2.0f, mPaint);
        canvas.drawText("24:00", mSpaceX * 2 * 3 - 1.5f * widths[0], mSpaceY / 2.0f, mPaint);

        //文字
        for (int i = 0; i < 6; i++) {
            // One label per grid row, shifted left of the axis by a third of a column plus one
            // digit width.
            canvas.drawText(i * 20 + "", -mSpaceX / 3.0f - widths[0], -mSpaceY * i + widths[0] / 2.0f, mPaint);
        }
    }

    public void drawLineXY(Canvas canvas) {
        for (int i = 0; i <= 5; i++) {
            //从左往右画线
            canvas.drawLine(mSpaceX / 4.0f, mSpaceY * i, mSpaceX * 1.5f - mViewWidth, mSpaceY * i, mPaint);
        }

        //每4小时刻度线
        for (int i = 0; i < 7; i++) {
            // Seven ticks, one per four hours from 00:00 to 24:00, each 10 px long below the axis.
            canvas.drawLine(-i * mSpaceX, 0, -i * mSpaceX, -10, mPaint);
        }
    }

    public float getWeightData(TWmodle model) {
        float headerCount = 0;
        // For example, 41.2 returns 40, -1 returns 10 and 37.5 returns 37.5.
        if (model.getTiwen() > MaxCount) {
            headerCount = MaxCount;
        } else if (model.getTiwen() < 0) {
            headerCount = 10;
        } else {
            headerCount = model.getTiwen();
        }
        return headerCount;
    }

    public void drawDate(Canvas canvas) {
        if (null == list) {
            return;
        }
        int totalCount = list.size();
        for (int i = 0; i < totalCount; i++) {
            TWmodle entity = (TWmodle) list.get(i);
            String[] top = (entity.getCtime()).split(":");

            // For example, "08:30" gives 510 minutes, so at 0.5 px per minute the point sits 255
            // px right of the origin.
            int time = Integer.parseInt(top[0]) * 60 + Integer.parseInt(top[1]);
            float x = -time * mEachMintus;
            float countHeader = getWeightData(entity);
            //Y坐标
            float height = (countHeader - 0) * mSpaceLineY;

            //颜色变化
            if (countHeader >= MaxCount) {
                mPaint.setColor(Color.RED);
            } else {
                mPaint.setColor(Color.WHITE);
            }

            // Highlighted points get a filled dot and a thick outer ring. The stroke width is
            // reset to 1 afterwards so later lines stay thin.
            if ((entity.getIs_bbt() == 1 && !isNotFirst)
                    || position == i) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, height, circleInnerRadius, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(circleOuternerSize);
                canvas.drawCircle(x, height, circleOuterRadius, mPaint);
                mPaint.setStrokeWidth(1);
            } else {
                canvas.drawCircle(x, height, circleInnerRadius, mPaint);
                // The last point has no outgoing line, so it is hollowed here by filling its
                // inside with the background color.
                if (i == totalCount - 1) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mColorBg);
                    canvas.drawCircle(x, height, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(Color.WHITE);
                }
            }

            if (i + 1 < totalCount) {
                TWmodle items = (TWmodle) list.get(i + 1);

                String[] spiltValus = items.getCtime().split(":");
                // Holds negated minutes only; the line call below multiplies them by mEachMintus.
                float next_x = -(Integer.parseInt(spiltValus[0]) * 60 + Integer.parseInt(spiltValus[1]));

                //画线
                canvas.drawLine(x, height, next_x * mEachMintus, (getWeightData(items) - 0) * mSpaceLineY, mPaint);
                // The line is drawn after the circle, so filling the circle's inside with
                // background hides where the line starts and leaves a hollow ring. Highlighted
                // points keep their solid dot.
                if (i != position) {
                    if (!(entity.getIs_bbt() == 1 && !isNotFirst)) {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(mColorBg);
                        canvas.drawCircle(x, height, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setColor(Color.WHITE);
                    }
                }
            }
        }

        //画笔恢复原样
        mPaint.setColor(Color.WHITE);
    }

    /**
     * @describe:刷新view
     */
    public void updateView(int position) {
        // From here on is_bbt no longer forces a highlight, so only the chosen index is
        // emphasised.
        isNotFirst = true;
        this.position = position;
        drawView();
    }

    public void bindDate(List<MetaAdapterObject> newDataList) {
        // The list is kept by reference and read on every redraw. A null list draws only the axes
        // and labels.
        this.list = newDataList;
        drawView();
    }
}
