/*
 * Draws a scrolling line chart of incoming values on a SurfaceView. Each AddPointToList call
 * clamps the value, stores it as a height and calls drawView. drawView clears the surface, draws
 * segments between the stored points, shifts them left and appends a new point at the right edge;
 * points with a y of 0 mark gaps. The scroll speed comes from index 0 of the HeartReatView
 * styleable, with a dimension resource as the fallback. Drawing runs on the calling thread
 * whenever a value arrives, and the surface callbacks only log.
 */
package com.calladex.nice.device;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.nice.R;

import java.util.ArrayList;
import java.util.List;

public class HeartReatView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "yu";
    private SurfaceHolder surfaceHolder;

    public HeartReatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A raw list of Point. Points enter at x = width and move left on each frame, and the oldest
     * one is dropped once the list grows past 201 entries, so at most 202 remain after an add.
     */
    private List mPointList = new ArrayList();
    /**
     * The clamped value minus 80, in the range 0..120, where 0 means no reading.
     */
    private int txHeight = 0;
    private Paint mPoint;
    private float moveLeftSpeed;

    public HeartReatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (mPoint == null)
            mPoint = new Paint();
        float defaultSpeed = getResources().getDimension(R.dimen.default_move_left_speed);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HeartReatView, 0, 0);
        try {
            moveLeftSpeed = a.getDimension(0, defaultSpeed);
        } finally {
            a.recycle();
        }
        mPoint.setColor(0xFF54CBE4);
        mPoint.setStrokeWidth(3.0f);
        mPoint.setAntiAlias(true);
        getHolder().addCallback(this);
    }

    private void drawView() {
        int width = getWidth();
        int height = getHeight();
        // Pixels per unit of txHeight, using integer division; for example, a height of 240 gives
        // 2.
        int v = height / 120;

        if (surfaceHolder == null)
            surfaceHolder = getHolder();
        Canvas canvas = surfaceHolder.lockCanvas();
        // lockCanvas returns null until the surface exists, and in that case this sample is
        // dropped without being stored.
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (mPointList.size() >= 2) {
            for (int i = 0; i < (mPointList.size() - 1); i++) {
                // Segments touching a point with a y of 0 are skipped, so gaps break the line.
                if (((Point) mPointList.get(i)).y != 0 && ((Point) mPointList.get(i + 1)).y != 0) {
                    canvas.drawLine(((Point) mPointList.get(i)).x,
                            ((Point) mPointList.get(i)).y, ((Point) mPointList
                                    .get(i + 1)).x, ((Point) mPointList
                                    .get(i + 1)).y, mPoint);
                }
            }
        }

        // y 为 0 表示无数据，绘制时跳过
        int py = (txHeight == 0) ? 0 : (height - txHeight * v);
        Point p = new Point(width, py);
        if (mPointList.size() > 201) {
            mPointList.remove(0);
        }
        // Every point except the last stored one moves left by the speed truncated to whole
        // pixels, so 2.7 moves 2. The new point is added after drawing, so it first shows on the
        // next frame.
        for (int i = 0; i < (mPointList.size() - 1); i++) {
            ((Point) mPointList.get(i)).x = ((Point) mPointList.get(i)).x - (int) moveLeftSpeed;
        }

        mPointList.add(p);
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public final void ClearList() {
        mPointList.clear();
    }

    public final void AddPointToList(int value) {

        // Values are clamped to 80..200, so 80 and below become txHeight 0 and are drawn as gaps.
        if (value <= 80) {
            value = 80;
        }
        if (value >= 200) {
            value = 200;
        }
        txHeight = value - 80;

        drawView();
    }

    public void stop() {
        mPointList.clear();
        // Clearing and then drawing leaves a blank frame, and the list restarts with one point at
        // the last stored height.
        drawView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surface被创建");

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surface被销毁");
    }
}
