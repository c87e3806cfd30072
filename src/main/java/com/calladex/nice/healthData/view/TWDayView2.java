/*
 * Draws a horizontally scrollable temperature chart on a SurfaceView. Each list entry becomes a
 * point on a grid, and neighbouring in-range points are joined by a line with a gradient fill
 * beneath it. A larger ring at the horizontal centre marks the interpolated reading under it.
 * drawView locks the surface canvas, moves the origin, rotates it, then calls drawLineXY, drawDate
 * and drawText in that order. Touch drags change mMoveDx, the scroll offset that every draw method
 * reads, and a release between columns snaps it through postInvalidate(float, float). The centre
 * reading and its index go to the handler given to bindHandler, with what set to MSG_UPDATE.
 */
package com.calladex.nice.healthData.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.healthData.nice.NiceTemperatureActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 体温视图
 */
public class TWDayView2 extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	private SurfaceHolder holder;
	/**
	 * Positions are counted from the end of the list: the last entry sits at the centre when
	 * mMoveDx is 0. Because of this, prepending entries in bindHandler leaves the entries already
	 * on screen in place.
	 */
	private List<HealthChartDataMod> list;

	/*体温上下限*/
	private final int MaxCount = 40;
	/**
	 * Readings outside this range fail isRight and are drawn as faint rings. Height is (reading -
	 * MinCount - 1) * mSpaceY * 10, so 36 lies on the baseline and each degree spans ten rows.
	 */
	private final int MinCount = 35;

	private final int mCountsofSizeSpacey=8;

	private final static String TAG = "TWDateView";
	/*许径和纵径的间隔*/
	private int mSpaceX, mSpaceY;
	/*内园半径*/
	private float circleInnerRadius;
	private float circleOuterRadius;
	private float circleOuternerSize;
	/*视图宽度， 高度*/
	private int mViewWidth, mViewHight;
	/*颜色值*/
	private int ColorSe = 0, ColorQe = 0, ColorCircle = 0, ColorText = 0;
	/*移动距离*/
	private float mMoveDx = 0.0f;
	/**
	 * Holds the last touch x, so each ACTION_MOVE adds only the change since the previous event.
	 */
	private float mX = 0.0f;
	private VelocityTracker mVelocityTracker;
	/*画笔*/
	private Paint mPaint;
	/*是否左移*/
	private boolean isMoveLeft = false;
	/*数字宽度*/
	private float[] widths = new float[2];
	/*当前的位置*/
	private int currentPosition = 0;

	/**
	 * Every constructor ends in initView, which also registers the surface callback that performs
	 * the first visible draw.
	 */
	public TWDayView2(Context context) {
		super(context);
		initView(context);
	}

	public TWDayView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TWDayView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/*初始化到今天*/
	public void initToday() {
		// A zero offset puts the last list entry under the centre marker.
		mMoveDx = 0.0f;
		drawView();
		postInvalidate();
	}

	/**
	 * 获取当前的position
	 */
	public int getCurrentPosition() {
		// Holds the index last set by drawDate. It keeps its old value when the centre entry has
		// an empty reading.
		return currentPosition;
	}

	/* 画日期视图 */
	public void drawDate(Canvas canvas) {
		int size = list.size();
		// offX is the part of the scroll below one column; because mMoveDx is never negative, it
		// lies in (-mSpaceX, 0]. Example: mSpaceX 90 and mMoveDx 130 give limitSize 1 and offX
		// -40, so entry size-2 is drawn at x -40 and entry size-3 at x 50.
		float offX = -mMoveDx % mSpaceX;
		int limitSize = (int) Math.floor(mMoveDx / mSpaceX);
		mPaint.setColor(ColorCircle);
		mPaint.setStyle(Paint.Style.STROKE);
		double mY,mY2;
		// Covers five columns each way from the centre. The first block walks toward lower indices
		// at larger x, which is screen left on the rotated canvas, and the second walks toward
		// higher indices; i = 0 draws the same entry in both blocks.
		for (int i = 0; i <= 4; i++) {
			/* 画左边 */
			if (size - limitSize - i - 1 < size && size - limitSize - i - 1 >= 0) {
				HealthChartDataMod mcdvm = list.get(size - limitSize - i - 1);
				// When an entry flagged with load 1 comes into view, it asks the activity to load
				// data before the cdate of list[0]. The flag is then cleared so the request is
				// made only once. The context must be a NiceTemperatureActivity, or the cast
				// throws.
				if(mcdvm.getLoad()==1){
					((NiceTemperatureActivity) mcontext).startLoadData(list.get(0).getCdate(), true);
					mcdvm.setLoad(0);
				}
				// An empty reading counts as 0 and therefore fails isRight; other non-numeric text
				// makes parseFloat throw. Example: "36.5" with mSpaceY 20 gives mE 0.5 and mY 100.
				float tiWen1=mcdvm.getTiwen().equals("")?0:Float.parseFloat(mcdvm.getTiwen());
				float mE=tiWen1-MinCount-1;
				mY = mE * mSpaceY * 10 ;
				if (!isRight(mcdvm)) {
					drawNodateCircle(canvas, i * mSpaceX + offX);
				} else {
					// A segment is drawn only when the neighbour at index minus one is also in
					// range. Otherwise the entry is a ring with no line.
					if ((size-limitSize-i-2)<size && (size-limitSize-i-2)>=0 && isRight(list.get(size - limitSize -i -2))) {
						tiWen1=list.get(size - limitSize -i -2).getTiwen().equals("")?0:Float.parseFloat(list.get(size - limitSize -i -2).getTiwen());
						mE=tiWen1-MinCount-1;
						mY2 = mE * mSpaceY * 10 ;
						// 画渐变遮罩
						drawBackground(offX, i, i+1, (float) mY, (float) mY2, canvas);
						// 画线段
						canvas.drawLine(i * mSpaceX + offX, (float) mY, (i+1) * mSpaceX + offX, (float) mY2, mPaint);
						// The line is drawn first, then a white disc slightly smaller than the
						// ring, then the ring outline. This order stops the line at the ring's
						// edge instead of letting it cross the centre.
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(i * mSpaceX + offX, (float) mY, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Paint.Style.STROKE);
					}
					canvas.drawCircle(i * mSpaceX + offX, (float) mY, circleInnerRadius, mPaint);
				}
			}
			/* 画右边 */
			if (size - limitSize + i - 1 < size && size - limitSize + i - 1 >= 0) {
				HealthChartDataMod mcdvm = list.get(size - limitSize + i - 1);
				float tiWen1=mcdvm.getTiwen().equals("")?0:Float.parseFloat(mcdvm.getTiwen());
				float mE=tiWen1-MinCount-1;
				mY = mE * mSpaceY * 10 ;
				if (!isRight(mcdvm)) {
					drawNodateCircle(canvas, -i * mSpaceX + offX);
				} else {
					// Mirrors the block above, joining the entry to its neighbour at index plus
					// one, one column further toward negative x.
					if ((size-limitSize+i) < size && size-limitSize+i>=0 && isRight(list.get(size-limitSize+i))) {
						float tiWen2 = list.get(size - limitSize + i).getTiwen().equals("")?0:Float.parseFloat(list.get(size - limitSize + i).getTiwen());
						float mE2=tiWen2-MinCount-1;
						mY2 = mE2 * mSpaceY * 10 ;
						drawBackground(offX, -i, -(i+1), (float) mY, (float) mY2, canvas);
						canvas.drawLine(-i * mSpaceX + offX, (float) mY, -(i+1) * mSpaceX + offX, (float) mY2, mPaint);
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(-i * mSpaceX + offX, (float) mY, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Paint.Style.STROKE);
					}
					canvas.drawCircle(-i * mSpaceX + offX, (float) mY, circleInnerRadius, mPaint);
				}
			}
		}
		/** 画正中间点 */
		float midlePointY = mSpaceY * 10;
		// Equals floor here because mMoveDx never drops below zero.
		int limitSize1 = (int) (mMoveDx / mSpaceX);
		// Checks that both the centre entry and the entry at index minus one exist.
		if (size - limitSize1 - 1 >=0 && size - limitSize1 - 1 < size && size - limitSize1 - 2 >=0 && size - limitSize1 - 2 < size) {
			if(isRight(list.get(size - limitSize1 - 2)) && isRight(list.get(size - limitSize1 -1))){
				float tiwenR=list.get(size - limitSize1 - 2).getTiwen().equals("")?0:Float.parseFloat(list.get(size - limitSize1 - 2).getTiwen());
				float tiwenL=list.get(size - limitSize1 -1).getTiwen().equals("")?0:Float.parseFloat(list.get(size - limitSize1 -1).getTiwen());

				float mX2=limitSize1 * mSpaceX;
				float mE2=tiwenR-MinCount-1;
				float mE1=tiwenL-MinCount-1;
				// Interpolates linearly by how far mMoveDx has moved past the column start.
				// Example: mSpaceX 90, mMoveDx 135, mSpaceY 20, with 36.5 at the centre entry and
				// 37.5 at index minus one: y runs from 100 to 300, lands at 200, and is reported
				// as 37.0.
				midlePointY=getY(mE2*mSpaceY*10, mE1*mSpaceY*10, mX2, mSpaceX);
				currentPosition = size - limitSize1 -1;
			}else {
				float currentTW;
				if (!list.get(size - limitSize1 -1).getTiwen().equals("")){
					currentTW=Float.parseFloat(list.get(size - limitSize1 -1).getTiwen());
					currentPosition = size - limitSize1 -1;
				}else {
					currentTW = 0;
				}
				// The entry's own value is shown only when the scroll sits exactly on a column.
				// Otherwise the marker falls back to the ten-row level, which is reported as 37.0.
				float zhong = mMoveDx %  mSpaceX;
				if (zhong==0 && isRight(list.get(size - limitSize1 -1))) {
					//正好刚落在一个点上
					midlePointY = (currentTW-MinCount-1) * mSpaceY * 10;
				}else {
					midlePointY = mSpaceY * 10;
				}
			}

			// obj carries the reading as a boxed Float by inverting the height formula, and arg1
			// is the centre index even when that entry is out of range. A message is sent on every
			// frame that has a centre entry.
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.what = MSG_UPDATE;
				//更新顶部显示数据
				message.obj = midlePointY / mSpaceY / 10 + MinCount + 1;
				//返回选中位置
				message.arg1 = size - limitSize1 - 1;
				message.sendToTarget();
			}
		}else {
			//针对第一个值处理
			if (size - limitSize1 -1 == 0) {
				float currentTW;
				if (!list.get(size - limitSize1 -1).getTiwen().equals("")){
					currentTW=Float.parseFloat(list.get(size - limitSize1 -1).getTiwen());
					currentPosition = size - limitSize1 -1;
				}else {
					currentTW = 0;
				}
				if (isRight(list.get(size - limitSize1 -1)) && mMoveDx % mSpaceX == 0) {
					//正好刚落在一个点上
					midlePointY = (currentTW-MinCount-1) * mSpaceY * 10;
				}else {
					midlePointY = mSpaceY * 10;
				}

				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = MSG_UPDATE;
					//更新顶部显示数据
					message.obj = midlePointY / mSpaceY / 10 + MinCount + 1;
					//返回选中位置
					message.arg1 = size - limitSize1 - 1;
					message.sendToTarget();
				}
			}
		}
		// The stroke width set below stays on the paint until drawLineXY resets it on the next
		// frame.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(0, midlePointY, circleOuterRadius-1, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(ColorCircle);
		mPaint.setStrokeWidth(circleOuternerSize);
		canvas.drawCircle(0, midlePointY, circleOuterRadius, mPaint);
		drawBothSize(canvas);
	}

	public boolean isRight(HealthChartDataMod mcdvm) {
		// Checks the inclusive range 35 to 40.
		float tiWen=mcdvm.getTiwen().equals("")?0:Float.parseFloat(mcdvm.getTiwen());
		return tiWen <= MaxCount && tiWen >= MinCount;
	}

	public void drawNodateCircle(Canvas canvas, float mX2) {
		// Uses the caller's colour and style at reduced alpha, drawn on the ten-row level. Alpha
		// is restored to 255 afterwards so later drawing is opaque.
		mPaint.setAlpha(100);
		canvas.drawCircle(mX2, mSpaceY * 10, circleInnerRadius, mPaint);
		mPaint.setAlpha(255);
	}

	private int mColorGradient1;
	private int mColorGradient2;

	public void drawBackground(float offX, int i1, int i2, float mY1, float mY2, Canvas canvas) {
		// The gradient runs vertically from the baseline at y 0 up to the higher endpoint. The
		// quad is offset by the stroke width so the fill stops just under the segment. Shader,
		// style and alpha are reset at the end because the caller reuses mPaint for the line.
		mPaint.setShader(new LinearGradient(0, 0, 0, (mY1 > mY2) ? (mY1) : (mY2), new int[] {mColorGradient2, mColorGradient1}, null, Shader.TileMode.CLAMP));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha(100);
		Path path = new Path();
		path.moveTo(i1 * mSpaceX + offX, 0);
		path.lineTo(i1 * mSpaceX + offX, mY1 - mPaint.getStrokeWidth());
		path.lineTo(i2 * mSpaceX + offX, mY2 - mPaint.getStrokeWidth());
		path.lineTo(i2 * mSpaceX + offX, 0);
		path.lineTo(i1 * mSpaceX + offX, 0);
		path.close();
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}

	/**
	 * 画边界
	 */
	public void drawBothSize(Canvas canvas) {
		// Leaves the paint in fill style with the background colour and draws nothing itself.
		mPaint.setStyle(Paint.Style.FILL);
		/** 交互布局背景 */
		mPaint.setColor(Color.parseColor("#fcfcfc"));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// lockCanvas returns null until the surface exists, so this callback is where the chart
		// first appears.
		drawView();
	}

	/* 纵坐标计算 */
	public float getY(float y2, float y1, float x1, float dx) {
		Log.i("getYDataLoaction","dy2="+ y2 +"  dy1=" + y1 +"  x1=" + x1 + "  dx=" + dx);
		// y2 and y1 are the heights at x1 + dx and at x1; the method returns the height on that
		// line at mMoveDx.
		return (y2 - y1) / dx * (mMoveDx - x1) + y1;
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void initView(Context context) {
		// Colours come from resources and sizes through DensityUtil. All of them must be set
		// before the drawView call at the end of this method.
		mcontext = context;
		/*获取颜色*/
		ColorQe = context.getResources().getColor(R.color.twxylineqianse);
		ColorSe = context.getResources().getColor(R.color.twxylineshense);
		ColorCircle = context.getResources().getColor(R.color.nice_temperature_line_color);
		ColorText = context.getResources().getColor(R.color.twxylinetext);
		mColorGradient1 = context.getResources().getColor(R.color.nice_temperature_yinying_kaishi);
		mColorGradient2 = context.getResources().getColor(R.color.nice_temperature_yinying_jieshu);
		/*获取尺寸*/
		circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 6);
		circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 14);
		circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4);
		/*透明*/
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		/*画笔*/
		mPaint = new Paint();
		mPaint.setTextSize(18);
		// Measures the width of one digit at text size 18. drawText still uses it as an alignment
		// offset after switching to size 20.
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		/*设置Callback*/
		holder = getHolder(); // 获得SurfaceHolder对象
		holder.addCallback(this); // 添加状态监听
		/*圆角*/
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		list = new ArrayList<HealthChartDataMod>();
		setOnTouchListener(this);
		// Has no effect while no surface exists yet.
		drawView();
		postInvalidate();
	}

	/*
	 * View改变或者刷新重新绘图
	 */
	public void drawView() {
		Canvas canvas = holder.lockCanvas();
		if(canvas==null){
			return;
		}
		// Spacing is fixed on the first successful draw, as eight columns and fifty rows. Example:
		// a 720 by 1000 view gives mSpaceX 90 and mSpaceY 20. surfaceChanged does nothing, so
		// later size changes keep these values.
		if (mViewWidth == 0) {
			mViewWidth = getWidth();
			mViewHight = getHeight();
			mSpaceX = mViewWidth / 8;
			mSpaceY = mViewHight / 50;
		}
		/* 设置背景颜色 */
		canvas.drawColor(Color.parseColor("#fcfcfc"));
		mPaint.setStyle(Paint.Style.FILL);
		/*坐标原点移到水平中间、距底部十格处，并旋转180度*/
		canvas.translate(mViewWidth/2,mViewHight-mSpaceY*10);
		canvas.rotate(180,0,0);
		drawLineXY(canvas);
		if (list == null) {
			drawBothSize(canvas);
			holder.unlockCanvasAndPost(canvas);
			return;
		}
		// The order matters because drawText rotates the canvas back for readable text, so it has
		// to run after the grid and the points.
		drawDate(canvas);
		drawText(canvas);
		drawBothSize(canvas);
		holder.unlockCanvasAndPost(canvas);
	}

	private void obtainVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private static final int MSG_UPDATE = 11;
	private Handler mHandler;
	private Context mcontext;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A down event on a screen edge is not consumed.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getEdgeFlags() != 0)) {
			return false;
		}
		obtainVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// On a release between columns, the scroll snaps to a column in the last drag
			// direction. Example: mSpaceX 90 and mMoveDx 130 give a target of 180 after a
			// rightward drag (ceil of 1.44 is 2) and 90 after a leftward one.
			if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX)) {
				float endX = 0;
				if (isMoveLeft) {
					endX = (float) Math.ceil(mMoveDx / mSpaceX);
				} else {
					endX = (float) Math.floor(mMoveDx / mSpaceX);
				}
				postInvalidate(mMoveDx, mSpaceX * endX);
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mX != event.getX()) {
				// isMoveLeft is true when the finger moves right, which raises mMoveDx and brings
				// lower indices toward the centre.
				if (mX - event.getX() > 0) {
					isMoveLeft = false;
				} else {
					isMoveLeft = true;
				}
				mMoveDx = mMoveDx - mX + event.getX();
				// Only the lower bound is clamped; scrolling past index 0 leaves no centre entry.
				if (mMoveDx < 0) {
					mMoveDx = 0.0f;
				}
				mX = event.getX();
				drawView();
				postInvalidate();
			}
			break;
		}
		return true;
	}

	public void drawText(Canvas canvas) {
		mPaint.setColor(ColorText);
		mPaint.setTextSize(20);
		canvas.rotate(180, 0, 0);
		String str;
		for (int i = 0; i < 11; i++ ) {
            // Draws eleven axis labels from 35.0 to 40.0 in half-degree steps, placed four rows
            // apart.
            str = "" + (Float.parseFloat("" + i) * 0.5f + Float.parseFloat("" + MinCount));
			canvas.drawText(str, mSpaceX * -3.5f, -i * mSpaceY * 4 + widths[0] / 2, mPaint);
		}
		/*绘制日和小时*/
		int size = list.size();
		// The canvas is unrotated here, so the offset sign is the reverse of drawDate's and lower
		// indices sit at negative x. Each entry gets its day and its hour below the baseline.
		float offX = mMoveDx % mSpaceX;
		int limitSize = (int) (Math.floor(mMoveDx / mSpaceX));
		/* 左边文字 */
		for (int i = 0; i <= 4; i++) {
			if (size - limitSize - i - 1 < size && size - limitSize - i - 1 >= 0) {
				// getCtime must parse as a long, or parseLong throws.
				str = TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(size - limitSize - i - 1).getCtime()));
				canvas.drawText(str, offX - i * mSpaceX - widths[0] * 2, mSpaceY * 2.5f + widths[0] / 2, mPaint);
				str = TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(size - limitSize - i - 1).getCtime()));
				canvas.drawText(str, offX - i * mSpaceX - widths[0] * 2, mSpaceY * 2.5f + widths[0] * 4, mPaint);
			}
			/* 右边文字 */
			if (size - limitSize + i - 1 < size && size - limitSize + i - 1 >= 0) {
				str = TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(size - limitSize + i - 1).getCtime()));
				canvas.drawText(str, offX + i * mSpaceX - widths[0] * 2, mSpaceY * 2.5f + widths[0] / 2, mPaint);
				str = TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(size - limitSize + i - 1).getCtime()));
				canvas.drawText(str, offX + i * mSpaceX - widths[0] * 2, mSpaceY * 2.5f + widths[0] * 4, mPaint);
			}
		}
	}

	/* 画线 */
	public void drawLineXY(Canvas canvas) {
		mPaint.setColor(ColorSe);
		mPaint.setStrokeWidth(2);
		float offX = -mMoveDx % mSpaceX;
		/*绘制竖线*/
		for (int i = 0; i <= 4; i++) {
			// Vertical lines follow the scroll offset and are limited to 3.25 columns on one side
			// and 3.5 on the other; the i = 0 line is drawn only once.
			if (offX + i * mSpaceX < mSpaceX * 3.25f)
				canvas.drawLine(offX + i * mSpaceX, 0, offX + i * mSpaceX, mViewHight, mPaint);
			if (i != 0) {
				if (offX - i * mSpaceX > -mSpaceX * 3.5f)
					canvas.drawLine(offX - i * mSpaceX, 0, offX - i * mSpaceX, mViewHight, mPaint);
			}
		}
		float cX1 = -mSpaceX * 3.5f;
		float cX2 = mSpaceX * 3.25f;
		/*绘制横线*/
		for (int i = 0; i <= 50; i++ ) {
			// Every fifth row uses the darker colour. Horizontal lines run 100 px past the column
			// limits on both sides.
			if (i % 5 == 0) {
				mPaint.setColor(ColorSe);
			} else {
				mPaint.setColor(ColorQe);
			}
			canvas.drawLine(0, i * mSpaceY, cX1-100, i * mSpaceY, mPaint);
			canvas.drawLine(0, i * mSpaceY, cX2+100, i * mSpaceY, mPaint);
		}
	}

	/*
	 * 绑定handler
	 */
	public void bindHandler(Handler handler, List<HealthChartDataMod> mlist, boolean clear) {
		// Passing true for clear replaces the data; false prepends mlist, which leaves the centre
		// entry unchanged. Only the first non-null handler is kept.
		if (clear) {
			this.list.clear();
		}
		if (mHandler == null) {
			mHandler = handler;
		}
		list.addAll(0, mlist);
		drawView();
		postInvalidate();
	}

	/*
	 * 清空数据
	 */
	public void clearList() {
		// Clears the data without redrawing, so the old frame stays on screen until the next
		// drawView.
		if (list != null) {
			list.clear();
		}
	}

	/*
	 * 刷新并平滑滚动
	 */
	public void postInvalidate(final float startX, float endX) {
		float a = 0.0f;
		// Splits the distance into two equal steps posted at 0 and 10 ms, each adding dx to
		// mMoveDx when it runs. The scroll lands on endX only if nothing else changes mMoveDx in
		// between. Example: moving from 130 to 180 takes two steps of 25. With no handler bound,
		// nothing moves.
		a = (endX - startX) / 2;
		final float dx = a;

		for (int i = 0; i < 2; i++ ) {
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMoveDx += dx;
						drawView();
						postInvalidate();
					}
				}, i * 10);
			}
		}
	}
}
