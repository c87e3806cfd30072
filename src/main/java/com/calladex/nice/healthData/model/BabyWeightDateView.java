/*
 * Draws a gridded chart on a SurfaceView, with value labels down the left side and date labels
 * from a list of daily entries under the columns. Each redraw locks the canvas, paints it white,
 * draws the grid, adds labels when data exists and posts the frame. Redraws happen on surface
 * creation, in addData and during horizontal drags. A drag sets moveXSpace, a whole-column offset
 * that picks which entries label the columns, and moveX, the raw pixel distance that shifts those
 * labels sideways.
 */
package com.calladex.nice.healthData.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.utils.SociaxUIUtils;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class BabyWeightDateView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private SurfaceHolder mHolder; // 句柄
    Canvas canvas;

    private int mSpaceX;//x轴坐标间隔
    private int mSpaceY;//y轴坐标间隔
    private Paint mPaint;

    private List<DailyDataModel> mList;//数据源
    private float[] widths = new float[2];
    private int mNumOfX = 8;//显示x轴坐标点数量
    private int mNumOfY = 6;//显示y轴坐标点数量

    private int minYNum = 20;//y轴最小坐标
    private int numAddOfY = 20;//y轴相邻坐标的差值

    private int darkColor;//深色线
    private int lightColor;//浅色线

    private int textColor;//文字颜色
    private int textSize;//文字大小

    private int mViewWidth;//控件宽
    private int mViewHeight;//控件高
    private float mDownX;
    private float mUpX;
    int numOfXLine;
    private int moveXSpace = 0;
    private int mDownXSpace = 0;

    final String TAG = "dataView";

    public BabyWeightDateView(Context context) {
        super(context);
        initView();
    }

    public BabyWeightDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BabyWeightDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The Paint is shared by every drawing step, so each step sets its own color, size and style
     * before drawing.
     */
    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true); //设置抗锯齿
        mPaint.setTextSize(18.0f);//设置文字大小
        mPaint.getTextWidths("8", widths);
        mPaint.setStrokeCap(Paint.Cap.ROUND); //设置线帽为圆角
        mHolder = getHolder();// 绑定SurfaceView，取得SurfaceHolder对象
        mHolder.addCallback(this);// SurfaceView添加回调
        this.setOnTouchListener(this);
        darkColor = getContext().getResources().getColor(R.color.twxylineshense);
        lightColor = getContext().getResources().getColor(R.color.twxylineqianse);
        textColor = getContext().getResources().getColor(R.color.twxylinetext);
        textSize = SociaxUIUtils.dip2px(getContext(), 12);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        drawView();
    }

    private void drawView() {
        Log.d(TAG, "drawView");
        // lockCanvas gives null before the surface exists, for example when addData runs first,
        // and the draw is then skipped.
        canvas = mHolder.lockCanvas();// 关联Canvas
        if (canvas == null) {//防止崩溃
            Log.d(TAG, "canvas==null");
            return;
        }
        // Sizes are read once, on the first draw while mViewWidth is still 0. For an 800 x 600
        // view, mSpaceX is 800 / 8 = 100 and mSpaceY is 600 / 6 / 10 = 10.
        if (mViewWidth == 0) {
            mViewWidth = getWidth(); //获取控件宽度
            mViewHeight = getHeight(); //获取控件高度
            mSpaceX = mViewWidth / mNumOfX; //间隔长度
            mSpaceY = mViewHeight / mNumOfY / 10; //间隔高度,每两个坐标点之间10个格子
        }

        canvas.drawColor(Color.WHITE);
        drawXY();

        if (mList == null) {
            mHolder.unlockCanvasAndPost(canvas);
            return;
        }
        drawText();

        mHolder.unlockCanvasAndPost(canvas);
        postInvalidate();
    }

    //添加新的数据
    public void addData(List<DailyDataModel> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // New entries go to the front, so index 0 holds the latest batch and older entries move to
        // higher indices.
        mList.addAll(0, list);
        drawView();
    }

    float moveX;
    /**
     * 绘制文字
     */
    private void drawText() {
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        // half is 4 with eight columns. Slot i + 1 shows index 3 - i + moveXSpace, so at offset 0
        // slots 1 to 4 show indices 3, 2, 1 and 0.
        int half = (mNumOfX+1) / 2;
        int size = mList.size();
        Log.d(TAG, "moveXSpace" + moveXSpace);
        //绘制x轴时间

        for (int i = 0; i < half; i++) {
            int j = half - i - 1 + moveXSpace;
            if (j >= size) {
                break;
            }
            // getCtime must be a whole-number string, or Long.parseLong throws
            // NumberFormatException.
            long time = Long.parseLong(mList.get(j).getCtime());
            String testTime = TimeHelper.getStandardTimeWithDay(time);
            // Each label is centred on its slot's vertical line, shifted by the raw drag distance,
            // and set three rows below the bottom grid line.
            canvas.drawText(testTime, mSpaceX * (i + 1) - mPaint.measureText(testTime) / 2 + moveX,
                    (numOfXLine + 3) * mSpaceY, mPaint);
        }

        // Draws up to four extra labels, for indices moveXSpace - 3 to moveXSpace, one slot apart
        // from the rightmost slot onward. Indices outside the list are skipped.
        if (moveXSpace > 0) {
            int test = 3;
            for (int i = 0; i <= test; i++) {
                int j = moveXSpace - i;
                if (j >= 0 && j < size) {
                    long time = Long.parseLong(mList.get(j).getCtime());
                    String testTime = TimeHelper.getStandardTimeWithDay(time);
                    canvas.drawText(testTime, mSpaceX * (half + i) + moveX
                                    - mPaint.measureText(testTime) / 2,
                            (numOfXLine + 3) * mSpaceY, mPaint);
                }
            }
        }
        for (int i = 0; i < mNumOfY; i++) {
            // Labels start at minYNum and rise by numAddOfY. Label i sits on row (6 - i) * 10 - 5,
            // so 20 lands on row 55 and 120 on row 5, each on a dark line.
            String valueString = "" + (minYNum + i * numAddOfY);
            canvas.drawText(valueString, mSpaceX - mPaint.measureText(valueString) - 10,
                    ((mNumOfY - i) * 10 - 5) * mSpaceY, mPaint);
        }
    }

    //绘制坐标
    private void drawXY() {
        Log.d(TAG, "drawXY");
        mPaint.setStyle(Paint.Style.FILL); //填充模式
        mPaint.setStrokeWidth(2);
        // Rows 1 to 55 are drawn. Rows where (i + 5) % 10 is 0, that is 5, 15 and so on up to 55,
        // are dark and carry the value labels.
        numOfXLine = 10 * mNumOfY - 5;
        for (int i = 0; i <= numOfXLine; i++) {
            if ((i + 5) % 10 == 0) {
                mPaint.setColor(darkColor);
            } else {
                mPaint.setColor(lightColor);
            }
            if (i > 0) {
                canvas.drawLine(mSpaceX, mSpaceY * i, mViewWidth - mSpaceX, mSpaceY * i, mPaint);
            }
        }

        // Vertical lines at columns 1 to 7 run from the top to row 55. Column 0 stays free for the
        // value labels.
        for (int i = 0; i < mNumOfX; i++) {
            if (i > 0) {
                mPaint.setColor(darkColor);
                canvas.drawLine(i * mSpaceX, 0, i * mSpaceX, mSpaceY * numOfXLine, mPaint);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    public boolean onTouch(View v, MotionEvent event) {
        // A press that starts at a screen edge is not consumed, so the view gets no further events
        // from that gesture.
        if((event.getAction() == MotionEvent.ACTION_DOWN)
                && (event.getEdgeFlags() != 0)){
                //判断手势开始的位置是否是从边缘开始
            return false;
        }else{

            //具体的手势响应方法
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下

                    // Saving the offset at press time lets a new drag continue from where the
                    // previous one stopped.
                    mDownX = event.getX();
                    mDownXSpace = moveXSpace;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float moveUpX = event.getX();
                    moveX = moveUpX - mDownX;
                    Log.d(TAG, "moveX" + moveX);
                    // Each MOVE sets the offset to its value at the down point plus the distance
                    // from the down point, rounded to whole columns. For example, 160 px with
                    // mSpaceX 100 gives floor(1.6 + 0.5) = 2 columns.
                    moveXSpace = mDownXSpace + (int) Math.floor(moveX / mSpaceX + 0.5);
                    // The first MOVE after construction always takes the else branch, as does any
                    // drag that would push the offset below 0. In both cases the offset is held at
                    // 0 and nothing is redrawn.
                    if (moveXSpace >= 0 && !isFirst) {
                        canMoveRight = true;
                    } else {
                        isFirst = false;
                        canMoveRight = false;
                        moveXSpace = 0;
                    }
                    if (canMoveRight) {
                        drawView();
                    }
                    break;
                case MotionEvent.ACTION_UP:// 离开
                    int temp2 = moveXSpace;
                    break;
            }
            return true;
        }

    }
    private boolean canMoveRight = false;//是否可以向右移动
    private boolean isFirst = true;

}
