/*
 * Draws a horizontally scrollable line chart of DailyDataModel results onto a SurfaceView, with
 * the last list entry under the centre marker when the scroll offset is zero. Touch moves change
 * mMoveDx and repaint at once through drawView. drawView locks the surface canvas and flips it so
 * x grows leftward and y grows upward, then draws the grid, gradient, points and lines, labels and
 * edge masks in that order. Each repaint sends the value and index under the marker to the bound
 * Handler as message 11. Reaching an entry flagged for loading asks MetaHeightBabyActivity for
 * more data, which bindHandler later prepends.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.DailyDataModel;
import com.calladex.nice.healthData.view.MetaHeightBabyActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class HeightBabyDateView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = "TWDateView";

    /**
     * MaxCount + 20 gives the 60 horizontal grid lines, matching the 60 rows that mSpaceY divides
     * the height into.
     */
    private final int MaxCount = 40;
    private final int MinCount = 34;
    /**
     * Set once by bindHandler; it receives the selection messages and runs the snap steps, so
     * without it neither happens.
     */
    private Handler handler;
    private Context mcontext;
    private int colorLineDark = 0;
    private int colorLineLight = 0;
    private int colorCircle = 0;
    private int colorText = 0;
    private SurfaceHolder holder; //SurfaceView是使用SurfaceHolder.Callback监听器来监听图形的绘制过程
    private Paint mPaint;
    private int mViewWidth; /*整个view的宽度 和 高度*/
    private int mViewHight;
    /**
     * Never below 0; 0 puts the last list entry under the centre marker, and each further mSpaceX
     * of offset moves one entry toward the list start.
     */
    private float mMoveDx = 0;//画布已经向barwidth方向偏移的像素
    private int mColorGradient1;
    private int mColorGradient2;
    /**
     * Last touch x, used to turn each move event into a delta.
     */
    private float mX = 0;

    /**
     * True when the latest move went rightward, which makes release snap up with ceil instead of
     * down with floor.
     */
    private boolean isMoveLeft = false; //滚动时判断滚动方向

    /**
     * Set once in drawView from integer divisions of the view size by 8 and 60, so remainder
     * pixels are dropped.
     */
    private float mSpaceX; /*表格中每个小格子的宽度 和高度*/
    private float mSpaceY;
    private final int mCountsofSizeSpacey = 8; /*纵向竖着的格子数量*/


    private float circleInnerRadius;
    private float circleOuterRadius;
    private float circleOuternerSize;

    private List<DailyDataModel> list;
    /**
     * widths[0] holds the measured width of "8" at text size 18 and is used only to nudge label
     * positions.
     */
    private float[] widths = {0, 0};

    /**
     * getdate clamps plotted results to this range; results at or above MAX_RESULT are also drawn
     * red on the positive-x side.
     */
    private float MIN_RESULT = 0;
    private float MAX_RESULT = 100;

    public HeightBabyDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HeightBabyDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeightBabyDateView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Returns to the last list entry and repaints at once.
     */
    public void initToday() {
        mMoveDx = 0;
        drawView();
        postInvalidate();
    }

    /**
     * Height for points without data, 15 rows, reset at the start of each drawDate.
     */
    float dyDefault = 0;


    /**
     * 画横竖线
     */
    public void drawLineXY(Canvas canvas) {
        // Draws vertical lines at column spacing shifted by the scroll remainder, so they slide
        // with the data, kept between -3.5 and 3.25 columns; then 60 horizontal rows across the
        // same width.
        mPaint.setColor(colorLineDark);
        mPaint.setStrokeWidth(2);

        float dxMin = -3.5f * mSpaceX;
        float dxMax = 3.25f * mSpaceX;

        // Java % keeps the dividend's sign, so this lies in (-mSpaceX, 0]; with mSpaceX 100 and
        // offset 230 it is -30.
        float dxMinFromMoveDx = -mMoveDx % mSpaceX;
        for (int i = 0; i <= 4; i++) {
            if (dxMinFromMoveDx + i * mSpaceX < dxMax) {
                canvas.drawLine(dxMinFromMoveDx + i * mSpaceX, 0, dxMinFromMoveDx + i * mSpaceX + 0, mViewHight, mPaint);
            }
            if (i != 0 && dxMinFromMoveDx + (-i) * mSpaceX > dxMin)//i != 0 判断
                canvas.drawLine(dxMinFromMoveDx + (-i) * mSpaceX, 0, dxMinFromMoveDx + (-i) * mSpaceX + 0, mViewHight, mPaint);
        }

        //画横线
        float a1 = -3.5f * mSpaceX;
        float b1 = 3.25f * mSpaceX;


        for (int i = 0; i < MaxCount + 20; i++) {

            // Rows 0, 10, 20 and so on line up with the labels 0, 20, 40 from drawText, since one
            // row is two result units.
            if (i % 10 == 0) {
                mPaint.setColor(colorLineDark);
            } else {
                mPaint.setColor(colorLineLight);
            }
            canvas.drawLine(0, i * mSpaceY, a1, i * mSpaceY, mPaint);
            canvas.drawLine(0, i * mSpaceY, b1, i * mSpaceY, mPaint);
        }
    }


    /**
     * Draws up to five entries on each side of the centre plus the marker. For column i, index len
     * - toDrawList - i - 1 sits i columns toward positive x and index len - toDrawList + i - 1
     * sits i columns toward negative x, so column 0 is drawn by both halves.
     */
    public void drawDate(Canvas canvas) {
        dyDefault = 15 * mSpaceY;
        int len = list.size();
        float dy;

        float moveDxFromMSpaceX = -mMoveDx % mSpaceX;
        int toDrawList = (int) (Math.floor(mMoveDx / mSpaceX));

        mPaint.setStyle(Paint.Style.STROKE);
        /**
         * draw five Circle and Line at the first time
         */
        for (int i = 0; i <= 4; i++) {
            mPaint.setColor(colorCircle);
            // entries below the selected index, drawn at positive x
            float dy1;
            DailyDataModel bu;
            // Example: len 10, offset 250 and mSpaceX 100 give toDrawList 2, so i 0 draws index 7
            // and i 1 draws index 6.
            int selectedRightIndex = len - toDrawList - i;
            if (selectedRightIndex - 1 < len && selectedRightIndex - 1 >= 0) {
                bu = list.get(selectedRightIndex - 1);
                // The flag is cleared right after the request, so a marker asks only once although
                // drawDate runs on every move.
                if (bu.isLoad()) {
                    // reaching a load marker asks the activity for more data
                    ((MetaHeightBabyActivity) mcontext).requestData();
                    bu.setLoad(false);
                }

                if (bu.getResult() >= MAX_RESULT) {
                    mPaint.setColor(Color.RED);
                    // A result maps to y as result * mSpaceY / 2, so 100 reaches 50 rows above the
                    // origin, the top of the view.
                    dy1 = (MAX_RESULT - 0) * mSpaceY / 2;
                } else {
                    mPaint.setColor(colorCircle);
                    dy1 = (bu.getResult() - 0) * mSpaceY / 2;
                }

                // A line is drawn only when this entry and its neighbour both have a result above
                // 0; the white fill then hides the part of the line inside the ring.
                if (isRight(bu)) {
                    if (selectedRightIndex - 2 < len && selectedRightIndex - 2 >= 0
                            && isRight(list.get(selectedRightIndex - 2))) {
                        DailyDataModel bu2 = list.get(selectedRightIndex - 2);
                        // draw background and black line
                        dy = (getdate(bu2) - 0) * mSpaceY / 2;
                        drawBackground(moveDxFromMSpaceX, i, i + 1, dy1, dy, canvas);
                        canvas.drawLine(i * mSpaceX + moveDxFromMSpaceX, dy1, (i + 1) * mSpaceX + moveDxFromMSpaceX, dy, mPaint);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(i * mSpaceX + moveDxFromMSpaceX, dy1, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);//用于清除多余的线
                        mPaint.setColor(colorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                        Log.d("metaData", "dy2=" + dy);
                        Log.d("metaData", "dy1=" + dy1);
                        Log.d("metaData", "tizhong=" + list.get(selectedRightIndex - 2).getResult());

                    }
                    canvas.drawCircle(i * mSpaceX + moveDxFromMSpaceX, dy1, circleInnerRadius, mPaint);
                }

                else {
                    drawNodateCircle(canvas, i * mSpaceX + moveDxFromMSpaceX);
                }
            }



            // entries from the selected index upward, drawn at negative x
            float dy2;
            DailyDataModel rightWithCurrentPosition;
            int selectedLeftIndex = len - toDrawList + i;
            if (len > selectedLeftIndex - 1 && selectedLeftIndex - 1 >= 0) {

                rightWithCurrentPosition = list.get(selectedLeftIndex - 1);
                if (rightWithCurrentPosition.getResult() > MAX_RESULT) {
                    mPaint.setColor(Color.RED);
                    dy2 = (MAX_RESULT) * mSpaceY / 2;
                } else {
                    mPaint.setColor(colorCircle);
                    dy2 = (rightWithCurrentPosition.getResult() - 0) * mSpaceY / 2;
                }

                if (isRight(rightWithCurrentPosition)) {
                    if (len > selectedLeftIndex && selectedLeftIndex >= 0 && isRight(list.get(selectedLeftIndex))) {
                        DailyDataModel bu2 = list.get(selectedLeftIndex);
                        // draw background and black line
                        dy = (getdate(bu2) - 0) * mSpaceY / 2;
                        drawBackground(moveDxFromMSpaceX, -i, -(i + 1), dy2, dy, canvas);
                        canvas.drawLine(moveDxFromMSpaceX - i * mSpaceX, dy2, moveDxFromMSpaceX - (i + 1) * mSpaceX, dy, mPaint);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(-i * mSpaceX + moveDxFromMSpaceX, dy2, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);//用于清除多余的线
                        mPaint.setColor(colorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                        Log.d("metaData", "dy2=" + dy);
                        Log.d("metaData", "dy1=" + dy2);
                        Log.d("metaData", "tizhong=" + list.get(selectedLeftIndex).getResult());

                    }
                    canvas.drawCircle(-i * mSpaceX + moveDxFromMSpaceX, dy2, circleInnerRadius, mPaint);
                }

                else {
                    drawNodateCircle(canvas, -i * mSpaceX + moveDxFromMSpaceX);
                }
            }
        } //end draw five Circle and Line

        dy = 15 * mSpaceY;
        int selectDate = (int) (mMoveDx / mSpaceX);
        int head = len - selectDate;
        int selectedIndex;
        selectedIndex = head - 1;
        if (selectedIndex < len && selectedIndex >= 0 &&
                selectedIndex - 1 < len && selectedIndex - 1 >= 0) {
            // Now head is selectedIndex - 1 and head + 1 is selectedIndex. Example: mSpaceX 100
            // and len 10; at offset 200 selectDate is 2 and the marker sits on index 7, and at 250
            // getY gives the midpoint between the y values of 7 and 6.
            head = head - 2;
            // interpolate between the two neighbouring points while scrolling
            if (isRight(list.get(head)) && isRight(list.get(head + 1)))
                dy = getY((getdate(list.get(head)) - 0) * mSpaceY / 2,
                        (getdate(list.get(head + 1)) - 0) * mSpaceY / 2, selectDate * mSpaceX, mSpaceX);
            else if ((mMoveDx % mSpaceX == 0) && isRight(list.get(head + 1)))
                dy = (getdate(list.get(head + 1)) - 0) * mSpaceY / 2;
            else
                dy = 15 * mSpaceY;
            if (handler != null) {
                // report the selected value and index
                Message msg = handler.obtainMessage();
                msg.what = 11;
                // Converts y back to a result and rounds it. For example, result 37 gives 18.5
                // rows, which is reported as 37. With no data, dy stays at 15
                // rows, so 30 is reported.
                msg.obj = Math.round(dy / mSpaceY * 2) + 0;
                // arg1 equals selectedIndex, the entry whose column the offset has most recently
                // reached.
                msg.arg1 = head + 1;
                msg.sendToTarget();
            }
        } else if (len > 0 && selectedIndex == 0)//刚开始，或者超过头时
        {
            // Reached at the first entry, which has no earlier neighbour, so its point is used
            // only when the offset sits exactly on its column.
            if (isRight(list.get(selectedIndex)) && mMoveDx % mSpaceX == 0)
                dy = (getdate(list.get(selectedIndex)) - 0) * mSpaceY / 2;
            else
                dy = 15 * mSpaceY;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 11;
                msg.obj = Math.round(dy / mSpaceY * 2) + 0;
                msg.arg1 = selectedIndex;
                msg.sendToTarget();
            }
        }  //selected Data
        /*当前选中的原点*/
        mPaint.setStyle(Paint.Style.FILL);
        // The marker always stays at x 0, the centre; only its height follows the data.
        canvas.drawCircle(0, dy, circleInnerRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // drawLineXY sets the stroke width back to 2 at the start of the next frame.
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, dy, circleOuterRadius, mPaint);

        //draw bothside rect
        drawBothSize(canvas);
    }

    public boolean isRight(DailyDataModel dailyDataModel) { /*判断有没有数据*/
        // An entry counts as having data only when its result is above 0; zero or negative results
        // get the faint placeholder circle.
        return dailyDataModel.getResult() > 0;
    }

    /* 判断数据 */
    public float getdate(DailyDataModel dailyDataModel) {

        // Clamps to [MIN_RESULT, MAX_RESULT] for plotting, so 120 becomes 100 and -5 becomes 0.
        if(dailyDataModel.getResult() > MAX_RESULT){
            return MAX_RESULT;
        } else if (dailyDataModel.getResult() < MIN_RESULT){
            return MIN_RESULT;
        } else {
            return dailyDataModel.getResult();
        }
    }

    //draw Circle when At the no data point
    public void drawNodateCircle(Canvas canvas, float dx) {
        // Uses the current paint style and colour at alpha 100, then restores full opacity so
        // later drawing is not faded.
        mPaint.setAlpha(100);
        canvas.drawCircle(dx, dyDefault, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }


    /**
     * @param list update surface view
     */
    public void updateView(List<DailyDataModel> list) {
        // Swaps in the given list reference; the surface itself is repainted only by drawView.
        this.list = list;
        postInvalidate();
    }


    /**
     * draw gradient
     */
    public void drawBackground(float dxFromMoveDx, int index1, int index2, float dy1, float dy2, Canvas canvas) {
        // The gradient runs from y 0 to the higher of the two heights, over a fixed area from -4
        // to 3 columns and 10 to 40 rows at alpha 100. Shader, style and alpha are reset
        // afterwards so later strokes are plain.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, dy1 > dy2 ? dy1 : dy2, new int[]{mColorGradient2, mColorGradient1}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(100);


        Path path = new Path();
        path.moveTo(-4 * mSpaceX, 10 * mSpaceY);
        path.lineTo(-4 * mSpaceX, 40 * mSpaceY);
        path.lineTo(3 * mSpaceX, 40 * mSpaceY);
        path.lineTo(3 * mSpaceX, 10 * mSpaceY);
        path.close();
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    public void drawBothSize(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        // Drawn last so white covers anything that spilled past the grid on either side.
        canvas.drawRect(4 * mSpaceX, 0, 3.25f * mSpaceX, mViewHight, mPaint);
        canvas.drawRect(-3.5f * mSpaceX, 0, -4 * mSpaceX, mViewHight, mPaint);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Paints the first frame once a canvas can be locked; before this, lockCanvas gives null
        // and drawView returns early.
        drawView();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    //enable get y value of any x value in given range
    public float getY(float y1, float y2, float ox, float allOx) {
        // Linear interpolation on the current offset: at mMoveDx equal to ox it returns y2, one
        // allOx later y1. With y1 40, y2 20, ox 200, allOx 100 and offset 250 it returns 30.
        return y2 + (y1 - y2) / allOx * (mMoveDx - ox);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void clearList() {
        if (list != null) {
            list.clear();
        }
    }

    public void initView(Context context) {
        mcontext = context;
        colorLineLight = context.getResources().getColor(R.color.twxylineqianse);
        colorLineDark = context.getResources().getColor(R.color.twxylineshense);
        colorCircle = context.getResources().getColor(R.color.twxycircle);
        colorText = context.getResources().getColor(R.color.twxylinetext);
        mColorGradient1 = context.getResources().getColor(R.color.gradientcolor1);
        mColorGradient2 = context.getResources().getColor(R.color.gradientcolor2);

        circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 6);/*设置圆的半径*/
        circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 14);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4);

        mPaint = new Paint(); /*创建画笔*/
        mPaint.setTextSize(18);
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true); //设置抗锯齿
        holder = this.getHolder(); /*获得SurfaceHolder对象*/

        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);//画笔样式。此处设置为圆形
        // Starts empty so bindHandler can prepend into it.
        list = new ArrayList<DailyDataModel>();
        setOnTouchListener(this);


        // Normally does nothing here because the surface is not created yet.
        drawView();
        postInvalidate();
    }

    public void drawView() {
        Canvas canvas = holder.lockCanvas();  //先锁定当前surfaceView的画布
        if (canvas == null) return;
        // Sizes are taken on the first successful draw only and never measured again.
        if (mViewWidth == 0) {
            mViewWidth = getWidth();
            mViewHight = getHeight();
            // Example: 1080 by 1920 pixels gives mSpaceX 135 and mSpaceY 32.
            mSpaceX = mViewWidth / mCountsofSizeSpacey;
            mSpaceY = mViewHight / 60;
        }
        canvas.drawColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);

        // After this, canvas x grows to the left and y grows upward, with the origin at the
        // horizontal centre 10 rows above the bottom; the grid and chart drawing rely on this
        // frame.
        canvas.translate(mViewWidth / 2, mViewHight - 10 * mSpaceY);
        canvas.rotate(180,0,0);
        drawLineXY(canvas);
        // The gradient here spans 0 to 30 rows.
        drawBackground(mMoveDx, -mViewWidth / 2, 0, 10 * mSpaceY, 30 * mSpaceY, canvas);

        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        drawDate(canvas);
        drawText(canvas);
        drawBothSize(canvas);

        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A down event on a screen edge is ignored, so no drag starts from it.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float mv = 0;
                // Snaps only when the offset is off a column boundary. Example: mSpaceX 100 and
                // offset 230 snap to 300 after a rightward move and to 200 after a leftward one.
                if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX)) {
                    if (isMoveLeft == false)
                        mv = (float) Math.floor(mMoveDx / mSpaceX);
                    else
                        mv = (float) Math.ceil(mMoveDx / mSpaceX);
                    postInvalidate(mMoveDx, mv * mSpaceX);
                }
                break;

            case MotionEvent.ACTION_MOVE: /*移动事件*/
                if (mX != event.getX()) {
                    if (mX - event.getX() > 0) //若果向左拖动，给取反
                        isMoveLeft = false;
                    else
                        isMoveLeft = true;
                    // Moving the finger right raises the offset and shows earlier entries; only
                    // the lower bound of 0 is enforced.
                    mMoveDx = mMoveDx - mX + event.getX();
                    if (mMoveDx < 0)   //如果出去左边缘
                        mMoveDx = 0;
                    mX = event.getX();
                    drawView();
                    postInvalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /*
	 * 画X轴对应的数字
	 */
    public void drawText(Canvas canvas) {
        mPaint.setColor(colorText);
        mPaint.setTextSize(20);
        // Turns the canvas upright for text, so here y grows downward and the date offset uses
        // +mMoveDx % mSpaceX, mirroring drawDate; the canvas stays this way for drawBothSize.
        canvas.rotate(180,0,0);
        //y轴 纵向
        for (int i = 0 ; i <=5 ; i++){
            // Labels 0 to 100 in steps of 20 sit every 10 rows above the origin, matching two
            // result units per row.
            canvas.drawText((i*20)+"" ,mSpaceX*-3.5f,-i*10*mSpaceY+widths[0]/2,mPaint);
        }
        int len = list.size();
        float moveDxFromMSpaceX = mMoveDx % mSpaceX;
        int toDrawList = (int) (Math.floor(mMoveDx / mSpaceX));

        for (int i = 0; i <= 4; i++) {
            int selectedRightIndex = len - toDrawList;
            if (selectedRightIndex - i - 1 < len && selectedRightIndex - i - 1 >= 0) {//判断超过边界

                // getCtime must parse as a long, otherwise Long.parseLong throws
                // NumberFormatException.
                String titleText = TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(selectedRightIndex - i - 1).getCtime()));
                canvas.drawText(titleText, moveDxFromMSpaceX - i * mSpaceX - widths[0] * 2,mSpaceY * 2.5f + widths[0] / 2,mPaint);
            }
            if (selectedRightIndex + i - 1 < len && selectedRightIndex + i - 1 >= 0) {
                String titleText = TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(selectedRightIndex + i - 1).getCtime()));
                canvas.drawText(titleText, moveDxFromMSpaceX + i * mSpaceX - widths[0] * 2,mSpaceY * 2.5f + widths[0] / 2,mPaint);
            }
        }
    }

    public void bindHandler(Handler handler, List<DailyDataModel> list) {
        // Only the first handler is kept; later calls just add data.
        if (this.handler == null) {
            this.handler = handler;
        }
        // Positions are counted from the list end, so prepending older data leaves the centred
        // entry in place.
        this.list.addAll(0, list);
        drawView();
        postInvalidate();
    }

    public void postInvalidate(final float mMoveDx, final float mv) {
        // Halves the distance to the target and posts two steps at 0 and 10 ms, each adding one
        // half; from 230 to 300 they reach 265, then 300. Each step adds to the field as it stands
        // when it runs.
        final float dxBase = (mv - mMoveDx) / 2;

        for (int i = 0; i < 2; i++)
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HeightBabyDateView.this.mMoveDx = HeightBabyDateView.this.mMoveDx + dxBase;
                        drawView();
                        HeightBabyDateView.this.postInvalidate();
                    }
                }, i * 10);
            }
    }
}
