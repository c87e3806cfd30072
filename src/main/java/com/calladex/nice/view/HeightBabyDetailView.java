/*
 * Draws a chart on a SurfaceView: a grid, a 24-hour time axis, value labels from 0 to 100, and one
 * point per TWmodle record, with lines joining neighbouring points. Each record is placed by its
 * "H:M" ctime on the x axis and its getTiwen() value, clamped to 0–80, on the y axis. drawView
 * does all painting in one pass. It locks the surface canvas, moves the origin to the plot's
 * bottom-left corner, rotates 180°, then calls drawLineXY, drawDate and drawText in that order. It
 * runs on surfaceCreated, bindDate and updateView. The grid metrics are computed on the first draw
 * that gets a canvas and are reused after that.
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

public class HeightBabyDetailView extends SurfaceView implements SurfaceHolder.Callback {
	private final int MaxCount = 40;
	private final int MinCount = 34;
	private final int mCountsofSizeSpacey = 8;

	private SurfaceHolder holder;
	private Paint mPaint;
	private int mColorBg;
	private float circleInnerRadius;
	private float circleOuterRadius;
	private float circleOuternerSize;
	private int mViewWidth, mViewHight;
	private float mSpaceLineY;
	private int mSpaceX, mSpaceY;
	/**
	 * Pixels per minute on the time axis. Together with mSpaceLineY (pixels per value unit) it
	 * maps each record to canvas coordinates.
	 */
	private float mEachMintus = 0;
	/**
	 * Holds the advance width of "8" at text size 18. Only the first slot is filled, and it is
	 * used to shift labels so they sit near their tick or row.
	 */
	private float widths[] = new float[2];
	/**
	 * While false, records with getIs_bbt() == 1 are drawn highlighted. updateView sets it, so
	 * from then on only the record at position is highlighted.
	 */
	private boolean isNotFirst = false;

	private List<MetaAdapterObject> list;

	/**
	 * Index into list of the record to highlight; -1 matches no record.
	 */
	private int position = -1;

	public HeightBabyDetailView(Context context) {
		super(context);
		initView(context);
	}


	public HeightBabyDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeightBabyDetailView(Context context, AttributeSet attrs,
								int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}


	public void initView(Context context) {
		mPaint = new Paint();
		// The text size must be set before getTextWidths so the measured digit width matches the
		// size the labels are drawn at.
		mPaint.setTextSize(18);
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		holder = getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mColorBg = context.getResources().getColor(R.color.twdetail_bg);
		circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 6);
		circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 14);
		circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawView();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void drawView() {
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		// The metrics are computed only while the width is still 0. For example, at 800×600:
		// mSpaceX = 100 and mSpaceY = 100. mEachMintus = 100/240 ≈ 0.417 px per minute, so 1440
		// minutes span 6 columns. mSpaceLineY = 100/20 = 5 px per unit, so one grid row equals 20
		// units.
		if (mViewWidth == 0) {
			mViewWidth = getWidth();
			mViewHight = getHeight();
			mSpaceX = mViewWidth / 8;
			mSpaceY = mViewHight / 6;
			mEachMintus = mSpaceX / (100f * 24 / 10);
			mSpaceLineY = mSpaceY / (100f * 2 / 10);
		}
		// After the 180° rotation about the new origin, positive y points up the screen and
		// positive x points left, which is why the x values are negated in drawDate and
		// drawLineXY.
		canvas.translate(mSpaceX, mViewHight - mSpaceY);
		canvas.drawColor(mColorBg);

		canvas.rotate(180, 0, 0);
		// drawText rotates the canvas back, so it must run after the grid and the points, which
		// rely on the rotated frame.
		drawLineXY(canvas);
		drawDate(canvas);
		drawText(canvas);
		holder.unlockCanvasAndPost(canvas);
		postInvalidate();
	}

	public void drawText(Canvas canvas) {
		// 旋转180度是为了 文字是正着写的
		canvas.rotate(180, 0, 0);
		// In the unrotated frame, positive y is below the axis, so the time labels sit half a row
		// under it, shifted left by 1.5 digit widths.
		canvas.drawText("00:00", -1.5f * widths[0],  mSpaceY / 2f, mPaint);
		canvas.drawText("12:00", mSpaceX * 3 - 1.5f * widths[0], mSpaceY / 2f,
				mPaint);
		canvas.drawText("24:00", mSpaceX * 2 * 3 - 1.5f * widths[0],
				mSpaceY / 2f, mPaint);
		for (int i = 0; i < 6; i++) {
			// One value label per grid row, from 0 at the axis up to 100 five rows higher, placed
			// a third of a column left of it.
			canvas.drawText(i *20+"", -mSpaceX / 3f -widths[0], -mSpaceY*i + widths[0]/2, mPaint);
		}

	}

	/**
	 * 画出网格
	 * 
	 * @param canvas
	 */
	public void drawLineXY(Canvas canvas) {
		// Six horizontal lines, one per row. In the rotated frame, x from mSpaceX/4 to mSpaceX*1.5
		// - width runs from a quarter column left of the origin to half a column short of the
		// right edge.
		for (int i = 0; i <= 5; i++) {
			canvas.drawLine(mSpaceX / 4f, mSpaceY * i, (mSpaceX * 1.5f
					- mViewWidth), mSpaceY * i, mPaint);
		}
		// Seven ticks, one every 240 minutes from 00:00 to 24:00, each extending 10 px below the
		// axis.
		for (int i = 0; i < 7; i++) {
			canvas.drawLine(-i * mSpaceX, 0, -i * mSpaceX, -10, mPaint);
		}
		

	}
	
	/**
	 * Clamps the value to [0, 80] so a point never leaves grid rows 0–4. For example, 95 plots at
	 * 80 and -3 plots at 0.
	 */
	public float getWeightData(TWmodle model){
		if (model.getTiwen() > 80)
			return 80;
		else if (model.getTiwen() < 0)
			return 0;
		else
			return  model.getTiwen();
	}

	/**
	 * 绘画点线
	 * 
	 * @param canvas
	 */
	public void drawDate(Canvas canvas) {
		if (list == null)
			return;
		int length = list.size();

		for (int i = 0; i < length; i++) {
			float x, y;
			TWmodle model = (TWmodle) list.get(i);
			// ctime must be "H:M". A missing colon or a non-numeric part throws. For example,
			// "06:30" gives 390 minutes, or -162.5 px with mSpaceX 100, which is 162.5 px right of
			// the origin on screen.
			String[] temps = model.getCtime().split(":");
			x = -(Integer.parseInt(temps[0]) * 60 + Integer.parseInt(temps[1]))
					* mEachMintus;
			y = (getWeightData(model) - 0) * mSpaceLineY;
			// The colour chosen here is also used for the line to the next point.
			if (model.getTiwen() >= 80)
				mPaint.setColor(Color.RED);
			else
				mPaint.setColor(Color.WHITE);
			// A highlighted point gets a filled dot plus a thick outer ring. The stroke width is
			// reset to 1 afterwards so later lines stay thin.
			if (model.getIs_bbt() == 1 && !isNotFirst || position == i) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, circleInnerRadius, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(circleOuternerSize);
				canvas.drawCircle(x, y, circleOuterRadius, mPaint);
				mPaint.setStrokeWidth(1);
			} else {
				// The last point has no outgoing line, so it is hollowed with the background
				// colour right away.
				canvas.drawCircle(x, y, circleInnerRadius, mPaint);
				if (i == length  - 1) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(mColorBg);
					canvas.drawCircle(x, y,circleInnerRadius -   mPaint.getStrokeWidth(), mPaint);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setColor(Color.WHITE);
				}
			}
			if (i + 1 < length) {
				TWmodle nextModel = (TWmodle) list.get(i + 1);
				temps = nextModel.getCtime().split(":");
				float nextMinutes = -(Integer.parseInt(temps[0]) * 60 + Integer
						.parseInt(temps[1]));
				float stopX = nextMinutes * mEachMintus;
				float stopY =  (getWeightData(nextModel) - 0) * mSpaceLineY;
				// The line runs from this centre to the next one. For points that are not
				// highlighted, the dot's inside is then filled with the background, which covers
				// the line end and leaves a ring.
				canvas.drawLine(x, y, stopX, stopY, mPaint);
				if (i != position) {
					if (model.getIs_bbt() != 1 || isNotFirst) {
						mPaint.setStyle(Paint.Style.FILL);
						mPaint.setColor(mColorBg);
						canvas.drawCircle(x, y, circleInnerRadius -   mPaint.getStrokeWidth(), mPaint);
						mPaint.setStyle(Paint.Style.STROKE);
						mPaint.setColor(Color.WHITE);
					}
				}
			}
		}
		mPaint.setColor(Color.WHITE);
	}

	/**
	 * Switches to position-based highlighting and repaints immediately.
	 */
	public void updateView(int position) {
		isNotFirst = true;
		this.position = position;
		drawView();
	}

	/**
	 * Stores the list reference, not a copy, and repaints. Nothing is drawn until the surface
	 * exists.
	 */
	public void bindDate(List<MetaAdapterObject> list) {
		this.list = list;
		drawView();
	}

}
