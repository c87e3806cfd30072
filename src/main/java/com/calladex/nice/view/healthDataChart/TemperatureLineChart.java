/*
 * Draws a scrollable, pinch-zoomable body temperature line chart on a SurfaceView, one column per
 * entry of list. At rest the last entry is centered, and dragging toward larger x slides older
 * entries into the center. Callers fill list through bindHandler or bindHandlerPosition, which
 * also keep the Handler. Each drawView locks the surface canvas, flips it so y grows upward from a
 * baseline one row above the bottom, then draws the grid, the data and the date labels before
 * posting the frame. mMoveDx is the shared scroll offset: onTouch changes it by dragging, pinches
 * change the column count, and the center marker sends the temperature under it to the Handler as
 * message 101, while a tap on that marker sends message 102.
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
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.HealthChartDataMod2;
import com.calladex.nice.healthData.nice.NiceTemperatureActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own SurfaceHolder callback and touch listener. All drawing goes through the holder's
 * locked canvas inside drawView, not through onDraw.
 */
public class TemperatureLineChart extends SurfaceView implements
        SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {
    private SurfaceHolder holder;
    /**
     * Start and end colors of the gradient that drawBackground fills under a segment.
     */
    private int mColorGradient1, mColorGradient2;
    /**
     * Pixel sizes converted from dp in initView: the radius of a data dot, the radius of the
     * center marker, and the stroke width of the marker ring.
     */
    private float circleInnerRadius, circleOuterRadius, circleOuternerSize;
    Context context;
    private Paint mPaint;
    /**
     * widths[0] receives the pixel width of the digit 8 at the 9 dp label size. drawText uses it
     * as the offset unit for every text position.
     */
    private float[] widths = new float[2];
    //固定一个体温值最大值
    private float MaxCount = TemperatureUnit.isC()?40.5f:105;
    //固定一个体温值最小值
    private float MinCount = TemperatureUnit.isC()?32.5f:92;
    /**
     * Height used for entries with no reading: faint dots, segment ends touching a missing entry,
     * and the marker when nothing better is known are all placed at this value.
     */
    private final float defaultValue = TemperatureUnit.isC()?36.0f:96.8f;//默认体温值
    /**
     * Both are integers fixed on the first frame that gets a canvas. mSpaceX is the view width
     * divided by the column count, and mSpaceY is the view height divided by the whole-degree span
     * plus one; the extra row below the baseline holds the date labels. In Celsius outside BBT
     * mode the span is 40.5 - 32.5 = 8, so a 900 px tall view gets mSpaceY = 900 / 9 = 100.
     */
    private int mSpaceX, mSpaceY; //SpaceX刻度宽度，SpaceY刻度高度
    /**
     * Scroll offset in px. At 0 the last list entry is centered, and each further mSpaceX moves
     * the center one entry toward index 0. onTouch keeps it within 0 to mSpaceX * (size - 1).
     */
    private float mMoveDx = 0;//移动的距离
    /**
     * Column count across the whole width. Landscape starts at 15, and after pinches drawView
     * keeps it within its portrait or landscape bounds.
     */
    private int mCountsofSizeSpacey = 8;//切割的数量
    /**
     * Set by onTouch from the sign of each drag step; it is true when the finger moved toward
     * larger x. It decides between floor and ceil when snapping on release, and which end's ctime
     * is passed when more data is requested.
     */
    private boolean isMoveLeft=false;//是否是向左移动
    private int mViewWidth;
    private int mViewHight;
    List<HealthChartDataMod2> list;
    /**
     * lastposition is the marker's height above the baseline from the last drawData, truncated to
     * int; clickView uses it for hit testing.
     */
    private int ColorSe=0,ColorQe=0,lastposition=0,ColorCircle=0,ColorText=0;
    /**
     * mX is the last tracked x and mY the y at ACTION_DOWN. mX1 and mX2 hold the two pointers' x
     * values during a pinch.
     */
    private float mX=0,mY=0,mX1=0,mX2=0;
    /**
     * X at ACTION_DOWN, compared with the up position to tell a tap from a drag.
     */
    private float mDownX=0;
    //添加手势
    private VelocityTracker mVelocityTracker;
    private String TAG = "MyLineView";
    /**
     * Columns drawn on each side of the center. It is recomputed as half the column count whenever
     * that count changes.
     */
    private int halfCountSpacey = 4;//左右各显示几个刻度
    int mTempX, mTempY;
    /**
     * Largest movement in px, on either axis, between down and up that still counts as a tap.
     */
    private static final int MAX_DISTANCE_FOR_CLICK = 100;
    private static final int MAX_INTERVAL_FOR_CLICK = 250;
    /**
     * Same value as backgroundColor. Filling a dot with it over a segment end hides the line
     * inside the ring, so the dot looks hollow.
     */
    private int innerCircleColor= 0xFFF8F8F8;//实心圆颜色
    private int backgroundColor= 0xFFF8F8F8;//背景颜色
    private int dottedLineColor= 0xFFF4C8E0;//体温虚线颜色
    private int abnormalColor= 0xFFF97F00;//异常体温颜色

    private int addSize = 0;//刻度的增值
    /**
     * True from a second pointer going down until the next ACTION_DOWN. While it is set, moves
     * resize the columns instead of scrolling, and drawView snaps mMoveDx to the new spacing.
     */
    private boolean isZoom = false;//是否是缩放
    private boolean isLandSpace = false; //是否是横屏
    private float centerX ,centerY;
    /**
     * Receives messages 101 and 102 and runs the release snap steps. Only the first non-null
     * handler passed to a bind method is kept; later ones are ignored.
     */
    private Handler handler;
    private boolean isDataCollection = false;//是否在数据录入页面弹出此虚线

    private boolean isBBT = false;//视图有on表明帮助 避孕是否显示安全期
    /**
     * high and low bound the normal band drawn outside BBT mode. Data dots above high, or at or
     * below low, take abnormalColor.
     */
    private final float high = TemperatureUnit.isC()?37.2f:98.96f; //安全期最高点
    private final float low = TemperatureUnit.isC()?36.3f:97.34f; //安全期最低点
    /**
     * Every constructor ends in initView, which reads the orientation and colors, creates the
     * shared paint and registers the surface and touch callbacks.
     */
    public TemperatureLineChart(Context context) {
        super(context);
        initView(context);
    }

    public TemperatureLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemperatureLineChart(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * This four-argument SurfaceView constructor exists only from API 21, hence the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TemperatureLineChart(Context context, AttributeSet attrs,
                                int defStyle, int i) {
        super(context, attrs, defStyle, i);
        initView(context);
    }

    public boolean isDataCollection() {
        return isDataCollection;
    }

    /**
     * When true, drawData skips the pregnancy fill between points.
     */
    public void setDataCollection(boolean dataCollection) {
        isDataCollection = dataCollection;
    }

    /**
     * BBT mode narrows the temperature range on each drawView and swaps the normal-range band for
     * gradient fills under the line. It also leaves out-of-range dots red instead of recoloring
     * them with abnormalColor.
     */
    public void setIsBBT(boolean isbbt) {
        this.isBBT = isbbt;
    }

    /**
     * Landscape gets 15 columns, 7 on each side, instead of the portrait 8 and 4.
     */
    private void initView(Context context) {
        this.context = context;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mCountsofSizeSpacey = 15;
            halfCountSpacey = mCountsofSizeSpacey / 2;
            isLandSpace = true;
        }
        ColorQe=context.getResources().getColor(R.color.twxylineqianse);
        ColorSe=context.getResources().getColor(R.color.twxylineshense);
        ColorCircle=context.getResources().getColor(R.color.nice_temperature_line_color);
        ColorText=context.getResources().getColor(R.color.twxylinetext);
        mColorGradient1 = context.getResources().getColor(R.color.nice_temperature_yinying_kaishi);
        mColorGradient2 = context.getResources().getColor(R.color.nice_temperature_yinying_jieshu);
        circleInnerRadius=DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 3.5f);
        circleOuterRadius=DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5.5f);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 2.0f);
        drawable = ContextCompat.getDrawable(context, R.drawable.tiwen_jianbian);

        // One Paint is shared by every draw method, so each step sets the color, style and stroke
        // width it needs. Steps that change the path effect, alpha or shader set them back
        // afterwards, and later drawing relies on that order.
        mPaint = new Paint();
        //设置文字大小
        mPaint.setTextSize(DensityUtil.dip2px(context,9));
        // Measured after the text size is set, so widths[0] matches the size used for labels in
        // drawText.
        mPaint.getTextWidths("8", widths);
        //抗锯齿设置
        mPaint.setAntiAlias(true);

        // The holder calls surfaceCreated once the surface exists, and that is where the first
        // real frame is drawn.
        holder = this.getHolder();
        holder.addCallback(this);
        // 设置线段端点为圆头
        mPaint.setStrokeCap(Cap.ROUND);
        list = new ArrayList<HealthChartDataMod2>();
        setOnTouchListener(this);
        // drawView returns early whenever lockCanvas yields no canvas, so this call only draws if
        // a surface is already available.
        drawView();
        postInvalidate();
    }

    /**
     * 章节改变数据变化
     *
     * @param mhandler
     * @param mlist
     */
    public void bindHandler(Handler mhandler, List<HealthChartDataMod2> mlist, boolean isclear, boolean isBefore) {
        // A clearing call empties the list and resets the offset to 0, so the newest entry is
        // centered again.
        if (isclear) {
            list.clear();
            mMoveDx = 0;
        }
        if (handler == null) {
            handler = mhandler;
        }
        /**
         * 判断是追加数据还是追加的日期
         */
        if (isBefore) {
            // Prepending leaves mMoveDx unchanged, because the centered index is counted back from
            // the end of the list.
            list.addAll(0, mlist);
        } else {
            list.addAll(mlist);
            if (!isclear) {
                // Appending moves the end further away, so the offset grows by one column per new
                // entry to keep the same entry centered. For example, 3 entries at mSpaceX 100 add
                // 300. Before the first frame mSpaceX is 0, so nothing is added.
                mMoveDx += mSpaceX * mlist.size();
            }
        }

        drawView();
        postInvalidate();
    }

    /**
     * 进入某个日期定位体温值
     *
     * @param mhandler
     * @param mlist
     */
    public void bindHandlerPosition(Handler mhandler, List<HealthChartDataMod2> mlist, String cdate) {
        if (handler == null) {
            handler = mhandler;
        }
        // Entries are always prepended here, and the loop then centers the entry whose cdate
        // equals cdate. If several entries match, the last one wins; if none match, the offset
        // keeps its old value.
        list.addAll(0, mlist);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCdate().equals(cdate)) {
                if (list.get(i).getCdate().equals(cdate)) {
                    // An offset of (size - 1 - i) columns centers index i. With 10 entries and a
                    // match at 7, mMoveDx becomes 2 * mSpaceX, and drawData's center index is 10 -
                    // 2 - 1 = 7. Before the first frame mSpaceX is 0, so this yields 0.
                    mMoveDx = mSpaceX * (list.size() - 1 - i);
                }
            }
        }
        drawView();
        postInvalidate();
    }


    /**
     * 绘制View的方法
     */
    public void drawView() {
        // Returns without drawing while the surface is unavailable. Every later path that holds a
        // canvas must end in unlockCanvasAndPost.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // BBT mode sets the range to 34 to 39 in Celsius or 94 to 100 in Fahrenheit on every
        // frame.
        if(isBBT){
            MaxCount = TemperatureUnit.isC()?39.0f:100;
            MinCount = TemperatureUnit.isC()?34.0f:94;
        }
        // The sizes are read from the view on the first frame that gets a canvas and are kept from
        // then on.
        if (mViewWidth == 0) {
            mViewWidth = this.getWidth();
            mViewHight = this.getHeight();
            mSpaceX = mViewWidth / mCountsofSizeSpacey; //每次平分坐标轴宽份数
            mSpaceY = mViewHight / (int) (MaxCount - MinCount + 1);
            centerX  = mViewWidth/2 ;
            centerY = mViewHight/2 ;
        } else {
            // addSize holds the last pinch step and is added once, on the next redraw after the
            // first. The clamps keep the division count between 6 and 30 in portrait and between
            // 15 and 51 in landscape.
            mCountsofSizeSpacey = mCountsofSizeSpacey + addSize;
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
            // Computed before mSpaceX changes, so it counts whole columns at the old spacing.
            int CountX = (int) (mMoveDx / mSpaceX);
            halfCountSpacey = mCountsofSizeSpacey / 2;
            mSpaceX = mViewWidth / mCountsofSizeSpacey;

            //用于zoom手势的记录状态
            if (isZoom) {
                // Keeps the same entry centered at the new spacing and drops any partial column.
                // At 100 px spacing an offset of 250 gives CountX 2, and at a new spacing of 120
                // px the offset becomes 240. It is then clamped to the list like a drag.
                mMoveDx = CountX * mSpaceX;
                if (mMoveDx < 0) {
                    mMoveDx = 0;
                }
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = mSpaceX * (list.size() - 1);
                }
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = mSpaceX * (list.size() - 1);
                }
            }
        }
        /**
         * 原点设置为控件底部的水平中间
         */

        canvas.drawColor(backgroundColor);
        mPaint.setStyle(Style.FILL);
        // Moves the origin to the horizontal center, one row above the bottom. After the 180
        // degree rotation, positive y points up the screen and positive x points to the screen's
        // left. Temperature t therefore sits at height (t - MinCount) * mSpaceY, and column i sits
        // i * mSpaceX left of center. drawText runs after drawData because it rotates the canvas
        // back.
        canvas.translate(mViewWidth / 2, mViewHight - mSpaceY);

        canvas.rotate(180L, 0f, 0f);
        //绘制坐标系
        drawLineXY(canvas);
        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        //绘制数据
        drawData(canvas);
        //绘制刻度
        drawText(canvas);
        drawBothSize(canvas);
        holder.unlockCanvasAndPost(canvas);
    }
    Drawable drawable;
    /**
     * 绘制X、Y方向坐标系
     *
     * @param canvas
     */
    public void drawLineXY(Canvas canvas) {
        // Column lines use the same filter as the date labels. Every column gets one when there
        // are fewer than 13 columns in portrait or 19 in landscape; otherwise only entries whose
        // day field is 1 or a multiple of 7 do.
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2);


        // mMoveDxCountX counts the whole columns scrolled, and dmMoveDxCountX is the remainder, a
        // value in (-mSpaceX, 0]. For mSpaceX 100 and mMoveDx 130 they are 1 and -30, so the
        // centered entry is index size - 2, drawn 30 px right of center on screen.
        int mMoveDxCountX = (int) Math.floor(mMoveDx / mSpaceX); //向下取整数。
        float dmMoveDxCountX = ( -mMoveDx % mSpaceX);
        // 坐标竖线
        for (int i = 0; i <= halfCountSpacey; i++) {
            //画坐标竖线
            boolean isLeftDisplay = false;
            boolean isRightDisplay = false;

            // size - 1 - mMoveDxCountX - i is the entry i columns older than the centered one. The
            // range check skips columns that have no entry.
            if (list.size() - mMoveDxCountX -i - 1 >= 0 && list.size() - mMoveDxCountX -i- 1 < list.size()) {
                // cdate is split on '-' and its third field is parsed as the day of month, so
                // cdate needs at least three fields with a numeric third one. Day 14 passes the
                // filter (14 % 7 == 0); day 15 does not.
                String[] cddate1 = list.get(list.size() - mMoveDxCountX -i - 1).getCdate().split("-");
                if(isLandSpace){
                    if(mCountsofSizeSpacey < 19){
                        isLeftDisplay = true;
                    }else {
                        if (Integer.parseInt(cddate1[2]) % 7 == 0
                                || Integer.parseInt(cddate1[2]) == 1) {//1号与7的倍数的日期显示
                            isLeftDisplay = true;
                        }
                    }
                }else {
                    if(mCountsofSizeSpacey < 13){
                        isLeftDisplay = true;
                    }else {
                        if (Integer.parseInt(cddate1[2]) % 7 == 0
                                || Integer.parseInt(cddate1[2]) == 1) {//1号与7的倍数的日期显示
                            isLeftDisplay = true;
                        }
                    }
                }
            }
            // The same test for the entry i columns newer than the centered one, which is drawn on
            // the screen's right.
            if (list.size() - mMoveDxCountX+i - 1 >= 0 && list.size() - mMoveDxCountX +i- 1 < list.size()) {
                String[] cddate1 = list.get(list.size() - mMoveDxCountX +i - 1).getCdate().split("-");
                if(isLandSpace){
                    if(mCountsofSizeSpacey < 19){
                        isRightDisplay = true;
                    }else {
                        if (Integer.parseInt(cddate1[2]) % 7 == 0
                                || Integer.parseInt(cddate1[2]) == 1) {//1号与7的倍数的日期显示
                            isRightDisplay = true;
                        }
                    }
                }else {
                    if(mCountsofSizeSpacey < 13){
                        isRightDisplay = true;
                    }else {
                        if (Integer.parseInt(cddate1[2]) % 7 == 0
                                || Integer.parseInt(cddate1[2]) == 1) {//1号与7的倍数的日期显示
                            isRightDisplay = true;
                        }
                    }
                }
            }
            // Lines whose shifted position reaches half the width are dropped, which keeps them
            // inside the view.
            if(i*mSpaceX + dmMoveDxCountX < halfCountSpacey * mSpaceX  && isLeftDisplay){
                canvas.drawLine(i*mSpaceX+dmMoveDxCountX, 0, i*mSpaceX+dmMoveDxCountX, mViewHight, mPaint);
            }
            // i = 0 is the center column, already drawn by the left-side test.
            if (i!=0){
                if( -i*mSpaceX + dmMoveDxCountX > -halfCountSpacey * mSpaceX  && isRightDisplay){
                    canvas.drawLine(-i*mSpaceX+dmMoveDxCountX, 0,-i*mSpaceX+dmMoveDxCountX, mViewHight, mPaint);
                }
            }

        }

        // 坐标横线
        for (int i = 0; i <= MaxCount -MinCount; i++) {
            // Draws one horizontal line per whole degree from MinCount up, out to each side from
            // the center. The Celsius range 32.5 to 40.5 gives nine lines, at 32.5, 33.5 and so
            // on.
            canvas.drawLine(0, i * mSpaceY, -mViewWidth / 2, i * mSpaceY, mPaint);
            canvas.drawLine(0, i * mSpaceY, mViewWidth / 2,  i * mSpaceY, mPaint);
            Log.i("drawLineXY", mSpaceY * i+"");
        }
        // Outside BBT mode, the normal range from low to high is marked with two dashed lines and
        // a translucent band across the width.
        if(!isBBT){
            DashPathEffect pathEffect = new DashPathEffect(new float[] {10,10,10,10}, 1);
            mPaint.setPathEffect(pathEffect);
            mPaint.setColor(Color.parseColor("#66e469ae"));
            canvas.drawLine(-mViewWidth, (low - MinCount)*mSpaceY, mViewWidth, (low - MinCount)*mSpaceY, mPaint);
            canvas.drawLine(-mViewWidth, (high - MinCount)*mSpaceY, mViewWidth, (high - MinCount)*mSpaceY, mPaint);
            //清除虚线
            mPaint.setPathEffect(null);
            mPaint.setColor(Color.parseColor("#1ae469ae"));
            canvas.drawRect(-mViewWidth, (low - MinCount)*mSpaceY, -mViewWidth, (high - MinCount)*mSpaceY,mPaint);
            canvas.drawRect(-mViewWidth, (low - MinCount)*mSpaceY, mViewWidth, (high - MinCount)*mSpaceY,mPaint);
        }

    }

    /**
     * @param canvas
     */
    public void drawBothSize(Canvas canvas) {
        // Leaves the paint in fill style with the background color.
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(backgroundColor);
    }

    /**
     * 绘制data
     *
     * @param canvas
     */
    public void drawData(Canvas canvas) {

        // Each pass i draws two segments. On the left half it joins the entry i columns older than
        // center to its older neighbor; on the right half it joins the entry i columns newer to
        // its newer neighbor. After the loop, the center marker is placed on the segment between
        // the centered entry and its older neighbor.
        int mSizeList = list.size();
        float dmMoveDxCountX = ( -mMoveDx % mSpaceX);
        int mMoveDxCountX = (int) Math.floor(mMoveDx / mSpaceX); //向下取整数。
        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Style.STROKE);
        HealthChartDataMod2 model;

        for (int i = 0; i <= halfCountSpacey; i++) {//左边数据

            float avgLeft = 0f;
            float avgRight = 0f;
            int indexLeft1 = 0,indexLeft2 = 0;
            // indexLeft1 is the entry i columns older than center, and indexLeft2 is the next
            // older entry, drawn one column further left.
            indexLeft1 = mSizeList - mMoveDxCountX - i - 1;
            indexLeft2 = mSizeList - mMoveDxCountX - i-2;
            if (indexLeft1 < mSizeList&&indexLeft1>=0) {
                model = list.get(indexLeft1);
                // Fahrenheit mode uses the stored Fahrenheit value and falls back to converting
                // the Celsius value when that value is 0. Throughout drawData, a value of 0 means
                // the entry has no reading.
                if(TemperatureUnit.isC()){
                    avgLeft = model.getVal();
                }else {
                    avgLeft = model.getFahrenheit();
                    if(avgLeft == 0){
                        avgLeft = TemperatureUnit.cTf(model.getVal());
                    }
                }
            }
            if (indexLeft2 < mSizeList&&indexLeft2>=0) {
                model = list.get(indexLeft2);
                if(TemperatureUnit.isC()){
                    avgRight = model.getVal();
                }else {
                    avgRight = model.getFahrenheit();
                    if(avgRight == 0){
                        avgRight = TemperatureUnit.cTf(model.getVal());
                    }
                }
            }

            if (indexLeft1 < mSizeList&&indexLeft1>=0) {
                //加载更多添加数据
                if ((model = list.get(indexLeft1)).getLoad() == 1) {
                    // An entry with load flag 1 that comes into view asks the hosting activity for
                    // more data, so context must be a NiceTemperatureActivity or the cast throws.
                    // After a drag toward larger x, which brings older entries in, the first
                    // entry's ctime is passed; otherwise the last entry's is.
                    if (isMoveLeft) {
                        ((NiceTemperatureActivity) context).startLoadData(list.get(0).getCtime(), isMoveLeft);//有数据的那个
                    } else {
                        ((NiceTemperatureActivity) context).startLoadData(list.get(list.size() - 1).getCtime(), isMoveLeft);//有数据的一个
                    }
                    // Clearing the flag makes each flagged entry request data only once.
                    model.setLoad(0);
                }
                // Readings past the range are pinned just outside it, at MaxCount + 0.01 or
                // MinCount - 0.01. They then draw at the chart edge while isRightData still
                // accepts them. A value of 0 is not pinned, so it keeps meaning a missing reading.
                if (avgLeft > MaxCount) {//过高体温
                    avgLeft = MaxCount + 0.01f;
                }
                if (avgRight > MaxCount) {//过高体温
                    avgRight = MaxCount + 0.01f;
                }
                if (avgLeft < MinCount && avgLeft != 0) {//过低体温
                    avgLeft = MinCount - 0.01f;
                }
                if (avgRight < MinCount && avgRight != 0) {//过低体温
                    avgRight = MinCount - 0.01f;
                }

                if (indexLeft2 < mSizeList&&indexLeft2>=0) {
                    HealthChartDataMod2 modelpregnancy = null,modelpregnancyRight = null;
                    modelpregnancy = list.get(indexLeft1);
                    modelpregnancyRight = list.get(indexLeft2);


                    float up1 = 0f;
                    float up2 = 0f;

                    up1 = ((avgRight - MinCount) * mSpaceY);
                    up2 = ((avgLeft - MinCount) * mSpaceY);

                    //空数据时 竖线显示
                    if(!isRightData(avgRight)){
                        // A missing neighbor is treated as defaultValue, so the fill under the
                        // segment still has a height.
                        up1 = (defaultValue - MinCount) * mSpaceY;
                    }

                    if(!isRightData(avgLeft)){
                        up2 = (defaultValue - MinCount) * mSpaceY;
                    }
                    // In BBT mode, a gradient drawable fills the area between this segment and the
                    // baseline.
                    if(isBBT){
                        drawBackground2(dmMoveDxCountX, i, i+1, up2, up1,canvas);
                    }

                    // Skipped on the data-entry screen. In the inner test && binds tighter than
                    // ||. It fills when the left entry is a true pregnancy, or the left is
                    // forecast and the right true, or the right is forecast, and in each case only
                    // if the right entry's next flag is 1.
                    if(modelpregnancy != null && modelpregnancyRight != null && !isDataCollection){
                        //画怀孕
                        if(isBBT && (modelpregnancy.getTrue_pregnancy() == 1
                                || modelpregnancy.getForecast_pregnancy() == 1 && modelpregnancyRight.getTrue_pregnancy() == 1
                                || modelpregnancyRight.getForecast_pregnancy() == 1)
                                && modelpregnancyRight.getNextIspregnancy() == 1){  //怀孕

                            // The pregnancy fill is a quadrilateral in a fixed light color,
                            // running from the baseline up to both points.
                            mPaint.setColor(Color.parseColor("#F6E4ED"));
                            mPaint.setStyle(Style.FILL);
                            Path path = new Path();
                            path.moveTo(i * mSpaceX + dmMoveDxCountX, 0);
                            path.lineTo(i * mSpaceX + dmMoveDxCountX, up2 - mPaint.getStrokeWidth());
                            path.lineTo((i + 1) * mSpaceX + dmMoveDxCountX, up1 - mPaint.getStrokeWidth());
                            path.lineTo((i + 1) * mSpaceX + dmMoveDxCountX, 0);
                            path.lineTo(i * mSpaceX + dmMoveDxCountX, 0);
                            path.close();
                            canvas.drawPath(path, mPaint);
                            Log.i("currdate", "currdate=" + modelpregnancy.getCdate() + "       next=" + modelpregnancyRight.getCdate());
                        }
                    }
                }
                //画小空心圆
                float up1 = ((avgLeft - MinCount) * mSpaceY);
                // An entry with no reading gets a faint dot at the defaultValue height instead of
                // a data dot.
                if (!isRightData(avgLeft)) {
                    drawNoDataCircle(canvas, i * mSpaceX + dmMoveDxCountX);//绘制透明的圆圈
                } else {

                    // When the older neighbor also has a reading, a solid segment joins the two. A
                    // dot filled with the background color then covers the segment's end, so the
                    // ring drawn next looks hollow.
                    if (avgRight != 0&&isRightData(avgRight)) {
                        float up2 = ((avgRight - MinCount) * mSpaceY);
                        canvas.drawLine(i*mSpaceX+dmMoveDxCountX, up1, (i+1)*mSpaceX+dmMoveDxCountX, up2, mPaint);
                        mPaint.setColor(innerCircleColor);
                        mPaint.setStyle(Style.FILL);
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                        canvas.drawCircle(i * mSpaceX + dmMoveDxCountX, up1, circleInnerRadius - 1, mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Style.STROKE);
                    }
                    // Pinned readings are drawn red. Outside BBT mode, the check below recolors
                    // any value above high, or at or below low, with abnormalColor and a 2 dp
                    // stroke; pinned values are included, since they always lie outside that band.
                    if (avgLeft > MaxCount || avgLeft < MinCount) {
                        mPaint.setColor(Color.RED);
                    }
                    // Ovulation-day entries switch the paint to fill style, so their dot is drawn
                    // solid.
                    if(list.get(indexLeft1).getIs_ovulate_day() == 1){//晚排日标准
                        mPaint.setStyle(Style.FILL);
                    }else{
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                    }
                    if(!isBBT && (avgLeft > high || avgLeft <=low)){
                        mPaint.setColor(abnormalColor);
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
                    }
                    canvas.drawCircle(i * mSpaceX +dmMoveDxCountX, up1, circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);

                }
                // A second pass over the same pair. Missing ends move to the defaultValue height,
                // and the segment is dashed in dottedLineColor when either end is missing. With
                // both ends present, it redraws the solid segment and then refills the dot center,
                // except on ovulation days, whose dot stays solid.
                if (indexLeft2 < mSizeList&&indexLeft2>=0) {
                    float α1=0,β=0;//刻度起始位置
                    α1 = ((avgRight - MinCount) * mSpaceY);
                    if (avgLeft == 0) {
                        β = (defaultValue - MinCount) * mSpaceY;
                    } else {
                        β = ((avgLeft - MinCount) * mSpaceY);
                    }

                    if (avgRight == 0) {
                        α1 = (defaultValue - MinCount) * mSpaceY;
                        if(avgLeft== 0){
                            mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                            DashPathEffect pathEffect = new DashPathEffect(new float[] {10,10,10,10}, 1);
                            mPaint.setPathEffect(pathEffect);
                            mPaint.setColor(dottedLineColor);
                        }
                    }
                    if(avgLeft== 0 && avgRight != 0){
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                        DashPathEffect pathEffect = new DashPathEffect(new float[] {10,10,10,10}, 1);
                        mPaint.setPathEffect(pathEffect);
                        mPaint.setColor(dottedLineColor);
                    }
                    canvas.drawLine(i * mSpaceX + dmMoveDxCountX, β, (i + 1) * mSpaceX
                            + dmMoveDxCountX, α1, mPaint);
                    // The path effect is cleared before the dot, so only the segment is dashed.
                    mPaint.setPathEffect(null);
                    mPaint.setColor(innerCircleColor);
                    mPaint.setStyle(Style.FILL);
                    mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                    if(list.get(indexLeft1).getIs_ovulate_day() == 1){//晚排日标准
                        //填充
                    }else{
                        canvas.drawCircle(i * mSpaceX + dmMoveDxCountX, β, circleInnerRadius - DensityUtil.dip2px(context, 1), mPaint);
                    }
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);
                }
            }

            // Right half: the entry i columns newer than center (at i = 0, the center itself) and
            // its newer neighbor one column further right. Both are drawn with negated column
            // positions.
            float avgRight1 = 0f;
            float avgLeft1 = 0f;
            if (mSizeList - mMoveDxCountX + i - 1 < mSizeList&&mSizeList - mMoveDxCountX + i - 1>=0) {
                model = list.get(mSizeList - mMoveDxCountX + i - 1);
                if(TemperatureUnit.isC()){
                    avgLeft1 = model.getVal();
                }else {
                    avgLeft1 = model.getFahrenheit();
                    if(avgLeft1 == 0){
                        avgLeft1 = TemperatureUnit.cTf(model.getVal());
                    }
                }
            }
            if (mSizeList - mMoveDxCountX + i < mSizeList&&mSizeList - mMoveDxCountX + i>=0) {
                model = list.get(mSizeList - mMoveDxCountX + i);
                if(TemperatureUnit.isC()){
                    avgRight1 = model.getVal();
                }else {
                    avgRight1 = model.getFahrenheit();
                    if(avgRight1 == 0){
                        avgRight1 = TemperatureUnit.cTf(model.getVal());
                    }
                }
            }
            if (mSizeList - mMoveDxCountX + i - 1 < mSizeList&&mSizeList - mMoveDxCountX + i - 1>=0) {

                if (avgLeft1 > MaxCount) {//过高体温
                    avgLeft1 = MaxCount + 0.01f;
                }
                if (avgRight1 > MaxCount) {//过高体温
                    avgRight1= MaxCount + 0.01f;
                }
                if (avgLeft1 < MinCount && avgLeft1 != 0) {//过低体温
                    avgLeft1 = MinCount - 0.01f;
                }
                if (avgRight1 < MinCount && avgRight1 != 0) {//过低体温
                    avgRight1 = MinCount - 0.01f;
                }
                if (mSizeList - mMoveDxCountX + i < mSizeList&&mSizeList - mMoveDxCountX + i>=0) {
                    float up1 = 0f;
                    float up2 = 0f;
                    HealthChartDataMod2 modelpregnancy = null,modelpregnancyRight = null;
                    modelpregnancy = list.get(mSizeList - mMoveDxCountX + i);
                    modelpregnancyRight = list.get(mSizeList - mMoveDxCountX + i - 1);

                    up1 = ((avgRight1 - MinCount) * mSpaceY);
                    up2 = ((avgLeft1 - MinCount) * mSpaceY);
                    //空数据时 竖线显示
                    if(!isRightData(avgRight1)){
                        up1 = (defaultValue - MinCount) * mSpaceY;
                    }
                    if(!isRightData(avgLeft1)){
                        up2 = (defaultValue - MinCount) * mSpaceY;
                    }
                    if(isBBT){
                        // The column arguments are negated so the fill lands right of center.
                        drawBackground2(dmMoveDxCountX, -i, -(i + 1), up2, up1,canvas);
                    }
                    if(modelpregnancy != null && modelpregnancyRight != null && !isDataCollection){

                        //画怀孕
                        if(isBBT && (modelpregnancy.getTrue_pregnancy() == 1
                                || modelpregnancy.getForecast_pregnancy() == 1 && modelpregnancyRight.getTrue_pregnancy() == 1
                                || modelpregnancyRight.getForecast_pregnancy() == 1)
                                && modelpregnancyRight.getNextIspregnancy() == 1){
                            mPaint.setColor(Color.parseColor("#F6E4ED"));
                            mPaint.setStyle(Style.FILL);
                            Path path = new Path();
                            path.moveTo(-i * mSpaceX + dmMoveDxCountX, 0);
                            path.lineTo(-i * mSpaceX + dmMoveDxCountX, up2 - mPaint.getStrokeWidth());
                            path.lineTo(-(i + 1) * mSpaceX + dmMoveDxCountX, up1 - mPaint.getStrokeWidth());
                            path.lineTo(-(i + 1) * mSpaceX + dmMoveDxCountX, 0);
                            path.lineTo(-i * mSpaceX + dmMoveDxCountX, 0);
                            path.close();
                            canvas.drawPath(path, mPaint);
                            Log.i("tttaaa", "curr=" + modelpregnancy.getCdate() + "    next=" + modelpregnancyRight.getCdate());
                        }
                    }
                }
                //画小空心圆
                float up1 = ((avgLeft1 - MinCount) * mSpaceY);

                if (!isRightData(avgLeft1)) {
                    drawNoDataCircle(canvas, -i * mSpaceX + dmMoveDxCountX);//绘制透明的圆圈
                } else {
                    if (avgRight1 != 0&&isRightData(avgRight1)) {
                        float up2 = ((avgRight1 - MinCount) * mSpaceY);
                        canvas.drawLine(dmMoveDxCountX - i*mSpaceX, up1,dmMoveDxCountX -(i+1)*mSpaceX,  up2, mPaint);
                        mPaint.setColor(innerCircleColor);
                        mPaint.setStyle(Style.FILL);
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                        canvas.drawCircle(-i * mSpaceX + dmMoveDxCountX, up1, circleInnerRadius, mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Style.STROKE);
                    }
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);
                    if (avgLeft1 > MaxCount || avgLeft1 < MinCount) {
                        mPaint.setColor(Color.RED);
                    }
                    if(list.get(mSizeList - mMoveDxCountX + i - 1).getIs_ovulate_day() == 1){//晚排日标准
                        mPaint.setStyle(Style.FILL);
                    }else{
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                    }

                    if(!isBBT && (avgLeft1 > high || avgLeft1 <=low)){
                        mPaint.setColor(abnormalColor);
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
                    }

                    canvas.drawCircle(-i * mSpaceX + dmMoveDxCountX, up1, circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);
                }

                if (mSizeList - mMoveDxCountX + i < mSizeList&&mSizeList - mMoveDxCountX + i>=0) {
                    float α1=0,β=0;//刻度起始位置
                    α1 = ((avgRight1 - MinCount) * mSpaceY);
                    if (avgLeft1 == 0) {
                        β = (defaultValue - MinCount) * mSpaceY;
                    } else {
                        β = ((avgLeft1 - MinCount) * mSpaceY);
                    }

                    if (avgRight1 == 0) {
                        α1 = (defaultValue - MinCount) * mSpaceY;
                    }

                    // The condition reduces to avgRight1 == 0, so this segment is dashed exactly
                    // when the newer end has no reading.
                    if (avgLeft1 == 0 && avgRight1 == 0
                            || avgLeft1 != 0 && avgRight1 == 0) {
                        DashPathEffect pathEffect = new DashPathEffect(new float[] {10,10,10,10}, 1);
                        mPaint.setPathEffect(pathEffect);
                        mPaint.setColor(dottedLineColor);
                    }
                    canvas.drawLine(dmMoveDxCountX - i * mSpaceX, β, dmMoveDxCountX - (i + 1) * mSpaceX
                            , α1, mPaint);
                    mPaint.setPathEffect(null);
                    mPaint.setColor(innerCircleColor);
                    mPaint.setStyle(Style.FILL);
                    mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));

                    if(list.get(mSizeList - mMoveDxCountX + i - 1).getIs_ovulate_day() == 1){//晚排日标准
                        //填充
                    }else{
                        canvas.drawCircle(-i * mSpaceX + dmMoveDxCountX,  β, circleInnerRadius - DensityUtil.dip2px(context, 1), mPaint);
                    }
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);
                }
            }
        }

        // Inputs for the center marker: indexLeft2 is the centered entry and indexRight2 its older
        // neighbor. σ1, the marker's height, starts one row above the baseline and keeps that
        // value when neither branch below applies.
        int dmMoveDxCountX1 = (int) (mMoveDx / mSpaceX); //向下取整数。
        int indexLeft2 = mSizeList - dmMoveDxCountX1 -1;
        int indexRight2 = mSizeList - dmMoveDxCountX1-2;
        float σ1 = mSpaceY;
        float avgLeft3=0f,β2=0;
        if (indexLeft2 < mSizeList&&indexLeft2>=0&&indexRight2 < mSizeList&&indexRight2>=0) {
            HealthChartDataMod2 modelLeft1 = list.get(indexLeft2);
            HealthChartDataMod2 modelLeft2 = list.get(indexRight2);
            if(TemperatureUnit.isC()){
                avgLeft3 = modelLeft1.getVal();
                β2 = modelLeft2.getVal();
            }else {
                avgLeft3 = modelLeft1.getFahrenheit();
                β2 = modelLeft2.getFahrenheit();
                if(avgLeft3 == 0){
                    avgLeft3 = TemperatureUnit.cTf(modelLeft1.getVal());
                }
                if(β2 == 0){
                    β2 = TemperatureUnit.cTf(modelLeft2.getVal());
                }
            }
        }
        if (indexLeft2 < mSizeList&&indexLeft2>=0&&indexRight2 < mSizeList&&indexRight2>=0) {
            if (avgLeft3 > MaxCount) {  //过高体温
                avgLeft3 = MaxCount + 0.01f;
            }
            if (β2 > MaxCount) {  //过高体温
                β2 = MaxCount + 0.01f;
            }
            if (avgLeft3 < MinCount && avgLeft3 != 0) { //过低体温
                avgLeft3 = MinCount - 0.01f;
            }
            if (β2 < MinCount && β2 != 0) { //过低体温
                β2 = MinCount - 0.01f;
            }


            float up1 = 0f;
            float up2 = 0f;

            // When both readings are present, the marker slides along the segment as the older
            // entry moves in. With mSpaceX 100, mSpaceY 50, MinCount 32.5, center 36.5 (height
            // 200), older 37.5 (height 250) and mMoveDx 130, getYDataLoaction gives 0.5 * 30 + 200
            // = 215, reported as 215 / 50 + 32.5 = 36.8.
            if (isRightData(avgLeft3) && isRightData(β2)) {
                up1 = ((β2 - MinCount) * mSpaceY);
                up2 = ((avgLeft3 - MinCount) * mSpaceY);
                σ1 = getYDataLoaction(up1, up2, dmMoveDxCountX1 * mSpaceX, mSpaceX);
            } else if (mMoveDx % mSpaceX == 0 && isRightData(avgLeft3)) {
                σ1 = ((avgLeft3 - MinCount) * mSpaceY);
            } else if (isRightData(β2)) {
                up1 = ((β2 - MinCount) * mSpaceY);
                up2 = (defaultValue - MinCount) * mSpaceY;
                σ1 = getYDataLoaction(up1, up2, dmMoveDxCountX1 * mSpaceX, mSpaceX);
            } else if (isRightData(avgLeft3)) {
                up1 = (defaultValue - MinCount) * mSpaceY;
                up2 = ((avgLeft3 - MinCount) * mSpaceY);
                σ1 = getYDataLoaction(up1, up2, dmMoveDxCountX1 * mSpaceX, mSpaceX);
            } else {
                σ1 = (defaultValue -MinCount)  * mSpaceY;
            }

            // Message 101 carries the temperature under the marker as a Float in obj, converted
            // back from height as height / mSpaceY + MinCount, and the centered index in arg1. It
            // is sent on every frame that reaches this point.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = σ1/mSpaceY +MinCount;
                msg.arg1 = indexLeft2;//左边点的所在的刻度
                msg.sendToTarget();
            }

            //以上是评估数据和空数据情况下刻度显示
        } else if (indexLeft2 == 0) {
            HealthChartDataMod2 modelLeft1 = null;
            if (mSizeList == 0) {
                avgLeft3 = defaultValue;
            } else {
                modelLeft1 = list.get(0);
                if(TemperatureUnit.isC()){
                    avgLeft3 = modelLeft1.getVal();
                }else {
                    avgLeft3 = modelLeft1.getFahrenheit();
                    if(avgLeft3 == 0){
                        avgLeft3 = TemperatureUnit.cTf(modelLeft1.getVal());
                    }
                }
            }
            if (isRightData(avgLeft3) && mMoveDx % mSpaceX == 0) {
                σ1 = (avgLeft3 - MinCount) * mSpaceY;
            } else {
                σ1 = (defaultValue - MinCount) * mSpaceY;
            }
            Log.i("centerY2", "coreY=" + σ1 + "    ZZZ=" + ((list.size() == 0)? "size=0" :list.get(indexLeft2).getVal()));
            if (handler != null) {
                if (list.size() != 0) {
                    modelLeft1 = list.get(indexLeft2);
                }
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = σ1/mSpaceY +MinCount;
                msg.arg1 = indexLeft2;//左边点的所在的刻度
                msg.sendToTarget();
            }
        }
        // The marker is a disc filled with the background color and a ring around it. The ring is
        // red for a pinned reading, abnormalColor outside BBT mode when outside low to high, and
        // ColorCircle otherwise. A dashed line then runs from just above the ring up through the
        // top of the view.
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(innerCircleColor);
        canvas.drawCircle(0, σ1 , circleOuterRadius-1, mPaint);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mPaint.setStyle(Style.STROKE);
        if((avgLeft3 < MinCount || avgLeft3 > MaxCount) && avgLeft3 != 0){
            mPaint.setColor(Color.RED);
        }else{
            mPaint.setColor(ColorCircle);
        }
        if(!isBBT && (avgLeft3> high || avgLeft3 <= low)){
            if(avgLeft3 != 0){
                mPaint.setColor(abnormalColor);
                mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
            }
        }

        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, σ1, circleOuterRadius, mPaint);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        DashPathEffect pathEffect = new DashPathEffect(new float[] {10,10,10,10}, 1);
        mPaint.setPathEffect(pathEffect);
        mPaint.setColor(Color.parseColor("#e469ae"));
        canvas.drawLine(0, σ1 +circleOuterRadius + circleOuternerSize, 0, mViewHight, mPaint);
        mPaint.setPathEffect(null); //清除虚线
        drawBothSize(canvas);
        // Kept for clickView's tap test.
        lastposition = (int)σ1;
    }
    /**
     * Rotates the canvas back, so from here x grows to the right and y downward, with the origin
     * still at the baseline center.
     */
    public void drawText(Canvas canvas) {
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dip2px(context,9));
        //为旋转效果特殊处理
        canvas.rotate(180L, 0f, 0f);

        // Degree labels along the left edge, one per horizontal grid line. Each is raised by i
        // rows and moved down by two digit widths so it sits beside its line.
        for (int i = 0; i <= MaxCount - MinCount; i++) {
            canvas.drawText(String.valueOf( i + MinCount),-mViewWidth/2+3.25f  ,	-i*mSpaceY+widths[0]*2, mPaint);
        }

        int mSizeList = list.size();
        // Unlike in drawData, the partial offset is positive here because x now grows to the
        // right. Older entries sit at dmMoveDxCountX - i * mSpaceX.
        float dmMoveDxCountX = (mMoveDx % mSpaceX);
        int mMoveDxCountX = (int) Math.floor(mMoveDx / mSpaceX); // 向下取整数。
        for (int i = 0; i <= halfCountSpacey; i++) {//左边数据
            boolean isLeftDisplay = false;
            boolean isRightDisplay = false;

            if (list.size() - mMoveDxCountX - i - 1 >= 0 && list.size() - mMoveDxCountX - i - 1 < list.size()) {
                String[] cddate1 = list.get(list.size() - mMoveDxCountX - i - 1).getCdate().split("-");
                if(isLandSpace){
                    if(mCountsofSizeSpacey < 19){
                        isLeftDisplay = true;
                    }else {
                        if (Integer.parseInt(cddate1[2]) % 7 == 0
                                || Integer.parseInt(cddate1[2]) == 1) {//1号与7的倍数的日期显示
                            isLeftDisplay = true;
                        }
                    }
                }else {
                    if(mCountsofSizeSpacey < 13){
                        isLeftDisplay = true;
                    }else {
                        if (Integer.parseInt(cddate1[2]) % 7 == 0
                                || Integer.parseInt(cddate1[2]) == 1) {//1号与7的倍数的日期显示
                            isLeftDisplay = true;
                        }
                    }
                }
            }else {
                isLeftDisplay = false;
            }
            if (list.size() - mMoveDxCountX + i  - 1 >= 0 && list.size() - mMoveDxCountX  + i  - 1 < list.size()) {
                String[] cddate1 = list.get(list.size() - mMoveDxCountX + i  - 1).getCdate().split("-");
                if(isLandSpace){
                    if(mCountsofSizeSpacey < 19){
                        isLeftDisplay = true;
                        isRightDisplay = true;
                    }else {
                        if (Integer.parseInt(cddate1[2]) % 7 == 0
                                || Integer.parseInt(cddate1[2]) == 1) {//1号与7的倍数的日期显示
                            isRightDisplay = true;
                        }
                    }
                }else {
                    if(mCountsofSizeSpacey < 13){
                        isRightDisplay = true;
                    }else {
                        if (Integer.parseInt(cddate1[2]) % 7 == 0
                                || Integer.parseInt(cddate1[2]) == 1) {//1号与7的倍数的日期显示
                            isRightDisplay = true;
                        }
                    }
                }
            }else {
                isRightDisplay = false;
            }
            if (mSizeList - mMoveDxCountX - i - 1 < mSizeList && mSizeList - mMoveDxCountX - i - 1 >= 0) {

                // Date labels go in the row below the baseline: the day at half a row and, for
                // entries with a reading, the hour at 0.8 of a row. ctime must be an integer
                // string for parseInt.
                if (isLeftDisplay) {
                    Log.i("Display", "isLeftDisplay=" + isLeftDisplay);
                    canvas.drawText(TimeHelper.getStandardTimeWithDay(Integer.parseInt(
                                    list.get(list.size() - mMoveDxCountX - i - 1)
                                            .getCtime())),
                            dmMoveDxCountX 	- i * mSpaceX - widths[0]*2,
                            mSpaceY*0.5f+widths[0]  , mPaint);

                    if (list.get(list.size() - mMoveDxCountX - i - 1).getVal() > 0) {
                        canvas.drawText(TimeHelper.getStandardTimeWithHour(Integer.parseInt(
                                        list.get(list.size() - mMoveDxCountX - i - 1)
                                                .getCtime())),
                                dmMoveDxCountX 	- i * mSpaceX - widths[0]*2  ,
                                mSpaceY*0.8f+widths[0] , mPaint);
                    }

                }
            }
            // Labels for newer entries, right of center. At i = 0 this is the centered entry, the
            // same one the left-side test labels.
            if (mSizeList - mMoveDxCountX + i - 1 < mSizeList && mSizeList - mMoveDxCountX + i - 1 >= 0) {
                if (isRightDisplay) {

                    Log.i("Display", "isRightDisplay=" + isRightDisplay);
                    canvas.drawText(TimeHelper.getStandardTimeWithDay(Integer.parseInt(
                                    list.get(list.size() - mMoveDxCountX + i -1).getCtime())),
                            dmMoveDxCountX + mSpaceX * i - widths[0]*2,
                            mSpaceY*0.5f+widths[0]  , mPaint);
                    if (list.get(list.size() - mMoveDxCountX + i - 1).getVal() > 0) {
                        canvas.drawText(TimeHelper.getStandardTimeWithHour(Integer.parseInt(
                                        list.get(list.size()
                                                - mMoveDxCountX + i - 1).getCtime())),
                                dmMoveDxCountX + mSpaceX * i - widths[0]*2	,
                                mSpaceY*0.8f+widths[0], mPaint);
                    }

                }
            }
        }
    }

    /**
     * 空数据点在默认体温位置绘制半透明空心圆圈
     * @param canvas
     */
    private void drawNoDataCircle(Canvas canvas,float drawPosX){
        // Draws with whatever style the paint currently has, at alpha 100 of 255, then restores
        // full alpha so later drawing is opaque.
        mPaint.setColor(ColorCircle);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mPaint.setAlpha(100);
        canvas.drawCircle(drawPosX, (defaultValue - MinCount) * mSpaceY, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }

    /**
     * Linear interpolation between two column heights. up2 is the height at offset CountX and up1
     * is one column further, so the result moves from up2 to up1 as mMoveDx goes from CountX to
     * CountX + mSpaceX. The parameter mSpaceX shadows the field.
     */
    public float getYDataLoaction(float up1, float up2, float CountX, float mSpaceX) {

        float mY;
        float α;
        α = (up1 - up2) / mSpaceX;
        mY = α * (mMoveDx - CountX) + up2;
        return mY;
    }

    /**
     * 是否是正常体温值
     *
     * @param mAvgone
     * @return
     */
    private boolean isRightData(float mAvgone) {
        // drawData pins out-of-range readings to MaxCount + 0.01 or MinCount - 0.01 before calling
        // this, so for those values it returns false only for 0, the missing-reading value. In
        // Celsius, 36.5 gives true, 40.51 (a pinned 41.2) gives true, and 0 gives false.
        if (mAvgone > MaxCount || mAvgone < MinCount) {
            return mAvgone == (MaxCount + 0.01f) || mAvgone == (MinCount - 0.01f);
        } else {
            return true;
        }
    }

    /**
     * 绘制体温两个点中的渐变区域
     *
     * @param dmMoveDxCountX
     * @param i
     * @param up1
     * @param up2
     * @param canvas
     */
    public void drawBackground(float dmMoveDxCountX, int i, int o, float up1,
                               float up2, Canvas canvas) {

        // The gradient runs from the baseline to the taller of the two points. The shader and
        // alpha are reset afterwards so later strokes are unaffected.
        LinearGradient mShader;
        mShader = new LinearGradient(0, 0,
                0, up1 > up2 ? up1 : up2, new int[] { mColorGradient2, mColorGradient1 }, null,
                Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
        mPaint.setStyle(Style.FILL);
        mPaint.setAlpha(100);
        Path path = new Path();
        path.moveTo(i * mSpaceX + dmMoveDxCountX, 0);
        path.lineTo(i * mSpaceX + dmMoveDxCountX, up1 - mPaint.getStrokeWidth());
        path.lineTo(o * mSpaceX + dmMoveDxCountX, up2 - mPaint.getStrokeWidth());
        path.lineTo(o * mSpaceX + dmMoveDxCountX, 0);
        path.lineTo(i * mSpaceX + dmMoveDxCountX, 0);
        path.close();
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    public void drawBackground2(float dmMoveDxCountX, int i, int o, float up1,
                               float up2, Canvas canvas){
        // Clips to the quadrilateral under the segment between columns i and o, then draws the
        // gradient drawable across the whole view width inside that clip. save and restore remove
        // the clip before the next shape is drawn.
        mPaint.setStyle(Style.FILL);
        Path path = new Path();
        path.moveTo(i * mSpaceX + dmMoveDxCountX, 0);
        path.lineTo(i * mSpaceX + dmMoveDxCountX, up1 - mPaint.getStrokeWidth());
        path.lineTo(o * mSpaceX + dmMoveDxCountX, up2 - mPaint.getStrokeWidth());
        path.lineTo(o * mSpaceX + dmMoveDxCountX, 0);
        path.lineTo(dmMoveDxCountX + i * mSpaceX, 0);
        path.close();
        canvas.save();
        canvas.clipPath(path);
        drawable.setBounds(-mViewWidth/2, 0, mViewWidth/2, getHeight());
        drawable.draw(canvas);
        canvas.restore();
        mPaint.setStyle(Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);

    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first point at which lockCanvas can succeed, so this draw also fixes the view's
        // sizes.
        drawView();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Down events flagged as touching a screen edge are refused; returning false lets them
        // reach onTouchEvent. Every other event returns true, so onTouchEvent never sees it.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && event.getEdgeFlags() != 0) {
            return false;
        }

        obtainVelocityTracker(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                mDownX = mX;
                // Every new gesture starts as a drag; zoom turns on only when a second finger
                // lands.
                isZoom = false;
                Log.i("onTouchEvent_down", "x=" + event.getX() + "     y="
                        + event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    isZoom = true;
                    mX1 = event.getX(0);
                    mX2 = event.getX(1);
                    // The starting distance between the fingers. Later moves compare against it,
                    // not against the previous move.
                    positionBefore = Math.abs(mX1 - mX2);
                }
                Log.i(
                        "onTouchEvent_pointer",
                        "x=" + event.getX() + "     y="
                                + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isZoom) {
                    if (mX != event.getX()) {
                        if (mX - event.getX() > 0) {
                            isMoveLeft = false;
                        } else {
                            isMoveLeft = true;
                        }
                        // Finger movement adds directly to the offset: moving 30 px toward larger
                        // x raises mMoveDx by 30, sliding older entries toward the center. The
                        // clamp keeps the centered index between 0 and size - 1.
                        mMoveDx = mMoveDx - mX + event.getX();
                        if (mMoveDx < 0) {
                            mMoveDx = 0;
                        }
                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                            mMoveDx = mSpaceX * (list.size() - 1);
                        }
                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                            mMoveDx = mSpaceX * (list.size() - 1);
                        }

                        Log.i("asdasfaf333", "" + mMoveDx);
                        mX = event.getX();
                        drawView();
                        postInvalidate();
                    }

                } else {
                    // ==============zoom
                    if (event.getPointerCount() == 2
                            && (mX1 != event.getX(0) || mX2 != event.getX(1))) {
                        positionAfter = Math.abs(event.getX(0) - event.getX(1));
                        positionLast  = positionAfter - positionBefore;
                        // Spreading the fingers beyond the starting distance lowers the column
                        // count, which widens the columns, by 1, or by 2 past 500 px; any other
                        // change raises it. The reference distance stays fixed, so each move event
                        // while spread applies another step, for example 8 columns, then 7, then
                        // 6.
                        if(positionLast > 0){
                            if(positionLast > 500){
                                addSize = -2;
                            }else {
                                addSize = -1;
                            }
                        }else{
                            if(positionLast < -500){
                                addSize = 2;
                            }else {
                                addSize = 1;
                            }
                        }

                        Log.i("huadong", "zuihou=" + positionLast+" --- mSpaceX="+mSpaceX);
                        mX1 = event.getX(0);
                        mX2 = event.getX(1);
                        drawView();
                        postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mTempX = (int) event.getX();
                mTempY = (int) event.getY();
                // On release, a partial column is snapped: floor after a drag toward smaller x,
                // ceil after one toward larger x. With mSpaceX 100, mMoveDx 130 and isMoveLeft
                // false, the target is 100, reached in two steps of -15. The snap runs only once a
                // handler is bound.
                float tempc = mMoveDx/mSpaceX;
                float dx = 0;
                if(tempc != (int)tempc ){
                    if(!isMoveLeft){
                        dx = (float) Math.floor(mMoveDx/mSpaceX);
                    }else {
                        dx = (float) Math.ceil(mMoveDx/mSpaceX);
                    }
                    Log.i("dxxxx","dx="+dx);
                    postInvalidate(mMoveDx,dx*mSpaceX);
                }
                // A tap is an up within 100 px of the down point on both axes. clickView then
                // receives mX, the last tracked x, together with the down y.
                if (Math.abs(mTempX - mDownX) > MAX_DISTANCE_FOR_CLICK
                        || Math.abs(mTempY - mY) > MAX_DISTANCE_FOR_CLICK) {
                    Log.d("chart-touching",
                            "The touch down and up distance too far:cancel the click");
                } else {
                    Log.d("chart-touching", "clickView");
                    // 数据录入
                    clickView(mX,mY);
                    releaseVelocityTracker();
                }
                break;

            default:
                break;
        }
        return true;
    }

    private void clickView(float x , float y ) {

        // Recovers the marker's screen position by undoing the translate and the rotation: y =
        // mViewHight - mSpaceY - lastposition. A tap within 50 px sends message 102 to the bound
        // handler; before one is bound the tap does nothing.
        if( handler != null && Math.abs(x - mViewWidth/2)< 50 && Math.abs(y - (mViewHight - lastposition - mSpaceY) ) < 50 )
        {
            Message msg = handler
                    .obtainMessage();
            msg.what = 102;
            msg.sendToTarget();
        }
    }

    /**
     * positionBefore is the finger spacing when the second pointer went down, positionAfter is the
     * current spacing, and positionLast is their difference.
     */
    float positionLast, mMoveDxBefore ,positionBefore,positionAfter;
    /**
     * Animates mMoveDx from x toward y in two equal steps, posted to the handler at 0 and 10 ms,
     * with a redraw after each. x and y are offsets, not coordinates, and nothing happens until a
     * handler is bound.
     */
    public void postInvalidate(final float x, float y) {
        final float dx = (y  - x)/2;
        for (int i = 0; i < 2; i++) {
            if(handler!=null){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMoveDx = mMoveDx + dx;
                        Log.i("mMoveDx1","mMoveDx="+mMoveDx);
                        drawView();
                        postInvalidate();
                    }
                }, i * 10);
            }
        }
    }

    /**
     * Release the velocity tracker
     */
    private void releaseVelocityTracker() {
        // A recycled tracker goes back to the platform pool, so the field is nulled and
        // obtainVelocityTracker creates a new one next time.
        if (null != mVelocityTracker) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

    }

    private void obtainVelocityTracker(MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    @Override
    public boolean onDown(MotionEvent e) {
        Log.i("onDown", "x=" + e.getX() + "------  y=" + e.getY()
        );

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for events onTouch returns false for, which are the edge-flagged down
        // events.
        Log.i("onTouchEvent", "x=" + event.getX() + "     y=" + event.getY());

        return super.onTouchEvent(event);
    }

}
