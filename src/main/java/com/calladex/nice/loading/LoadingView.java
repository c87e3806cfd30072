/*
 * Draws an animated spinner on a transparent SurfaceView from a background thread. It draws a dark
 * arc whose start angle and sweep follow cubic Bézier curves, and a cyan center dot whose alpha
 * fades in and out. Creating the surface starts the thread, and destroying it stops and joins the
 * thread. show and hide set the current thread's running flag and the view's visibility. Each
 * frame locks the canvas, clears it, draws and posts, then adds TIME_IN_FRAME to mCurrentTime; one
 * cycle spans 1000 ms of that counter.
 */
package com.calladex.nice.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calladex.nice.utils.LogUtils;

public class LoadingView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Milliseconds added to the clock each frame and slept between frames, giving roughly 33
     * frames per cycle.
     */
    public static final int TIME_IN_FRAME = 30;
    private SurfaceHolder mHolder;
    private Context mContext;
    private ViewThread mThread;
    private Paint mRotatePaint, mShakePaint;
    /**
     * Smaller of width and height, fixed on the first frame with a non-zero size.
     */
    private float mSide;
    /**
     * Null until the first sized frame; the inset keeps the arc's stroke inside the square.
     */
    private RectF mRectF;
    /**
     * Animation clock in milliseconds, changed only on the drawing thread.
     */
    private int mCurrentTime;

    private class ViewThread extends Thread {
        private LoadingView loadingView;
        /**
         * Volatile because the UI thread sets it in surfaceDestroyed, show and hide while run
         * reads it.
         */
        private volatile boolean isRunning;

        private ViewThread(LoadingView loadingView) {
            this.loadingView = loadingView;
        }

        @Override
        public void run() {
            while (isRunning) {
                try {
                    loadingView.drawView();
                    loadingView.updateCurrentTime();
                    Thread.sleep(TIME_IN_FRAME);
                } catch (Exception e) {
                    LogUtils.e("LoadingView", "failed to run the thread!");
                }
            }
        }
    }


    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        //使用软件层绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRotatePaint = new Paint();
        mRotatePaint.setColor(Color.parseColor("#2a2c2e"));
        mRotatePaint.setAntiAlias(true);//抗锯齿
        mRotatePaint.setStyle(Paint.Style.STROKE);//空心
        mRotatePaint.setDither(true);
        mRotatePaint.setStrokeCap(Paint.Cap.ROUND);//设置线帽形状

        mShakePaint = new Paint();
        mShakePaint.setColor(Color.parseColor("#42c2db"));
        mShakePaint.setAntiAlias(true);
        mShakePaint.setStyle(Paint.Style.FILL);
        mShakePaint.setDither(true);
        mShakePaint.setStrokeCap(Paint.Cap.ROUND);

        mHolder = getHolder();
        mHolder.addCallback(this);
        //背景透明,并置于其它所有窗口层之上
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    private void drawView() {
        Canvas canvas = null;
        canvas = mHolder.lockCanvas();
        // lockCanvas returns null when the surface is not ready; the frame is skipped, but the
        // clock still advances.
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (null == mRectF) {
            float length = Math.min(getHeight(), getWidth());
            // A zero size means layout has not happened yet; the canvas must still be posted to
            // release the lock.
            if (0 == length) {
                mHolder.unlockCanvasAndPost(canvas);
                return;
            }
            mRectF = new RectF();
            mSide = length;
            // Example: a 150 px side gives stroke 10, a rect from 10 to 140, an arc paint width of
            // 20 and a dot 40 px wide.
            float strokeSize = length / 15f;
            mRectF.left = strokeSize;
            mRectF.right = mRectF.bottom = length - strokeSize;
            mRectF.top = strokeSize;
            mRotatePaint.setStrokeWidth(strokeSize * 2);
            mShakePaint.setStrokeWidth(length * 20f / 75f);
        }
        //the interpolated times
        float interpolatedTime = mCurrentTime / 1000f;
        // Past 1000 ms the clock resets to 0, but this frame is drawn at t = 1; for example, 1020
        // ms draws the final pose.
        if (interpolatedTime > 1f) {
            mCurrentTime = 0;
            interpolatedTime = 1f;
        }
        // Curve from (0,0) to (1,1); its y drives the rotation and its x feeds the sweep.
        Vector c1_rotate = new Vector(0.45f, 0f);
        Vector c2_rotate = new Vector(0f, 1f);
        Vector p1_rotate = new Vector(0f, 0f);
        Vector p2_rotate = new Vector(1f, 1f);
        Vector interpolatedPoint = BezierUtil.bezier3(interpolatedTime, c1_rotate,
                c2_rotate, p1_rotate, p2_rotate);
        //圈旋转到的起始角度
        float angle = (360 * interpolatedPoint.y + 45) * -1;
        //弧线扫过的角度
        float sweep = getSweepAngle(interpolatedTime, interpolatedPoint.x);
        // Example at t = 0.5: the point is about (0.294, 0.5), so angle = −225°, and the sweep is
        // about −102.5°, drawn counter-clockwise from the start.
        canvas.drawArc(mRectF, angle, sweep, false, mRotatePaint);
        // Alpha curves: the first runs in y from 0 to 1 and the second from 1 to 0, and both give
        // y = 0.5 at t = 0.5, so the switch at mid-cycle has no jump and the alpha is 0 at both
        // ends.
        Vector c1_center = new Vector(0.39f, 0);
        Vector c2_center = new Vector(0.14f, 1);
        Vector p1_center = new Vector(0, 0);
        Vector p2_center = new Vector(0.5f, 1);
        Vector decimalCenter = BezierUtil.bezier3(interpolatedTime, c1_center, c2_center, p1_center,
                p2_center);
        Vector c1_center2 = new Vector(0.15f, 0);
        Vector c2_center2 = new Vector(0.24f, 1);
        Vector p1_center2 = new Vector(0.5f, 1);
        Vector p2_center2 = new Vector(1, 0);
        Vector decimalCenter2 = BezierUtil.bezier3(interpolatedTime, c1_center2, c2_center2,
                p1_center2, p2_center2);
        // Uses mSide rather than the current size, so later frames keep the geometry of the first
        // sized frame.
        float side = mSide;
        //确保在View中央.
        float centerXY = side / 2;
        //按时间改变中心点的透明度
        mShakePaint.setAlpha((int) ((interpolatedTime < 0.5 ? decimalCenter.y : decimalCenter2.y) * 255));
        //保证大圆小圆的中心为圈的中心
        canvas.drawPoint(centerXY, centerXY, mShakePaint);
        mHolder.unlockCanvasAndPost(canvas);
        postInvalidate();
    }

    /**
     * 求出相应的bezier曲线上的时间t时会对应的它的x值
     *
     * @param time           时间
     * @param bezierMaskFunX 对应贝塞尔的x值
     * @return 曲线
     */
    private float getSweepAngle(float time, float bezierMaskFunX) {
        Vector c1_sweep = new Vector(0.64f, 0);
        Vector c2_sweep = new Vector(0, 1);
        Vector p1_sweep = new Vector(0, 0);
        Vector p2_sweep = new Vector(1, 1);

        Vector interpolatedSweepPoint = BezierUtil.bezier3(time, c1_sweep, c2_sweep, p1_sweep,
                p2_sweep);
        //min sweep angle 0.1 degree
        return (bezierMaskFunX - interpolatedSweepPoint.x) * 1440f + 0.1f;
    }

    private void updateCurrentTime() {
        mCurrentTime += TIME_IN_FRAME;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread per surface, since a Java Thread cannot be restarted once its run has
        // ended.
        mThread = new ViewThread(this);
        mThread.isRunning = true;
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stop, then join, so no drawView is still running when the surface goes away.
        mThread.isRunning = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Before surfaceCreated there is no thread, so only the visibility changes.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if (mThread != null) {
            mThread.isRunning = true;
        }
    }

    /**
     * The flag is cleared before hiding; a SurfaceView set to GONE loses its surface, which calls
     * surfaceDestroyed.
     */
    public void hide() {
        if (mThread != null) {
            mThread.isRunning = false;
        }
        setVisibility(View.GONE);
    }
}
