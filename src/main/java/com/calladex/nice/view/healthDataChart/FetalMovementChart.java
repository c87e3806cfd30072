/*
 * Draws a bar chart of HealthChartDataMod2 records on a SurfaceView that scrolls sideways, with
 * the last record of the list at the centre when the offset mMoveDx is 0. Each further mSpaceX
 * pixels of offset moves the centre one record lower. Data arrives through bindHandler,
 * bindHandlerPosition or clearData, and each of these redraws through drawView. Touch moves change
 * mMoveDx and redraw. On release, postInvalidate(float,float) snaps the offset to a whole slot in
 * steps posted to the bound Handler. drawData sends that Handler the bar height under the centre
 * line and its index, and it asks the hosting FetalMovementActivity to load more when a visible
 * record has load flag 1.
 */
package com.calladex.nice.view.healthDataChart;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import com.calladex.nice.healthData.nice.FetalMovementActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class FetalMovementChart extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    /**
     * Obtained lazily on each touch event and recycled on ACTION_UP.
     */
    private VelocityTracker mVelocityTracker;
    Context context;
    /**
     * max y value
     */
    private final float MaxCount = 160;
    /**
     * Subtracted from every value before scaling, so bar heights are in y units above the axis.
     */
    private final float MinCount = 0;
    /**
     * Gap of 40 units between y labels and horizontal grid lines, giving 0, 40, 80, 120 and 160.
     */
    private final float YIntervalNumber = MaxCount / 4;
    /**
     * Ordered so that index size-1 sits at the centre when mMoveDx is 0; lower indices come to the
     * centre as mMoveDx grows.
     */
    List<HealthChartDataMod2> list;
    /**
     * userView height
     */
    private int mViewHight;
    /**
     * userView width
     */
    private int mViewWidth;
    /**
     * width of a digit
     */
    private float[] widths = new float[2];
    /**
     * px scroll offset
     */
    private float mMoveDx = 0;
    /**
     * 写数据到屏幕上总的份数
     */
    private final int mCountsofSizeSpacey = 8;
    /**
     * px Spacing between dataUnits
     */
    private int mSpaceX;
    /**
     * px per unit on the y axis
     */
    private float mSpaceY;
    /**
     * Gradient that drawBackground2 paints inside its clip.
     */
    Drawable drawable;
    private int mColorGradient1;
    private int mColorGradient2;

    /**
     * Set by each ACTION_MOVE: true when the finger moved right, which raises mMoveDx. It picks
     * ceil or floor when snapping and which end's cdate goes to startLoadData.
     */
    private boolean isMoveLeft = false;
    private int ColorSe = 0;
    private int ColorQe = 0;
    private int ColorCircle = 0;
    private int ColorText = 0;
    /**
     * X of the previous touch event; each move adds the difference to mMoveDx.
     */
    private float mX = 0;
    private String TAG = "MyLineView";
    /**
     * Set by the first bindHandler or bindHandlerPosition call only; it receives centre-value
     * messages and runs the snap steps.
     */
    private Handler handler;
    {
        // Runs before each constructor body, so initView and drawView already see these colours;
        // the later declarations of these fields have no initializer and leave them as set.
        backgroundColor = 0xFFF8F8F8;
        mainColor = 0xFF9CE1DC;
    }

    public FetalMovementChart(Context context) {
        super(context);
        initView(context);
    }

    public FetalMovementChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FetalMovementChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public FetalMovementChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context=context;
        rangeColor = context.getResources().getColor(R.color.nice_fetal_range_color);
        ColorQe=context.getResources().getColor(R.color.twxylineqianse);
        ColorSe=context.getResources().getColor(R.color.twxylineshense);
        ColorCircle=context.getResources().getColor(R.color.nice_fetal_line_color);
        ColorText=context.getResources().getColor(R.color.chart_text_color);
        mColorGradient1=context.getResources().getColor(R.color.gradientcolor1);
        mColorGradient2=context.getResources().getColor(R.color.gradientcolor2);
        // Radii converted from dip to pixels; drawNoDataCircle uses the inner one.
        circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 3.5f);
        circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5.5f);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 2f);
        drawable = ContextCompat.getDrawable(context, R.drawable.fetel_jianbian);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // Measures one digit at 9dip; drawText uses widths[0] to nudge labels.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);
        holder = getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Cap.ROUND);

        list = new ArrayList<>();
        setOnTouchListener(this);
        // If the surface does not exist yet, lockCanvas returns null and drawView returns at once;
        // surfaceCreated then draws the first frame.
        drawView();
        postInvalidate();
    }






    public void drawView() {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null)
            return;
        // Sizes are taken once, on the first frame that gets a canvas: eight slots across and 192
        // y units tall. Later size changes don't update them, and until this runs mSpaceX is 0.
        // Example: 800x576 px gives mSpaceX 100 and mSpaceY 3.
        if (mViewWidth == 0) {
            mViewWidth = getWidth();
            mViewHight = getHeight();
            mSpaceX = mViewWidth / mCountsofSizeSpacey;
            mSpaceY = mViewHight / 192f;
        }
        canvas.drawColor(backgroundColor);
        mPaint.setStyle(Style.FILL);
        // Puts the origin at the horizontal centre, 6/7 of the way down, which leaves about 27
        // units below the axis for dates and times. The 180 degree turn makes positive y point up
        // and positive x point left until drawText turns back.
        canvas.translate(mViewWidth/2,mViewHight-mViewHight/7);
        canvas.rotate(180,0F,0F);
        // Shades the band from 0 to 120 units (840/7).
        drawBackground(840/7,canvas);
        drawLineXY(canvas);
        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        // Order matters: drawData clamps mMoveDx before drawText reads it, and drawText undoes the
        // rotation for the rest of this frame.
        drawData(canvas);
        drawText(canvas);
        drawBothSize(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * draw the grid lines
     */
    public void drawLineXY(Canvas canvas) {
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2);
        //去掉小数部分
        double ma = Math.floor(mMoveDx / mSpaceX);
        // Vertical lines follow the scroll; del is the part of a slot scrolled, here negative.
        // Example: mSpaceX 100 and mMoveDx 230 give del -30 and lines at -30, 70, 170, 270, -130,
        // -230 and -330. Lines at 370 and -430 fall outside the 3.25 and -3.5 slot limits.
        float del = -mMoveDx % mSpaceX;
        int startX = 0;
        for (int i = 0; i <= 4; i++) {
            if (i * mSpaceX + del<mSpaceX*3.25f) {
                canvas.drawLine(i * mSpaceX + del, 0,
                        i * mSpaceX + del, (MaxCount) * mSpaceY, mPaint);
            }
            if (i != 0){
                if ((-i) * mSpaceX + del>mSpaceX*-3.5f) {
                    canvas.drawLine((-i) * mSpaceX + del, 0,
                            (-i) * mSpaceX + del, (MaxCount) * mSpaceY, mPaint);
                }
            }

        }

        // Five horizontal lines at 0, 40, 80, 120 and 160 units, each drawn from the centre out to
        // both edges.
        for (int i = startX; i <= 4; i++) {
            canvas.drawLine(0, (i) * 40f * mSpaceY, -mViewWidth/2, (i) * 40f * mSpaceY, mPaint);
            canvas.drawLine(0, (i) * 40f * mSpaceY, mViewWidth/2, (i) * 40f * mSpaceY, mPaint);

        }
    }

    private int backgroundColor;
    private int mainColor;
    private Paint mPaint;
    private SurfaceHolder holder;

    /**
     * Only leaves mPaint in fill style with the background colour; it draws nothing itself.
     */
    public void drawBothSize(Canvas canvas) {
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(backgroundColor);
    }

    public void drawText(Canvas canvas) {
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        //画y周的值
        canvas.rotate(180,0F,0F);
        // Writes 0, 40, 80 and 120 four slots left of centre, offset by two digit widths; 160 gets
        // no label.
        for (int i = 0; i <=3; i++) {
            canvas.drawText((int)((MinCount + (YIntervalNumber * i)))+"", -mSpaceX * 4 + widths[0] * 2, -YIntervalNumber * i * mSpaceY + widths[0] * 2, mPaint);
        }

        // 画x轴上面的日期
        int length = list.size();
        //x轴相对于屏幕左上角的距离
        float beginX = mMoveDx % mSpaceX;
        //多余的像素转换过来的段数
        int weiyi= (int) Math.floor(mMoveDx/mSpaceX);
        mPaint.setTextSize(DensityUtil.dip2px(context,8));
        for (int i = 0; i <= 4; i++) {

            // left1 equals left and right1 equals right. Example: 10 records, mSpaceX 100 and
            // mMoveDx 230 give weiyi 2 and c 8. At i 0, record 7 is labelled at x 30; at i 1,
            // record 6 at -70 and record 8 at 130. Dates go 8 units below the axis and times 16.
            int left1 = list.size()-weiyi -i -1;
            int right1 = list.size()-weiyi +i-1;

            int c = list.size()-weiyi;
            int left = c-i-1;
            int right = c+i-1;
            // getCtime must hold a whole number, since Long.parseLong throws NumberFormatException
            // otherwise.
            if (left < length&&left>=0) {
                //画上面的日期
                canvas.drawText(TimeHelper.getDateWithTime2(Long.parseLong(list.get(left1).getCtime())), beginX - mSpaceX * i - widths[0] / 2, mSpaceY * 8, mPaint);
                //画下面的时间

                    canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(left1).getCtime())), beginX - mSpaceX * i - widths[0] / 2, mSpaceY * 16, mPaint);

            }
            if (right < length&&right>=0) {
                //画上面的日期
                canvas.drawText(TimeHelper.getDateWithTime2(Long.parseLong(list.get(right1).getCtime())), mSpaceX * i + beginX - widths[0] / 2, mSpaceY * 8, mPaint);
                //画下面的时间

                    canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(right1).getCtime())), mSpaceX * i + beginX - widths[0] / 2, mSpaceY * 16, mPaint);
            }


        }

    }
    /**
     * 画数据
     *
     * @param canvas
     */
    public void drawData(Canvas canvas) {
        //数据条数
        int length = list.size();
        //划出范围
        if (mMoveDx >= (mSpaceX*(list.size()-1))&&mMoveDx!=0){
            // Caps the offset so the first record is the furthest one that can reach the centre.
            mMoveDx = (mSpaceX*(list.size()-1));
        }
        //x轴相对于屏幕左上角的距离
        float beginX = -mMoveDx % mSpaceX;
        //多余的像素转换过来的段数
        int weiyi= (int) Math.floor(mMoveDx/mSpaceX);


        //画柱状图
        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Style.STROKE);
        // Each pass draws slot i on both sides of centre. Index length-i-weiyi-1 goes at
        // beginX+i*mSpaceX, which is screen left after the rotation, and index length+i-weiyi-1
        // goes at beginX-i*mSpaceX. At i 0 both name the same record.
        for (int i = 0; i <= 4; i++) {
            float leftTiwen=0;
            int left = length-i-weiyi-1;
            int rightLeft = left-1;
            float rightLeftTiwen;
            float rightTiwen;

            if (left < length&&left>=0) {
                // During values must parse as floats, since Float.parseFloat throws
                // NumberFormatException otherwise.
                leftTiwen = Float.parseFloat(list.get(left).getDuring());
            }else {
                leftTiwen=0;
            }
            if (rightLeft < length&&rightLeft>=0) {
                rightLeftTiwen = Float.parseFloat(list.get(rightLeft).getDuring());
            }else {
                rightLeftTiwen=0;
            }

            // A left-side slot with no record still gets a teal stub one unit high; the right side
            // draws nothing for such slots.
            if (left < length&&left>=0){
                HealthChartDataMod2 data = list.get(left);
                // A visible record with load flag 1 triggers one startLoadData call. It passes the
                // first record's cdate after a rightward drag and the last record's otherwise, and
                // clearing the flag stops later frames from repeating it. The context must be a
                // FetalMovementActivity, or the cast throws ClassCastException.
                if (data.getLoad() == 1) {
                    if (isMoveLeft) {
                        ((FetalMovementActivity) context).startLoadData(list.get(0).getCdate(),isMoveLeft);
                        data.setLoad(0);
                    }
                    else {
                        ((FetalMovementActivity) context).startLoadData(list.get(list.size() - 1).getCdate(),isMoveLeft);
                        data.setLoad(0);
                    }
                }
                // Values above 160 become 160.01 and values below 0 become -0.01, the only values
                // isRightData accepts outside 0..160. Anything above 120, 160.01 included, then
                // becomes 125. Example: "200" gives a 125-unit bar.
                if (leftTiwen>160){
                    leftTiwen=160.01f;
                }
                if (rightLeftTiwen>160){
                    rightLeftTiwen=160.01f;
                }

                if (leftTiwen<0&&leftTiwen!=0){
                    leftTiwen=-0.01f;
                }
                if (rightLeftTiwen<0){
                    rightLeftTiwen=-0.01f;
                }




                if (leftTiwen>120){
                    leftTiwen=125;
                }
                // A record with normal "0" always gets a 125-unit bar, drawn orange below; other
                // records are teal at their clamped height.
                if (list.get(left).getNormal().equals("0")){
                    leftTiwen=125;
                }

                if (isRightData(leftTiwen)){
                    Log.i("asdasdasfasf","leftTiwen="+leftTiwen);
                    if (list.get(left).getNormal().equals("0")){
                        //柱状图
                        drawColumn(beginX + i * mSpaceX,(leftTiwen - MinCount) * mSpaceY,false,canvas,false);
                    }else {
                        //柱状图
                        drawColumn(beginX + i * mSpaceX,(leftTiwen - MinCount) * mSpaceY,true,canvas,false);
                    }
                }


            }else {
                //柱状图
                drawColumn(beginX + i * mSpaceX,mSpaceY,true,canvas,false);


            }
                            int right = length+i-weiyi-1;
            int rightRight = right+1;
            float rightRightTiwen;
            if (right < length&&right>=0) {
                rightTiwen = Float.parseFloat(list.get(right).getDuring());
            }else {
                rightTiwen=0;
            }
            if (rightRight < length&&rightRight>=0) {
                rightRightTiwen = Float.parseFloat(list.get(rightRight).getDuring());
            }else{
                rightRightTiwen=0;
            }

            // Same clamps and colours as the left side, but the load flag is only checked there.
            if (right < length&&right>=0){

                if (rightTiwen>160){
                    rightTiwen=160.01f;
                }
                if (rightRightTiwen>160){
                    rightRightTiwen=160.01f;
                }

                if (rightTiwen<0&&rightTiwen!=0){
                    rightTiwen=-0.01f;
                }
                if (rightRightTiwen<0){
                    rightRightTiwen=-0.01f;
                }








                if (rightTiwen>120){
                    rightTiwen=125;
                }
                if (list.get(right).getNormal().equals("0")){
                    rightTiwen=125;
                }

                if (isRightData(rightTiwen)){
                    if (list.get(right).getNormal().equals("0")){
                        //柱状图
                        drawColumn(beginX + (-i) * mSpaceX,(rightTiwen - MinCount) * mSpaceY,false,canvas,false);
                    }else {
                        //柱状图
                        drawColumn(beginX + (-i) * mSpaceX,(rightTiwen - MinCount) * mSpaceY,true,canvas,false);
                    }
                }

            }

        }

        float y;
        // corePosition is the record whose slot the centre has reached, and corePositionLeft is
        // the one it moves toward as mMoveDx grows.
        int coreMowan=(int) (mMoveDx/mSpaceX);
        int corePosition=length-(coreMowan)-1;
        int corePositionLeft=corePosition-1;
        Log.i("corePosition", "corePosition="+corePosition);
        float coreTiwen,coreLeftTiwen;
        if (corePosition<length&&corePosition>=0&&corePositionLeft<length&&corePositionLeft>=0) {
            coreTiwen = Float.parseFloat(list.get(corePosition).getDuring());
            coreLeftTiwen = Float.parseFloat(list.get(corePositionLeft).getDuring());

            if (coreTiwen>160){
                coreTiwen=160.01f;
            }
            if (coreLeftTiwen>160){
                coreLeftTiwen=160.01f;
            }

            if (coreTiwen<0&&coreTiwen!=0){
                coreTiwen=-0.01f;
            }
            if (coreLeftTiwen<0&&coreLeftTiwen!=0){
                coreLeftTiwen=-0.01f;
            }

            if (coreTiwen>120){
                coreTiwen=125;
            }
            if (coreLeftTiwen>120){
                coreLeftTiwen=125;
            }
            if (list.get(corePosition).getNormal().equals("0")){
                coreTiwen=125;
            }
            if (list.get(corePositionLeft).getNormal().equals("0")){
                coreLeftTiwen=125;
            }
            if (isRightData(coreLeftTiwen)&&isRightData(coreTiwen)){
                // Between slots, the height is interpolated from the centre record toward its
                // lower neighbour by the fraction scrolled. Example: mSpaceX 100, mSpaceY 2,
                // mMoveDx 230 and heights of 40 and 80 units give 80 + 0.8*30 = 104 px.
                y=getYDataLoaction(((coreLeftTiwen-MinCount)*mSpaceY),((coreTiwen-MinCount)*mSpaceY),mSpaceX*coreMowan,mSpaceX);
            }else if (mMoveDx%mSpaceX==0&&isRightData(coreTiwen)){
                y=(coreTiwen-MinCount)*mSpaceY;
            }else {
                y=mSpaceY *  140;
            }
            if (handler != null) {
                Message message = handler.obtainMessage();
                // The Handler gets the height in units divided by 10 as a Float, plus the record
                // index. Example: 104 px at mSpaceY 2 is 52 units, so obj is 5.2.
                message.obj = (y/mSpaceY)/10+MinCount;
                message.arg1 = corePosition;
                message.sendToTarget();
            }

        }else if (corePosition==0&&list.size()>0){
            // This branch covers the oldest item at centre. Unlike the branch above, it skips the
            // normal flag.
            coreTiwen = Float.parseFloat(list.get(corePosition).getDuring());
            if (coreTiwen>160){
                coreTiwen=160.01f;
            }
            if (coreTiwen<0&&coreTiwen!=0){
                coreTiwen=-0.01f;
            }
            if (coreTiwen>120){
                coreTiwen=125;
            }
            // Only an exact slot position reports the record's height; mid-scroll reports 140
            // units (obj 14).
            if (isRightData(coreTiwen)&&(mMoveDx%mSpaceX==0)){
                y=(coreTiwen-MinCount)*mSpaceY;
            }else {
                y=mSpaceY *  140;
            }
            Log.i("coreTiwen","coreTiwen="+coreTiwen);
            if (handler != null) {
                Message message = handler.obtainMessage();
                // This branch also adds MinCount.
                message.obj = (y/mSpaceY)/10+MinCount;
                message.arg1 = corePosition;
                Log.i("sdafdfsdgsg",corePosition+"    ");
                message.sendToTarget();
            }
        }else {
            // With no usable centre record, the guide line starts one unit above the axis and no
            // message is sent.
            y=mSpaceY;
        }
        //画线
        mPaint.setStrokeWidth(DensityUtil.dip2px(context,1));
        // Dashed guide line through the centre, 10 px on and 10 px off, from the reported height
        // up past the top. The effect is cleared right after so later strokes are solid.
        DashPathEffect Mgap = new DashPathEffect(new float[] {5*2, 5*2, 5*2, 5*2}, 1);
        mPaint.setPathEffect(Mgap);
        mPaint.setColor(Color.parseColor("#42c2db"));
        canvas.drawLine(0,y,0,mViewHight,mPaint);
        mPaint.setPathEffect(null);


        //画线外面的灰色
        drawBothSize(canvas);
    }




    private int rangeColor;
    private float circleInnerRadius;
    private float circleOuterRadius;
    private float circleOuternerSize;

    /**
     * Fills a bar two thirds of a slot wide (mSpaceX/3 each side, in integer division) from the
     * axis up to length pixels. Its final colour comes from yes: teal when true, orange when
     * false.
     */
    private void drawColumn(float x, float length,boolean yes,Canvas canvas,boolean cur) {

        Log.i("drawColumn","drawColumn="+mSpaceX+"dy=");
        Path p5 = new Path();
        p5.moveTo(x-(mSpaceX/3), 0);
        p5.lineTo(x-(mSpaceX/3), length);
        p5.lineTo((mSpaceX/3)+x, length);
        p5.lineTo(x+(mSpaceX/3), 0);
        p5.close();

        mPaint.setStyle(Style.FILL);
        if (cur){
            mPaint.setColor(0xFF15C9B9);
        }else {
            mPaint.setColor(mainColor);
        }
        if (yes){
            mPaint.setColor(0xFF15C9B9);
        }else {
            mPaint.setColor(0xFFF1A64D);
        }
        canvas.drawPath(p5, mPaint);
    }


    /**
     * 画底部灰色
     * @param during
     * @param canvas
     */
    public void drawBackground(float during, Canvas canvas) {
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(0xFFECF6F5);         // 底部背景灰色
        //画矩形
        Path p = new Path();
        // Spans eight slots centred on x 0, from the axis up to during units. Afterwards mPaint is
        // left in stroke style with no shader and full alpha.
        p.moveTo(mSpaceX*4, 0);
        p.lineTo(mSpaceX*4, (during) * mSpaceY);
        p.lineTo(mSpaceX*-4, (during) * mSpaceY );
        p.lineTo(mSpaceX*-4, 0);
        p.close();
        canvas.drawPath(p,mPaint);
        mPaint.setStyle(Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    /**
     * draw data color background  渐变
     *
     * @param beginX
     * @param canvas
     */
    public void drawBackground2(float beginX, int startIndex, int endIndex, float y1, float y2, Canvas canvas) {
        mPaint.setStyle(Style.FILL);
        //两个数据点之间的区域
        Path p = new Path();
        // Outlines the area under the segment from slot startIndex at y1 to slot endIndex at y2,
        // lowered by the stroke width. The gradient covers the whole width but shows only inside
        // this clip, and save/restore keeps the clip off later drawing.
        p.moveTo(mSpaceX*startIndex+beginX, 0);
        p.lineTo(mSpaceX*startIndex+beginX, y1 - mPaint.getStrokeWidth());
        p.lineTo(mSpaceX*endIndex+beginX, y2 - mPaint.getStrokeWidth());
        p.lineTo(endIndex*mSpaceX+beginX, 0);
        p.lineTo(beginX+startIndex*mSpaceX,0);
        p.close();
        canvas.save();
        canvas.clipPath(p);

        drawable.setBounds(-mViewWidth/2,0,mViewWidth/2, getHeight());
        drawable.draw(canvas);
        canvas.restore();

        mPaint.setStyle(Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }


    /**
     * Fills the band from 120 to 160 units across the full width in rangeColor, one half on each
     * side of the centre.
     */
    private void drawRangeBackground(Canvas canvas) {
        mPaint.setColor(rangeColor);
        mPaint.setStyle(Style.FILL);
        canvas.drawRect(0, MaxCount * mSpaceY, -mViewWidth/2, 120 * mSpaceY, mPaint);
        canvas.drawRect(0, MaxCount * mSpaceY, +mViewWidth/2,  120 * mSpaceY, mPaint);

    }

    /**
     * Draws a faded dot of the inner radius at 140 units in whatever colour mPaint holds, then
     * puts alpha back to 255.
     */
    private void drawNoDataCircle(Canvas canvas, float beginX) {
        mPaint.setAlpha(100);
        canvas.drawCircle(beginX, (140) * mSpaceY, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }

    /**
     * Linear interpolation: returns endY when mMoveDx equals startX and startY when it is
     * Xdistanse further on; drawData holds a worked example.
     */
    public float getYDataLoaction(float startY,float endY,float startX,float Xdistanse){
        float lineDistanse=startY-endY;
        float Xeverymove=lineDistanse/Xdistanse;
        float Xmove=mMoveDx-startX;
        float returns=Xeverymove*Xmove+endY;
        return returns;
    }

    /**
     * 初始化所有数据
     *
     * @param data
     */
    public void bindHandler(Handler evenHandler, List<HealthChartDataMod2> data, boolean needInit, boolean isFront) {
        if (needInit) {  // 初始化
            mMoveDx = 0;
            list.clear();
        }
        // Only the first Handler passed is kept; later ones are ignored.
        if (handler == null) {
            handler = evenHandler;
        }
        // Prepending leaves the offset alone, because positions count from the end of list and so
        // the centred record stays centred.
        if (isFront) {  // 从前面插入数据
            list.addAll(0, data);
        }
        else{
            list.addAll(data);
            // Appending moves the offset one slot per new record for the same reason. Example: 10
            // records at offset 200 centre record 7; adding 3 gives offset 500, and 13-5-1 is
            // still 7.
            mMoveDx+= needInit ? 0 : (mSpaceX*data.size());
        }
        drawView();
        postInvalidate();
    }

    /**
     * Prepends data and centres the record whose cdate matches. With several matches the last one
     * wins, and with none the offset is unchanged. Before the first frame sets mSpaceX, the
     * computed offset is 0.
     */
    public void bindHandlerPosition(Handler evenHandler, List<HealthChartDataMod2> data, String cdate) {
        if (handler == null) {
            handler = evenHandler;
        }

            list.addAll(0, data);
        // The offset is counted from the end of list, where data now sits at the front.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCdate().equals(cdate)){
                if (data.get(i).getCdate().equals(cdate)){
                    //滚动到该日期的位置
                    mMoveDx=(mSpaceX*((list.size() - 1)-i));
                }
            }
        }

        drawView();
        postInvalidate();
    }

    /**
     * Empties the list but keeps mMoveDx as it is.
     */
    public void clearData(){
        list.clear();
        drawView();
        postInvalidate();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // First frame that gets a canvas, so drawView measures the view here.
        drawView();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        obtainVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();

                break;
            case MotionEvent.ACTION_MOVE:
                if (mX != event.getX()) {
                    if (mX - event.getX() > 0) {
                        isMoveLeft = false;
                    } else {
                        isMoveLeft = true;
                    }
                    // Dragging right raises mMoveDx and brings lower indices to the centre; the
                    // value is kept within 0..(size-1)*mSpaceX.
                    mMoveDx = mMoveDx - mX + event.getX();
                    if (mMoveDx < 0) {
                        mMoveDx = 0;
                    }
                    if (mMoveDx >= (mSpaceX * (list.size() - 1))) {
                        mMoveDx = (mSpaceX * (list.size() - 1));
                    }
                    mX = event.getX();

                    drawView();

                    postInvalidate();

                }

                break;
            case MotionEvent.ACTION_UP:
                // On release away from a slot boundary, the offset snaps in the drag direction.
                // Example: with mSpaceX 100, an offset of 230 goes to 300 after a rightward drag
                // and to 200 after a leftward one.
                if (mMoveDx/mSpaceX!=(int)(mMoveDx/mSpaceX)){
                    float x;
                    if (!isMoveLeft){
                        x=(float) Math.floor(mMoveDx/mSpaceX);
                    }else {
                        x= (float) Math.ceil(mMoveDx/mSpaceX);
                    }
                    postInvalidate(mMoveDx,x*mSpaceX);
                }

                releaseVelocityTracker();
                break;
            default:
                break;
        }

        // Returning true consumes the event, so the later move and up events of the gesture keep
        // coming to this listener.
        return true;
    }

    /**
     * Moves the offset to endX in two equal steps posted at 0 and 10 ms. For example, 230 to 200
     * goes 215, then 200. Each step adds to the current offset, not to startX. Without a handler, no
     * snap happens.
     */
    public void postInvalidate(float startX,float endX){
        // round is half the distance, so the two steps land on endX only if nothing else changes
        // mMoveDx between them.
        float round = (endX - startX)/2;
        for (int i = 0; i <2; i++) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMoveDx = mMoveDx+round;
                        drawView();
                        postInvalidate();
                    }
                }, 10*i);
            }

        }

    }


    /**
     * release
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * add  event
     *
     * @param event
     */
    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Accepts 0..160 inclusive, plus the exact values 160.01 and -0.01 that the clamps assign. The
     * float equality holds because the clamps store those same literals.
     */
    private boolean isRightData(float f) {
        if (f > 160 || f < 0) {
            if (f == 160.01f || f == -0.01f) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }
}
