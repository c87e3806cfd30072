/*
 * Draws a weight line chart on a SurfaceView that can be dragged sideways and pinch-zoomed, with
 * one column per HealthChartDataMod2 record and the record under the view's center highlighted.
 * Data comes in through bindHandler, bindHandlerPosition or clearData. onTouch changes the scroll
 * offset mMoveDx or the column count. Every change ends in drawView, which locks the surface
 * canvas and calls drawLineXY, drawData and drawText in that order. drawData also sends the
 * centered record and its weight to the bound Handler, and asks the hosting NiceWeightActivity for
 * more data when a flagged record scrolls into view. All drawing shares mPaint, so each step sets
 * the color, style and stroke it needs.
 */
package com.calladex.nice.view.healthDataChart;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.HealthChartDataMod2;
import com.calladex.nice.healthData.nice.NiceWeightActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class WeightLineChart extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Compared with userType in drawRangeBackground. BEFORE_PREGNANT and POSTPARTUM get the BMI
     * band. Every other value, AFTER_PREGNANT included, gets the pregnancy-week band.
     */
    public static final int AFTER_PREGNANT = 2;
    public static final int BEFORE_PREGNANT = 0;
    public static final int POSTPARTUM = 3;

    private int mViewWidth;// 视图宽度
    private int mViewHight;// 视图高度
    private Paint mPaint;
    private SurfaceHolder holder;
    /**
     * Per-character widths of "8" at 9dp, filled once in initView. widths[0] is the unit for text
     * offsets in drawText.
     */
    private float widths[] = new float[2];
    /**
     * Weight step between horizontal grid lines: (MaxCount - MinCount) / intervalCount in integer
     * division, e.g. 100 / 5 = 20. It must come out non-zero, because drawLineXY and drawText
     * divide by it.
     */
    private int spanValue;// 数据跨度
    /**
     * Scroll offset in pixels. At 0 the last list element is centered, and each further mSpaceX
     * moves the centered record one index toward 0. Drag and zoom keep it within 0..mSpaceX *
     * (size - 1).
     */
    private float mMoveDx = 0;// 水平移动距离
    /**
     * Pixels per weight unit: a value v sits (v - MinCount) * mSpaceY above the baseline.
     */
    private int mSpaceY;// 竖直刻度间隔
    /**
     * Pixel width of one column, mViewWidth / mCountsofSizeSpacey in integer division.
     */
    private int mSpaceX; // 水平刻度间隔
    /**
     * Columns across the full width. Pinch zoom keeps it within 6..30 in portrait and 15..51 in
     * landscape.
     */
    private int mCountsofSizeSpacey = 8;// 默认8格
    /**
     * Set true when the finger moves right, which grows mMoveDx. On release it selects ceil rather
     * than floor snapping, and in drawData it selects which end's ctime goes to startLoadData.
     */
    private boolean isMoveLeft = false;// 当前是否向左滑动
    private int ColorSe = 0;
    private int ColorQe = 0;
    private int ColorCircle = 0;
    private int ColorText = 0;
    /**
     * X of the last handled single-finger drag event.
     */
    private float mX = 0;
    /**
     * Pointer x values from the last handled pinch step; a move event with the same two values is
     * skipped.
     */
    private float mX1 = 0;
    private float mX2 = 0;
    private int mColorGradient1;
    private int mColorGradient2;
    private VelocityTracker mVelocityTracker;

    private int userType = 0;// 用户状态，方便选择不同的计算公式

    private String TAG = "MyLineView";

    private boolean isZoom = false;// 是否正在双指缩放，true会禁止移动

    private int rangeColor;
    /**
     * Column-count change queued by a pinch step and consumed by the next drawView.
     */
    private int addSize = 0;
    private boolean isLandSpace = false;// 默认竖屏
    /**
     * Divisor for spanValue: 5 unless setMaxAndMin has run, which sets it to 4.
     */
    private int intervalCount = 5;

    private boolean isAfterPregnant = false;
    private float circleInnerRadius;
    private float circleOuterRadius;
    private float circleOuternerSize;
    Drawable drawable;

    /**
     * Truncates both limits to int and redraws. spanValue and mSpaceY are derived only on the
     * first draw that gets a canvas, so calling this before the surface's first draw lets them use
     * the new range.
     */
    public void setMaxAndMin(float maxValue, float minValue) {
        MaxCount = (int) maxValue;
        MinCount = (int) minValue;
        intervalCount = 4;
        drawView();
    }

    public void setAfterPregnant(boolean afterPregnant) {
        isAfterPregnant = afterPregnant;
    }

    /**
     * Float.parseFloat throws NumberFormatException on non-numeric text. A null or empty string
     * keeps the previous target. The value is drawn as given, with no UnitUtil conversion.
     */
    public void setTarget_weight(String target_weight) {
        if (TextUtils.isEmpty(target_weight) == false) {
            this.target_weight = Float.parseFloat(target_weight);
        }
    }

    /**
     * 0 means no target, and drawRangeBackground then skips the target line.
     */
    private float target_weight = 0;

    /**
     * Records in column order: index 0 is the leftmost column, and the last element is centered
     * when mMoveDx is 0.
     */
    List<HealthChartDataMod2> list;
    /**
     * 最大值
     */
    private int MaxCount = 110;
    /**
     * 最小值
     */
    private int MinCount = 10;
    /**
     * 背景颜色
     */
    private int backgroundColor = Color.parseColor("#f8f8f8");


    /**
     * Columns drawn on each side of the center, mCountsofSizeSpacey / 2.
     */
    private int halfCountSpacey = 4;


    /**
     * Height used when a value is missing: for no-data dots, gradient edges and the center marker.
     * Stored after UnitUtil conversion.
     */
    private float defaultWeight = 50.0f;

    /**
     * Every constructor routes through initView, so shared setup belongs there.
     */
    public WeightLineChart(Context context) {
        super(context);
        initView(context);
    }

    public WeightLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeightLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeightLineChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // lockCanvas returns null until the surface exists, so this is normally the first draw
        // that succeeds.
        drawView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


    }

    Context context;

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Returning false on a down event with edge flags means this listener receives none of
        // that gesture's later events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getEdgeFlags() != 0) {
                return false;
            }
        }

        // Every event is added to the velocity tracker, which is recycled on ACTION_UP; its
        // velocity is not read here.
        obtainVelocityTracker(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                isZoom = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isZoom) {
                    if (event.getPointerCount() != 2) {
                        break;
                    }

                    if (mX1 == event.getX(0) && mX2 == event.getX(1)) {//和上次缩放一样，不处理
                        break;
                    }

                    // The spread is compared with positionBefore, the spread when the second
                    // finger went down, not with the previous step. So every move event while the
                    // fingers stay apart queues another change. E.g. going from 200 to 450 px
                    // apart gives +250, so addSize is -1: one column fewer and wider columns. A
                    // change beyond 500 px moves two columns. A difference of exactly 0 takes the
                    // else branch and adds one.
                    positionAfter = Math.abs(event.getX(0) - event.getX(1));
                    positionLast = positionAfter - positionBefore;
                    if (positionLast > 0) {
                        if (positionLast > 500) {
                            addSize = -2;
                        } else {
                            addSize = -1;
                        }
                    } else {
                        if (positionLast < -500) {
                            addSize = 2;
                        } else {
                            addSize = 1;
                        }
                    }
                    Log.i("huadong", "zuihou=" + positionLast + " --- " + "mSpaceX=" + mSpaceX);

                    mX1 = event.getX(0);
                    mX2 = event.getX(1);
                    drawView();
                    postInvalidate();
                } else {
                    if (mX != event.getX()) {

                        if (mX - event.getX() > 0) {
                            isMoveLeft = false;
                        } else {
                            isMoveLeft = true;
                        }
                        // Dragging right by d pixels adds d to mMoveDx. E.g. moving from x 300 to
                        // 340 adds 40 and shifts the centered record toward index 0. The result is
                        // then held within 0..mSpaceX * (size - 1).
                        mMoveDx = mMoveDx - mX + event.getX();
                        if (mMoveDx < 0) {
                            mMoveDx = 0;
                        }

                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                            mMoveDx = (mSpaceX * (list.size() - 1));
                        }
                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                            mMoveDx = (mSpaceX * (list.size() - 1));
                        }

                        mX = event.getX();

                        drawView();
                        postInvalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // isZoom stays true until the next ACTION_DOWN, which blocks dragging for the
                    // rest of the gesture.
                    isZoom = true;
                    mX1 = event.getX(0);
                    mX2 = event.getX(1);

                    positionBefore = Math.abs(mX1 - mX2);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;


            case MotionEvent.ACTION_UP:
                // On release the offset snaps to a whole column. E.g. mMoveDx 130 with 60 px
                // columns gives 2.17. Without isMoveLeft, floor gives a target of 120; with
                // isMoveLeft, ceil gives 180. An offset that is already a multiple is left alone.
                float xx = mMoveDx / mSpaceX;
                if (xx == (int) xx) {//即已经贴边

                } else {//滑动到贴边
                    float floorInt = 0.0f;
                    if (!isMoveLeft) {

                        floorInt = (float) Math.floor(mMoveDx / mSpaceX);
                    } else {
                        floorInt = (float) Math.ceil(mMoveDx / mSpaceX);

                    }
                    postInvalidate(mMoveDx, mSpaceX * floorInt);
                }
                releaseVelocityTracker();
                break;
        }

        return true;
    }


    /**
     * Finger spread in pixels when the second pointer went down. Later pinch steps are measured
     * against it.
     */
    float positionBefore = 0;
    float positionAfter = 0;
    float positionLast = 0;

    private void initView(Context context) {
        this.context = context;

        Log.i("initView", "initView...");
        // Landscape starts with 15 columns, 7 per side; portrait keeps 8, 4 per side. isLandSpace
        // also selects the zoom limits and the label-density rule.
        int ori = context.getResources().getConfiguration().orientation;     //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            mCountsofSizeSpacey = 15;
            this.halfCountSpacey = mCountsofSizeSpacey / 2;
            isLandSpace = true;
        }

        defaultWeight = (float) UnitUtil.getCurrentValue(Double.valueOf(defaultWeight));
        this.ColorQe = context.getResources().getColor(R.color.twxylineqianse);
        this.ColorSe = context.getResources().getColor(R.color.twxylineshense);
        this.ColorCircle = context.getResources().getColor(R.color.nice_weight_line_color);
        this.ColorText = context.getResources().getColor(R.color.weight_linetext);

        mColorGradient1 = context.getResources().getColor(R.color.nice_weight_yinying_kaishi_26);
        mColorGradient2 = context.getResources().getColor(R.color.nice_weight_yinying_jieshu);
        rangeColor = context.getResources().getColor(R.color.nice_weight_yinying_range);

        // Marker radii and the ring stroke are converted from dp to pixels once here.
        circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 3.5f);
        circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5.5f);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 2.0f);

        drawable = ContextCompat.getDrawable(context, R.drawable.weight_jianbian);

        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // The limits pass through UnitUtil.getStr and are truncated to int, so they match data
        // values, which take the same conversion in drawData.
        MaxCount = (int) Float.parseFloat(UnitUtil.getStr(String.valueOf(MaxCount)));
        MinCount = (int) Float.parseFloat(UnitUtil.getStr(String.valueOf(MinCount)));
        mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);// 消除锯齿
        holder = getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        list = new ArrayList<>();

        setOnTouchListener(this);
        // Usually returns at once because no canvas is available yet; surfaceCreated repeats the
        // draw.
        drawView();
        postInvalidate();

    }

    public void setUserType(int type) {
        userType = type;
    }


    /**
     * 更新绘制视图
     */
    public void drawView() {

        // Drawing is skipped while no canvas can be locked. Each successful lock is paired with
        // unlockCanvasAndPost on both exit paths below.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null)
            return;
        Log.d("halfCountSpacey2", "halfCountSpacey=" + halfCountSpacey);
        // Sizes are measured once, on the first draw that has a canvas. E.g. a range of 100 gives
        // a divisor of (int) 118, so a 1180 px high view gets mSpaceY 10. The range must be at
        // least 1, or the divisor is 0.
        if (mViewWidth == 0) {
            mViewWidth = this.getWidth();
            mViewHight = this.getHeight();

            spanValue = (MaxCount - MinCount) / intervalCount;

            mSpaceX = mViewWidth / mCountsofSizeSpacey;

            //纵向按数值范围的1.18倍划分
            mSpaceY = mViewHight / (int) ((MaxCount - MinCount) * 1.18);
        } else {
            // addSize is applied once after a pinch step and then cleared. The column count is
            // then clamped to 15..51 in landscape and 6..30 in portrait.
            mCountsofSizeSpacey += addSize;
            // addSize is applied once and then cleared, so one pinch step changes the count by at
            // most 2 before clamping.
            addSize = 0;
            if (isLandSpace) {

                if (mCountsofSizeSpacey <= 15) {
                    mCountsofSizeSpacey = 15;
                }
                if (mCountsofSizeSpacey >= 51) {
                    mCountsofSizeSpacey = 51;
                }
            } else {
                if (mCountsofSizeSpacey <= 6) {
                    mCountsofSizeSpacey = 6;
                }
                if (mCountsofSizeSpacey >= 30) {
                    mCountsofSizeSpacey = 30;
                }
            }

            int moveCount = (int) (mMoveDx / mSpaceX);//移动的格子数

            halfCountSpacey = mCountsofSizeSpacey / 2;
            mSpaceX = mViewWidth / mCountsofSizeSpacey;

            // moveCount was taken with the old column width, so zooming keeps the same whole
            // column centered. E.g. 300 px over 60 px columns is 5 columns; with 72 px columns the
            // offset becomes 360. Any partial column is dropped.
            if (isZoom) {

                mMoveDx = moveCount * mSpaceX;
                if (mMoveDx < 0) {
                    mMoveDx = 0;
                }
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = (mSpaceX * (list.size() - 1));
                }
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = (mSpaceX * (list.size() - 1));
                }

            }

        }
        Log.d("halfCountSpacey1", "halfCountSpacey=" + halfCountSpacey);
        canvas.drawColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);// 填充模式
        // Moves the origin to the horizontal center, one seventh of the height above the bottom.
        // The 180° rotation makes positive y point up and positive x point left on screen, so
        // weights rise with value and larger offsets in drawData land further left.
        canvas.translate(mViewWidth / 2, mViewHight - mViewHight / 7);
        canvas.rotate(180, 0, 0);
        drawLineXY(canvas);
        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        // Order matters: drawText turns the canvas upright again, so it runs after the drawing
        // done in the flipped frame.
        drawData(canvas);
        drawText(canvas);
        drawBothSize(canvas);
        holder.unlockCanvasAndPost(canvas);
    }


    /**
     * Runs in the upright frame, so negative y is up. Y labels read MinCount + spanValue * i.
     * Under the baseline, the same columns that drawLineXY marks get two text lines each, a date
     * and an hour, offset by 2 and 4 digit widths.
     */
    public void drawText(Canvas canvas) {
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        canvas.rotate(180, 0, 0);
        // E.g. a range of 100 with spanValue 20 gives 5, so six labels from MinCount up to
        // MaxCount.
        int lineCountY = (MaxCount - MinCount) / spanValue;
        for (int i = 0; i <= lineCountY; i++) {
            canvas.drawText(String.valueOf(MinCount + spanValue * i),
                    -mViewWidth / 2 + 3.25f, -spanValue * i * mSpaceY
                            + widths[0] * 2, mPaint);// Y
        }

        int size = list.size();
        // 画布已转回正向，水平偏移取正值
        float offsetXFragment = mMoveDx % mSpaceX;
        int leftCount = (int) Math.floor(mMoveDx / mSpaceX);
        for (int i = 0; i <= halfCountSpacey; i++) {
            // positionLeft walks from the centered record toward index 0 and positionRight toward
            // the end, one column per pass.
            int positionLeft = size - leftCount - i - 1;
            int positionRight = size - leftCount + i - 1;
            HealthChartDataMod2 itemLeft = null;
            HealthChartDataMod2 itemRight = null;
            boolean isLeftDisplay = false;
            if (positionLeft >= 0 && positionLeft < list.size()) {
                itemLeft = list.get(positionLeft);
                // With fewer than 19 columns in landscape or 13 in portrait, every column is
                // labeled. Otherwise only records whose distance from the last element is a
                // multiple of 7 are labeled, e.g. indexes size - 1, size - 8 and size - 15.
                if (isLandSpace) {
                    if (mCountsofSizeSpacey < 19) {
                        isLeftDisplay = true;
                    } else {
                        if ((list.size() - 1 - positionLeft) % 7 == 0 ||
                                list.size() - 1 - positionLeft == 0) {
                            isLeftDisplay = true;
                        }
                    }

                } else {
                    if (mCountsofSizeSpacey < 13) {
                        isLeftDisplay = true;
                    } else {
                        if ((list.size() - 1 - positionLeft) % 7 == 0 ||
                                list.size() - 1 - positionLeft == 0) {
                            isLeftDisplay = true;
                        }
                    }

                }
            }
            boolean isRightDisplay = false;
            if (positionRight >= 0 && positionRight < list.size()) {
                itemRight = list.get(positionRight);
                if (isLandSpace) {
                    if (mCountsofSizeSpacey < 19) {
                        isLeftDisplay = true;
                        isRightDisplay = true;
                    } else {
                        if ((list.size() - 1 - positionRight) % 7 == 0 ||
                                list.size() - 1 - positionRight == 0) {
                            isRightDisplay = true;
                        }
                    }

                } else {
                    if (mCountsofSizeSpacey < 13) {
                        isRightDisplay = true;
                    } else {
                        if ((list.size() - 1 - positionRight) % 7 == 0 ||
                                list.size() - 1 - positionRight == 0) {
                            isRightDisplay = true;
                        }
                    }

                }
            }
            if (size - leftCount - i - 1 < size && size - leftCount - i - 1 >= 0) {// Left
                if (isLeftDisplay) {
                    // getCtime must hold an integer string, or Integer.parseInt throws.
                    canvas.drawText(TimeHelper.getDateWithTime2(Integer.parseInt(list.get(size - leftCount - i - 1).getCtime())), offsetXFragment - mSpaceX * i - widths[0] * 2, mSpaceY * 3.5f + widths[0] * 2, mPaint);
                    canvas.drawText(TimeHelper.getStandardTimeWithHour(Integer.parseInt(list.get(size - leftCount - i - 1)
                            .getCtime())), offsetXFragment - mSpaceX * i - widths[0] * 2, mSpaceY * 3.5f + widths[0] * 4, mPaint);
                }
            }

            if (size - leftCount + i - 1 < size && size - leftCount + i - 1 >= 0) {// Right
                if (isRightDisplay) {
                    Log.i("4", "isRightDisplay=" + isRightDisplay);
                    canvas.drawText(TimeHelper.getDateWithTime2(Integer.parseInt(list.get(
                            size - leftCount + i - 1).getCtime())), offsetXFragment + mSpaceX * i - widths[0] * 2, mSpaceY * 3.5f + widths[0] * 2, mPaint);
                    canvas.drawText(TimeHelper.getStandardTimeWithHour(Integer.parseInt(list.get(size - leftCount + i - 1).getCtime())), offsetXFragment + mSpaceX * i - widths[0] * 2, mSpaceY * 3.5f + widths[0] * 4, mPaint);
                }
            }
        }
    }

    /**
     * Vertical lines follow the same density rule as the date labels, so each labeled column gets
     * a line. Horizontal lines mark every spanValue step.
     */
    public void drawLineXY(Canvas canvas) {// 画XY
        mPaint.setColor(ColorSe);// 设置成深色
        mPaint.setStrokeWidth(2 * 1.0f);// 设置宽度

        /***
         * 绘制竖直刻度线
         */

        int leftCount = (int) Math.floor(mMoveDx / mSpaceX);
        // Java's % keeps the sign of the dividend, so this is 0 or negative. E.g. mMoveDx 130 with
        // 60 px columns gives -10, which shifts every column by the partial scroll.
        float offsetXFragment = -mMoveDx % mSpaceX;
        for (int i = 0; i <= halfCountSpacey; i++) {

            int positionLeft = list.size() - leftCount - i - 1;
            int positionRight = list.size() - leftCount + i - 1;
            HealthChartDataMod2 itemLeft = null;
            HealthChartDataMod2 itemRight = null;
            boolean isLeftDisplay = false;
            boolean isRightDisplay = false;
            if (positionLeft >= 0 && positionLeft < list.size()) {
                itemLeft = list.get(positionLeft);
                if (isLandSpace) {
                    if (mCountsofSizeSpacey < 19) {
                        isLeftDisplay = true;
                    } else {
                        if ((list.size() - 1 - positionLeft) % 7 == 0 ||
                                list.size() - 1 - positionLeft == 0) {
                            isLeftDisplay = true;
                        }
                    }

                } else {
                    if (mCountsofSizeSpacey < 13) {
                        isLeftDisplay = true;
                    } else {
                        if ((list.size() - 1 - positionLeft) % 7 == 0 ||
                                list.size() - 1 - positionLeft == 0) {
                            isLeftDisplay = true;
                        }
                    }

                }
            }
            if (positionRight >= 0 && positionRight < list.size()) {
                itemRight = list.get(positionRight);
                if (isLandSpace) {
                    if (mCountsofSizeSpacey < 19) {
                        isLeftDisplay = true;
                        isRightDisplay = true;
                    } else {
                        if ((list.size() - 1 - positionRight) % 7 == 0 ||
                                list.size() - 1 - positionRight == 0) {
                            isRightDisplay = true;
                        }
                    }

                } else {
                    if (mCountsofSizeSpacey < 13) {
                        isRightDisplay = true;
                    } else {
                        if ((list.size() - 1 - positionRight) % 7 == 0 ||
                                list.size() - 1 - positionRight == 0) {

                            isRightDisplay = true;
                        }
                    }

                }
            }


            // Lines are drawn only inside the halfCountSpacey columns on each side.
            if (offsetXFragment + mSpaceX * i < mSpaceX * halfCountSpacey) {
                if (isLeftDisplay) {
                    canvas.drawLine(offsetXFragment + mSpaceX * i, 0,
                            offsetXFragment + mSpaceX * i, mViewHight, mPaint);
                }

            }
            if (i != 0) {// 中间是重复的，不用画两条

                if (offsetXFragment + mSpaceX * -i > -mSpaceX * halfCountSpacey) {
                    if (isRightDisplay) {

                        canvas.drawLine(offsetXFragment + mSpaceX * -i, 0,
                                offsetXFragment + mSpaceX * -i, mViewHight, mPaint);

                    }
                }
            }
        }

        /* 画X轴的横线 */

        int lineCountY = (MaxCount - MinCount) / spanValue;
        Log.i("lineCountY", "lineCountY=" + lineCountY);
        // Each line is drawn as two halves from the center outward, together covering the full
        // width.
        for (int i = 0; i <= lineCountY; i++) {
            canvas.drawLine(0, spanValue * i * mSpaceY, -mViewWidth / 2,
                    spanValue * i * mSpaceY, mPaint);
            canvas.drawLine(0, spanValue * i * mSpaceY, mViewWidth / 2,
                    spanValue * i * mSpaceY, mPaint);


        }

    }

    //刷新数据
    public void bindHandlerPosition(Handler handler,
                                    List<HealthChartDataMod2> list, String cdatelast) {
        // Only the first Handler passed is kept. The batch is prepended. The record whose cdate
        // equals cdatelast is centered by counting the batch elements after it, e.g. a match at i
        // 2 in 10 elements gives 7 columns. The count uses the passed batch, so that record is
        // centered when the chart held nothing before. With several matches the last wins. Before
        // the first draw mSpaceX is 0, so the offset stays 0.
        if (this.handler == null) {
            this.handler = handler;
        }
        this.list.addAll(0, list);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCdate().equals(cdatelast)) {
                if (list.get(i).getCdate().equals(cdatelast)) {
                    mMoveDx = mSpaceX * (list.size() - 1 - i);
                }

            }
        }


        drawView();
        postInvalidate();
    }

    private Handler handler;

    //刷新数据
    public void bindHandler(Handler handler,
                            List<HealthChartDataMod2> list, boolean isFresh, boolean isFront) {
        // isFresh empties the list and resets the scroll. Prepending leaves mMoveDx alone because
        // the offset counts from the end. Appending n records adds n columns so the same record
        // stays centered, e.g. 3 records at 60 px add 180.
        if (isFresh) {
            mMoveDx = 0;
            this.list.clear();
        }
        if (this.handler == null) {
            this.handler = handler;
        }
        if (isFront) {
            this.list.addAll(0, list);
        } else {
            this.list.addAll(list);
            mMoveDx += mSpaceX * (list.size());
        }
        drawView();
        postInvalidate();
    }

    public void clearData() {

        // mMoveDx keeps its current value.
        list.clear();

        drawView();
        postInvalidate();
    }

    public void drawData(Canvas canvas) {// 画数据
        int size = list.size();
        float val = 0;
        float valLeft = 0;
        float valCur = 0;
        float valRight = 0;

        // The != 0 guard stops an empty list from pulling the offset to mSpaceX * -1.
        if (mMoveDx >= mSpaceX * (list.size() - 1) && mMoveDx != 0) {
            mMoveDx = (mSpaceX * (list.size() - 1));

        }

        float offsetXFragment = -mMoveDx % mSpaceX;
        int leftCount = (int) Math.floor(mMoveDx / mSpaceX);


        mPaint.setColor(ColorCircle);// 设置成深色
        mPaint.setStyle(Paint.Style.STROKE);//画线
        // Each pass draws the record i columns left of center and the record i columns right of
        // it. Each one's neighbor one column further out is read too, so the segment and gradient
        // strip between them can be drawn.
        for (int i = 0; i <= halfCountSpacey; i++) {
            val = 0;
            valLeft = 0;
            if (size - leftCount - i - 1 < size && size - leftCount - i - 1 >= 0) {
                // Values go through UnitUtil.getStr. Indexes outside the list leave 0.
                val = Float.parseFloat(UnitUtil.getStr(String.valueOf(list.get(size - leftCount - i - 1).getVal())));
            }

            if (size - leftCount - i - 2 < size && size - leftCount - i - 2 >= 0) {
                valLeft = Float.parseFloat(UnitUtil.getStr(String.valueOf(list.get(size - leftCount - i - 2).getVal())));
            }

            // 考虑左边
            if (size - leftCount - i - 1 < size && size - leftCount - i - 1 >= 0) {
                HealthChartDataMod2 itemCur = list.get(size - leftCount - i - 1);

                // A record with load 1 triggers one startLoadData call when it comes into view;
                // clearing the flag stops it repeating on every redraw. The context must be a
                // NiceWeightActivity, or the cast throws.
                if (itemCur.getLoad() == 1) {
                    if (isMoveLeft) {
                        ((NiceWeightActivity) context).startLoadData((list.get(0).getCtime()), isMoveLeft);
                    } else {
                        ((NiceWeightActivity) context).startLoadData((list.get(list.size() - 1).getCtime()), isMoveLeft);
                    }
                    itemCur.setLoad(0);
                }

                // Values above MaxCount become MaxCount + 0.01 and non-zero values below MinCount
                // become MinCount - 0.01. Such points sit just outside the band, pass isRightData
                // and are outlined in red; e.g. 130 with MaxCount 110 becomes 110.01. Zero is left
                // as is, and with a positive MinCount it fails isRightData and is drawn as
                // missing.
                if (val > MaxCount) {
                    val = (MaxCount + 0.01f);
                }
                if (valLeft > MaxCount) {
                    valLeft = (MaxCount + 0.01f);
                }
                if ((val < MinCount) && val != 0) {
                    val = (MinCount - 0.01f);
                }
                if ((valLeft < MinCount) && valLeft != 0) {
                    valLeft = (MinCount - 0.01f);
                }

                float lastYValue = (val - MinCount) * mSpaceY;

                if (!isRightData(val)) {//没有数据就画一个透明白点
                    drawNoDataCircle(canvas, offsetXFragment + mSpaceX * i);
                } else {
                    // 与相邻点连线
                    if (size - leftCount - i - 2 < size &&
                            size - leftCount - i - 2 >= 0 && isRightData(valLeft)) {
                        float lastYValue1 = (valLeft - MinCount) * mSpaceY;
                        // The segment runs to the neighbor one column further left. A white fill
                        // then covers the line end inside the ring, with the inner radius reduced
                        // by the current stroke width (2 px, set in drawLineXY).
                        canvas.drawLine(offsetXFragment + mSpaceX * i, lastYValue,
                                offsetXFragment + mSpaceX * (i + 1), lastYValue1, mPaint);

                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);//画心
                        canvas.drawCircle(offsetXFragment + mSpaceX * i, lastYValue,
                                circleInnerRadius - mPaint.getStrokeWidth(), mPaint);

                        mPaint.setColor(ColorCircle);// 设置成深色
                        mPaint.setStyle(Paint.Style.STROKE);//画线
                    }

                    if (val > MaxCount || val < MinCount) {
                        mPaint.setColor(Color.RED);
                    }
                    canvas.drawCircle(offsetXFragment + mSpaceX * i, lastYValue,
                            circleInnerRadius, mPaint);
                    // Restores the line color after a red ring, so the next pass starts from
                    // ColorCircle.
                    mPaint.setColor(ColorCircle);// 设置成深色
                    mPaint.setStyle(Paint.Style.STROKE);//画线

                }
            }

            valCur = 0;
            valRight = 0;

            if (size - leftCount + i - 1 < size && size - leftCount + i - 1 >= 0) {
                valCur = Float.parseFloat(UnitUtil.getStr(String.valueOf(list.get(size - leftCount + i - 1)
                        .getVal())));
            }


            if (size - leftCount + i < size && size - leftCount + i >= 0) {
                valRight = Float.parseFloat(UnitUtil.getStr(String.valueOf(list.get(size - leftCount + i).getVal())));
            }


            // 考虑右边
            if (size - leftCount + i - 1 < size && size - leftCount + i - 1 >= 0) {


                if (valCur > MaxCount) {
                    valCur = (MaxCount + 0.01f);
                }
                if (valRight > MaxCount) {
                    valRight = (MaxCount + 0.01f);
                }
                if ((valCur < MinCount) && valCur != 0) {
                    valCur = (MinCount - 0.01f);
                }
                if ((valRight < MinCount) && valRight != 0) {
                    valRight = (MinCount - 0.01f);
                }


                float lastYValue = (valCur - MinCount) * mSpaceY;
                if (!isRightData(valCur)) {//没有数据就画一个透明白点
                    // The right side mirrors the left one with negative x, which is screen right
                    // in the flipped frame.
                    drawNoDataCircle(canvas, offsetXFragment - mSpaceX * i);

                } else {
                    if (size - leftCount + i < size &&
                            size - leftCount + i >= 0 && isRightData(valRight)) {
                        float lastYValue1 = (valRight - MinCount) * mSpaceY;
                        canvas.drawLine(offsetXFragment - mSpaceX * i, lastYValue,
                                offsetXFragment - mSpaceX * (i + 1), lastYValue1, mPaint);

                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);//画心
                        canvas.drawCircle(offsetXFragment - mSpaceX * i, lastYValue,
                                circleInnerRadius - mPaint.getStrokeWidth(), mPaint);

                        mPaint.setColor(ColorCircle);// 设置成深色
                        mPaint.setStyle(Paint.Style.STROKE);//画线
                    }


                    if (valCur > MaxCount || valCur < MinCount) {
                        mPaint.setColor(Color.RED);
                    }
                    canvas.drawCircle(offsetXFragment - mSpaceX * i, lastYValue,
                            circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);// 设置成深色
                    mPaint.setStyle(Paint.Style.STROKE);//画线
                }
            }

            //以下为画屏幕左侧的渐变色
            if (size - leftCount - i - 2 < size && size - leftCount - i - 2 >= 0) {
                // Missing values fall back to defaultWeight, so the strip under the line has no
                // gaps.
                float lastYValue10 = 0;
                if (!isRightData(valLeft)) {
                    lastYValue10 = (defaultWeight - MinCount) * mSpaceY;
                } else {
                    lastYValue10 = ((valLeft - MinCount) * mSpaceY);
                }

                float lastYValue2 = 0;
                if (!isRightData(val)) {
                    lastYValue2 = (defaultWeight - MinCount) * mSpaceY;
                } else {
                    lastYValue2 = (val - MinCount) * mSpaceY;
                }

                drawBackground2(offsetXFragment, i, i + 1, lastYValue2, lastYValue10, canvas);
            }

            //计算屏幕右侧的渐变色
            if (size - leftCount + i < size && size - leftCount + i >= 0) {
                float lastYValue2 = ((valRight - MinCount) * mSpaceY);

                if (!isRightData(valRight)) {
                    lastYValue2 = (defaultWeight - MinCount) * mSpaceY;
                }

                float lastYValue3 = ((valCur - MinCount) * mSpaceY);

                if (!isRightData(valCur)) {
                    lastYValue3 = (defaultWeight - MinCount) * mSpaceY;
                }

                // Negative column indexes put the strip on the right half.
                drawBackground2(offsetXFragment, -i, -(i + 1), lastYValue3, lastYValue2, canvas);

            }

        }

        //画中间这个阴影的背景长方形
        val = 0;
        valLeft = 0;
        //计算第一个点
        float lastYValue = mSpaceY;
        // 左边
        int leftAdux = (int) (mMoveDx / mSpaceX);
        // left is the index of the centered record; the record it blends toward is left - 1, which
        // is reached as mMoveDx grows.
        int left = size - leftAdux - 1;
        Log.i("sizesize", "" + size);

        if (left < size && left >= 0 &&
                size - leftAdux - 2 < size && size - leftAdux - 2 >= 0) {
            val = Float.parseFloat(UnitUtil.getStr(String.valueOf(list.get(left).getVal())));
            valLeft = Float.parseFloat(UnitUtil.getStr(String.valueOf(list.get(size - leftAdux - 2)
                    .getVal())));

            if (val > MaxCount) {
                val = (MaxCount + 0.01f);
            }
            if (valLeft > MaxCount) {
                valLeft = (MaxCount + 0.01f);
            }
            if ((val < MinCount) && val != 0) {
                val = (MinCount - 0.01f);
            }
            if ((valLeft < MinCount) && valLeft != 0) {
                valLeft = (MinCount - 0.01f);
            }

        }

        // 考虑左边
        if (left < size && left >= 0 &&
                size - leftAdux - 2 < size && size - leftAdux - 2 >= 0) {


            if (isRightData(valLeft)
                    && isRightData(val)) {


                // Blends the two heights by the partial scroll. E.g. center height 200, neighbor
                // 260, mSpaceX 60 and mMoveDx 150 give dx 120, so the result is 60 / 60 * 30 + 200
                // = 230.
                lastYValue = getYDataLoaction((valLeft - MinCount) * mSpaceY,
                        (val - MinCount) * mSpaceY,
                        leftAdux * mSpaceX, mSpaceX);
                drawRangeBackground(canvas, left);
            } else if (mMoveDx % mSpaceX == 0 && isRightData(val)) {
                lastYValue = (val - MinCount) * mSpaceY;
                drawRangeBackground(canvas, left);
            } else {
                lastYValue = (defaultWeight - MinCount) * mSpaceY;
            }

            if (handler != null) {
                // Message 101 carries the centered index in arg1 and a Float in obj: lastYValue /
                // mSpaceY / 10 + MinCount. E.g. 230 / 10 / 10 + 10 = 12.3.
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = (lastYValue / mSpaceY / 10) + MinCount;
                msg.arg1 = left;
                msg.sendToTarget();
            }
        } else {
            // Index 0 has no neighbor toward the front, so only its own value is used. This
            // message adds 35 instead of MinCount.
            if (left == 0 && list.size() > 0) {
                val = Float.parseFloat(UnitUtil.getStr(String.valueOf(list.get(left).getVal())));

                if (val > MaxCount) {
                    val = (MaxCount + 0.01f);
                }
                if ((val < MinCount) && val != 0) {
                    val = (MinCount - 0.01f);
                }
                // 考虑左边
                if (isRightData(val) && mMoveDx % mSpaceX == 0) {
                    lastYValue = (val - MinCount) * mSpaceY;
                    drawRangeBackground(canvas, left);
                } else {
                    lastYValue = (defaultWeight - MinCount) * mSpaceY;
                }


                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 101;
                    msg.obj = lastYValue / mSpaceY / 10 + 35;
                    msg.arg1 = left;
                    msg.sendToTarget();
                }
            }
        }


        //画中间第一块圆形
        if (list.size() == 0) {
            // An empty list puts the marker at defaultWeight.
            lastYValue = (defaultWeight - MinCount) * mSpaceY;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);// 设置颜色
        canvas.drawCircle(0, lastYValue, circleOuterRadius - 1.0f, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // The ring is red when the center value is outside the limits, unless the list is empty.
        if (val > MaxCount || val < MinCount) {
            if (list.size() != 0) {
                mPaint.setColor(Color.RED);// 设置颜色
            } else {
                mPaint.setColor(ColorCircle);// 设置颜色
            }

        } else {
            mPaint.setColor(ColorCircle);// 设置颜色
        }
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, lastYValue, circleOuterRadius, mPaint);

        //画中间的虚线分割线
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        // A dashed vertical line runs from the top of the ring up to mViewHight. The path effect
        // is cleared afterwards so later strokes are solid.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1.0f);
        mPaint.setPathEffect(pathEffect);
        mPaint.setColor(Color.parseColor("#877bd2"));
        canvas.drawLine(0, lastYValue + circleOuterRadius + circleOuternerSize, 0,
                mViewHight, mPaint);
        mPaint.setPathEffect(null);

        drawBothSize(canvas);

    }

    /**
     * Accepts values within the limits plus the two exact clamp values used in drawData. A 0 is
     * accepted only when MinCount is at most 0.
     */
    private boolean isRightData(float data) {
        if (data <= MaxCount && data >= MinCount) {
            return true;
        }
        return data == MaxCount + 0.01f || data == MinCount - 0.01f;
    }

    public float getYDataLoaction(float leftX, float rightX, float dx, float areaScapex) {
        // Linear interpolation: returns rightX when mMoveDx equals dx, and moves toward leftX as
        // the offset grows by one more column of areaScapex.
        return (leftX - rightX) / areaScapex * (mMoveDx - dx) + rightX;
    }

    /**
     * 画一个半透明的点代表没有数据
     *
     * @param canvas
     */
    private void drawNoDataCircle(Canvas canvas, float xPosition) {
        // Uses whatever color and style are current, at alpha 100, and at the defaultWeight
        // height. Alpha is restored to 255 for later drawing.
        mPaint.setAlpha(100);
        canvas.drawCircle(xPosition, (defaultWeight - MinCount) * mSpaceY, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }

    /**
     * 画一个区域范围的透明阴影
     *
     * @param canvas
     */
    private void drawRangeBackground(Canvas canvas, int positon) {

        mPaint.setColor(rangeColor);

        mPaint.setStyle(Paint.Style.FILL);// 填充模式

        mPaint.setStyle(Paint.Style.FILL);//充满

        // weight_13 is preferred and pregnant_weight is the fallback. If both are empty, nothing
        // is drawn and the paint stays set to rangeColor fill.
        HealthChartDataMod2 dataItem = list.get(positon);
        String weightStr = "";
        if (TextUtils.isEmpty(dataItem.getWeight_13())) {
            weightStr = dataItem.getPregnant_weight();
        } else {
            weightStr = dataItem.getWeight_13();
        }

        if (TextUtils.isEmpty(weightStr)) {
            return;
        }
        float weight = Float.parseFloat(weightStr);
        // user_height is in centimeters and becomes meters. tishi must contain ':' followed by a
        // number, and weeks must be an integer, or parsing throws.
        float height = Float.parseFloat(dataItem.getUser_height()) / 100;
        String startStrBBI = dataItem.getTishi().split(":")[1];
        float startBBI = Float.parseFloat(startStrBBI);
        int startweek = Integer.parseInt(dataItem.getWeeks());

        float endWeight = 0;
        float startWeight = 0;

        if (userType == BEFORE_PREGNANT || userType == POSTPARTUM) {//0备孕 3月子
            // Band between BMI 18.5 and 25.5 for this height. E.g. 1.6 m gives 2.56, so 47.36 to
            // 65.28 before UnitUtil conversion.
            float first = height * height;
            float endBBI = 25.5f;
            float startBBI2 = 18.5f;

            endWeight = first * endBBI;
            startWeight = first * startBBI2;
            endWeight = Float.parseFloat(UnitUtil.getStr(String.valueOf(endWeight)));
            startWeight = Float.parseFloat(UnitUtil.getStr(String.valueOf(startWeight)));

            canvas.drawRect(0, (startWeight - MinCount) * mSpaceY
                    , -mViewWidth / 2, (endWeight - MinCount) * mSpaceY, mPaint);
            canvas.drawRect(0, (startWeight - MinCount) * mSpaceY,
                    mViewWidth / 2, (endWeight - MinCount) * mSpaceY, mPaint);
            // The target line is drawn across the full width, 0.5dp wide, in the line color.
            if (target_weight != 0) {
                mPaint.setColor(getResources().getColor(R.color.nice_weight_line_color));
                mPaint.setStrokeWidth(DensityUtil.dip2px(context, 0.5f));
                canvas.drawLine(0, (target_weight - MinCount) * mSpaceY,
                        -mViewWidth / 2, (target_weight - MinCount) * mSpaceY, mPaint);
                canvas.drawLine(0, (target_weight - MinCount) * mSpaceY,
                        mViewWidth / 2, (target_weight - MinCount) * mSpaceY, mPaint);
            }
        } else {// 孕期

            if (startweek >= 14) {
                //结束周区间1418，1923，2428，2933，3438，3940
                int startShow = 0;
                int endShow = 0;

                float numendBBI = 0;
                float numstartBBI = 0;
                // Gain per week over the pre-pregnancy weight: 0.5 to 0.6 below BMI 18.5, 0.4 to
                // 0.5 below 25, and 0.2 to 0.3 from 25 up.
                if (startBBI < 18.5) {
                    numendBBI = 0.6f;
                    numstartBBI = 0.5f;
                } else if (startBBI >= 18.5f && startBBI < 25) {
                    numendBBI = 0.5f;
                    numstartBBI = 0.4f;
                } else if (startBBI >= 25 && startBBI < 30) {
                    numendBBI = 0.3f;
                    numstartBBI = 0.2f;
                } else if (startBBI >= 30) {
                    numendBBI = 0.3f;
                    numstartBBI = 0.2f;
                }

                // Weeks are grouped into five-week blocks, and a block's first and last weeks set
                // the band's two ends; week 39 and later uses 39 to 40.
                if (startweek >= 14 && startweek <= 18) {
                    startShow = 14;
                    endShow = 18;

                } else if (startweek >= 19 && startweek <= 23) {
                    startShow = 19;
                    endShow = 23;
                } else if (startweek >= 24 && startweek <= 28) {
                    startShow = 24;
                    endShow = 28;
                } else if (startweek >= 29 && startweek <= 33) {
                    startShow = 29;
                    endShow = 33;
                } else if (startweek >= 34 && startweek <= 38) {
                    startShow = 34;
                    endShow = 38;
                } else if (startweek >= 39) {
                    startShow = 39;
                    endShow = 40;
                } else {
                    startShow = startweek;
                    endShow = startweek;
                }

                // E.g. BMI 22, week 20 and 55 kg fall in block 19..23, giving 55 + 0.4 * 6 = 57.4
                // and 55 + 0.5 * 10 = 60.0.
                startWeight = weight + numstartBBI * (startShow - 13);
                endWeight = weight + numendBBI * (endShow - 13);
            } else {
                if (startweek <= 13) {
                    // Up to week 13 the gain scales with week + 1. E.g. week 9 and 55 kg give 56.0
                    // to 56.5.
                    startWeight = weight + 0.1f * (startweek + 1);
                    endWeight = weight + 0.15f * (startweek + 1);
                }
            }

            // Both ends go through UnitUtil to match the chart units before the full-width band is
            // drawn.
            float numStartWeight = Float.parseFloat(UnitUtil.getStr(String.valueOf(startWeight)));
            float numEndWeight = Float.parseFloat(UnitUtil.getStr(String.valueOf(endWeight)));

            canvas.drawRect(0, (numStartWeight - MinCount) * mSpaceY,
                    -mViewWidth / 2, (numEndWeight - MinCount) * mSpaceY, mPaint);

            canvas.drawRect(0, (numStartWeight - MinCount) * mSpaceY,
                    mViewWidth / 2, (numEndWeight - MinCount) * mSpaceY, mPaint);
        }


    }

    public void drawBothSize(Canvas canvas) {
        // Only sets mPaint to fill with the background color; nothing is drawn here.
        mPaint.setStyle(Paint.Style.FILL);// 填充模式
        mPaint.setColor(backgroundColor);
    }

    public void postInvalidate(float fromXVelocity, float toXVelocity) {
        // Splits the move into two equal steps, posted at 0 and 10 ms, and each step redraws. E.g.
        // 130 to 120 moves through 125. Without a bound handler nothing moves.
        float mAvageDx = (toXVelocity - fromXVelocity) / 2;
        // 分两步移动到整格位置
        for (int i = 0; i < 2; i++) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mMoveDx = mMoveDx + mAvageDx;

                        drawView();
                        // Calls View's no-argument postInvalidate, not this two-argument overload.
                        WeightLineChart.super.postInvalidate();
                    }
                }, 10 * i);
            }
        }


    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            // Recycling returns the tracker to the platform pool; the field is nulled so the next
            // gesture obtains a new one.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }


    public void setDefaultWeight(float weight) {

        // Converted through UnitUtil before use, then the chart is redrawn.
        defaultWeight = (float) UnitUtil.getCurrentValue(weight);
        drawView();
    }

    public void drawBackground(float fragment, int startindex, int endindex, float startY, float endY, Canvas canvas) {

        // Fills the strip from the baseline to the line between two columns. A vertical gradient
        // runs from mColorGradient2 at the baseline to mColorGradient1 at the higher end, at alpha
        // 100. Afterwards the paint returns to stroke, no shader and full alpha.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0,
                (startY > endY ? startY : endY), new int[]{mColorGradient2, mColorGradient1}, null,
                Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(100);

        Path b_path = new Path();
        b_path.moveTo(mSpaceX * startindex + fragment, 0);//左上

        b_path.lineTo(mSpaceX * startindex + fragment, startY - mPaint.getStrokeWidth());//左下

        b_path.lineTo(mSpaceX * endindex + fragment, endY - mPaint.getStrokeWidth());//右下
        b_path.lineTo(mSpaceX * endindex + fragment, 0);//右上

        b_path.lineTo(mSpaceX * startindex + fragment, 0);//左上

        b_path.close();//闭合
        canvas.drawPath(b_path, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);

    }


    public void drawBackground2(float fragment, int startindex, int endindex, float startY, float endY,
                                Canvas canvas) {

        mPaint.setStyle(Paint.Style.FILL);

        Path b_path = new Path();
        // The path's top corners are lowered by the stroke width so the fill stays under the line
        // stroke.
        b_path.moveTo(mSpaceX * startindex + fragment, 0);//左上

        b_path.lineTo(mSpaceX * startindex + fragment, startY - mPaint.getStrokeWidth());//左下

        b_path.lineTo(mSpaceX * endindex + fragment, endY - mPaint.getStrokeWidth());//右下
        b_path.lineTo(mSpaceX * endindex + fragment, 0);//右上

        b_path.lineTo(mSpaceX * startindex + fragment, 0);//左上

        b_path.close();//闭合

        // Clips to the strip and draws the drawable across the full width, so its picture shows
        // only under the line. save and restore keep the clip from affecting later drawing.
        canvas.save();
        canvas.clipPath(b_path);
        drawable.setBounds(-mViewWidth / 2, 0, mViewWidth / 2, getHeight());
        drawable.draw(canvas);
        canvas.restore();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);

    }


}
