package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.DailyDataModel;
import com.calladex.nice.healthData.view.MetaWeightBabyActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class WeightBabyDateView extends SurfaceView implements SurfaceHolder.Callback, OnTouchListener {

	private static final String TAG = "TWDateView";
	private int mViewHight;// view height
	private int mViewWidth;// view width
	private Paint mPaint;
	private final int MaxCount = 40;
	private final int MinCount = 34;
	private final int mCountsofSizeSpacey = 8;// number of horizontal grid steps
	private float mSpaceX;// width of one grid step on the X axis
	private float mSpaceY;// height of one grid step on the Y axis
	private int ColorSe = 0;// dark line color
	private int ColorQe = 0;// light line color
	private int ColorCircle = 0;// circle color
	private int ColorText = 0;// text color
	private float mMoveDx = 0;// scroll distance
	private float mX = 0.0f;// last touch X coordinate
	private boolean isMoveLeft = false;// scroll direction
	private float[] widths = new float[2];
	private Context mcontext;
	private SurfaceHolder holder;
	private List<DailyDataModel> list;
	private Handler handler;// passes the selected value to the UI thread
	float dyDefault = 0;
	private float circleOuterRadius;// outer circle radius
	private float circleInnerRadius;// inner circle radius
	private float circleOuternerSize;// stroke width of the outer circle
	private int mColorGradient1, mColorGradient2;// gradient colors

	public WeightBabyDateView(Context context) {
		super(context);
		initView(context);
	}

	public WeightBabyDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WeightBabyDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void initToday() {
		// Scrolls back so the newest entry is centered.
		mMoveDx = 0;
		drawView();
		postInvalidate();
	}

	/**
	 * Draws the grid lines.
	 * 
	 * @param canvas
	 */
	public void drawLineXY(Canvas canvas) {
		// vertical lines
		mPaint.setColor(ColorSe);
		mPaint.setStrokeWidth(2.0f);
		float dx = -mMoveDx % mSpaceX;// offset within one grid step
		int i;
		for (i = 0; i <= 4; i++) {
			// Vertical lines are drawn only inside the chart area, from 3.5 steps on one side to
			// 3.25 on the other, matching the white side bars.
			if (i * mSpaceX + dx < 3.25f * mSpaceX) {
				canvas.drawLine(i * mSpaceX + dx, 0, i * mSpaceX + dx, mViewHight, mPaint);
			}
			if (i != 0) {
				if (-i * mSpaceX + dx > -3.5f * mSpaceX) {
					canvas.drawLine(-i * mSpaceX + dx, 0, -i * mSpaceX + dx, mViewHight, mPaint);
				}
			}
		}
		float x1 = -3.5f * mSpaceX;
		float x2 = 3.25f * mSpaceX;
		// horizontal lines, every tenth one dark
		for (i = 0; i < 60; i++) {
			// Ten rows equal 20 result units, so the dark lines line up with the 0, 20, ... 100
			// labels drawn in drawText.
			if (i % 10 == 0)
				mPaint.setColor(ColorSe);
			else
				mPaint.setColor(ColorQe);
			canvas.drawLine(0, i * mSpaceY, x1, i * mSpaceY, mPaint);
			canvas.drawLine(0, i * mSpaceY, x2, i * mSpaceY, mPaint);
		}

	}

	/**
	 * Draws the weight data.
	 */
	public void drawDate(Canvas canvas) {
		dyDefault = 15 * mSpaceY;
		int count = list.size();
		float dx = -mMoveDx % mSpaceX;
		int offset = (int) Math.floor(mMoveDx / mSpaceX);
		int i;
		mPaint.setStyle(Style.STROKE);
		for (i = 0; i <= 4; i++) {
			mPaint.setColor(this.ColorCircle);
			// Entries are counted from the end of the list. With no scroll the last entry sits at
			// the center, lower indices run to positive X (left after the rotation) and higher
			// ones to negative X.
			int mCount1 = count - offset - i - 1;
			int mCount2 = count - offset + i - 1;
			if (mCount1 < count && mCount1 >= 0) {
				float dyrshen = list.get(mCount1).getResult();
				float dy0;
				// ask the activity for more data when this entry is reached
				if (list.get(mCount1).isLoad()) {
					((MetaWeightBabyActivity) mcontext).requestData();
					// Cleared so that requestData fires only once per flagged entry.
					list.get(mCount1).setLoad(false);
				}
				// Results of 100 or more are clamped to the top of the grid and drawn in red.
				if (dyrshen >= 100) {
					mPaint.setColor(Color.RED);
					dyrshen = 100;
				} else {
					mPaint.setColor(this.ColorCircle);
				}
				dy0 = (dyrshen - 0) / 2;
				dy0 = dy0 * mSpaceY;
				if (!isRight(list.get(mCount1))) {
					drawNodateCircle(canvas, i * mSpaceX + dx);
				} else {
					float dy1 = 0;
					float dyrshen1 = 0;
					if (mCount1 - 1 < count && mCount1 - 1 >= 0) {
						if (isRight(list.get(mCount1 - 1))) {
							dyrshen1 = (getdate(list.get(mCount1 - 1)) - 0) / 2;
							dy1 = dyrshen1;
							dy1 = dy1 * mSpaceY;
							drawBackground(dx, i, i + 1, dy0, dy1, canvas);
							canvas.drawLine(i * mSpaceX + dx, dy0, (i + 1) * mSpaceX + dx, dy1, mPaint);
							// inner white circle
							mPaint.setColor(Color.WHITE);
							mPaint.setStyle(Paint.Style.FILL);
							// Fills the point's center white over the joining line, leaving a
							// ring.
							canvas.drawCircle(i*mSpaceX+dx, dy0, circleInnerRadius - mPaint.getStrokeWidth(),mPaint);
							mPaint.setColor(this.ColorCircle);
							mPaint.setStyle(Paint.Style.STROKE );
							Log.d("metaData", "dy2=" + (0 + dy1));
							Log.d("metaData", "dy1=" + dy0);
							Log.d("metaData", "tizhong=" + list.get(mCount1 - 1).getResult());
						}
					}
					canvas.drawCircle(i * mSpaceX + dx, dy0, circleInnerRadius, mPaint);
				}
			}
			if (mCount2 < count && mCount2 >= 0) {
				float dyrshen = list.get(mCount2).getResult();
				float dy0;
				if (dyrshen >= 100) {
					mPaint.setColor(Color.RED);
					dyrshen = 100;
				} else {
					mPaint.setColor(this.ColorCircle);
				}
				dy0 = (dyrshen - 0) / 2;
				dy0 = dy0 * mSpaceY;
				if (!isRight((list.get(mCount2)))) {
					drawNodateCircle(canvas, -i * mSpaceX + dx);
				} else {
					if (mCount2 + 1 < count && mCount2 + 1 >= 0) {
						if (isRight(list.get(mCount2 + 1))) {
							float dyrshen1 = (getdate(list.get(mCount2 + 1)) - 0) / 2;
							float dy1 = dyrshen1;
							dy1 = dy1 * mSpaceY;
							drawBackground(dx, -i, -(i + 1), dy0, dy1, canvas);
							canvas.drawLine(dx - i * mSpaceX, dy0, dx - (i + 1) * mSpaceX, dy1, mPaint);
							// inner white circle
							mPaint.setColor(Color.WHITE);
							mPaint.setStyle(Paint.Style.FILL);
							canvas.drawCircle(-i*mSpaceX+dx, dy0, circleInnerRadius - mPaint.getStrokeWidth(),mPaint);
							mPaint.setColor(this.ColorCircle);
							mPaint.setStyle(Paint.Style.STROKE );
							Log.d("metaData", "dy2=" + (0 + dy1));
							Log.d("metaData", "dy1=" + dy0);
							Log.d("metaData", "tizhong=" + list.get(mCount2 + 1).getResult());
						}
					}
					canvas.drawCircle(-i * mSpaceX + dx, dy0, circleInnerRadius, mPaint);
				}
			}
		}

		// position of the marker in the middle of the screen
		float yS = 15 * mSpaceY;
		int offset2 = (int) (mMoveDx / mSpaceX);
		int mCountYS = count - offset2;

		// Needs both the centered entry and the one before it, so the marker can follow the line
		// between them while scrolling.
		if (count > 0 && mCountYS - 1 < count && mCountYS - 1 >= 0
				&& mCountYS - 1 - 1 < count && mCountYS - 1 - 1 >= 0) {

			if (isRight(list.get(mCountYS - 2)) && isRight(list.get(mCountYS - 1))) {

				float hight1 = (getdate(list.get(mCountYS - 2)) - 0) / 2;
				float hight2 = (getdate(list.get(mCountYS - 1)) - 0) / 2;

				yS = getY(hight1 * mSpaceY, hight2 * mSpaceY, offset2 * mSpaceX, mSpaceX);

			} else if (mMoveDx % mSpaceX == 0 && isRight(list.get(mCountYS - 1))) {
				yS = (getdate(list.get(mCountYS - 1)) - 0) / 2 * mSpaceY;
			} else {
				yS = 15 * mSpaceY;
			}

			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = 11;
				// Converts yS back to a result. The rows are doubled before the cast, so odd
				// values are kept, e.g. 45 (22.5 rows) is reported as 45.
				message.obj = (int) (yS / mSpaceY * 2) + 0;// weight shown by the caller
				message.arg1 = mCountYS - 1;// index of the selected entry
				message.sendToTarget();
			}

		} else if (count > 0 && mCountYS - 1 == 0) {

			if (isRight(list.get(mCountYS - 1)) && mMoveDx % mSpaceX == 0) {
				yS = (getdate(list.get(mCountYS - 1)) - 0) / 2 * mSpaceY;
			} else {
				yS = 15 * mSpaceY;
			}

			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = 11;
				message.obj = (int) (yS / mSpaceY * 2) + 0;// weight shown by the caller
				message.arg1 = mCountYS - 1;// index of the selected entry
				message.sendToTarget();
			}

		}
		// marker circle in the middle

		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(0, yS, circleInnerRadius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);		
		// The wider stroke stays on the paint; drawLineXY resets it to 2 at the start of each
		// redraw.
		mPaint.setStrokeWidth(circleOuternerSize);
		canvas.drawCircle(0, yS, circleOuterRadius, mPaint);

		/**
		 * trick Need to draw both size
		 */
		drawBothSize(canvas);

	}

	/**
	 * Whether the entry has data.
	 * 
	 * @param dailyDataModel
	 * @return true if the result is positive
	 */
	public boolean isRight(DailyDataModel dailyDataModel) {
		if (dailyDataModel.getResult() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param dailyDataModel
	 * @return the result clamped for drawing
	 */
	public float getdate(DailyDataModel dailyDataModel) {
		// Negative results map to 10. Callers here only pass entries with a positive result.
		if (dailyDataModel.getResult() > 100) {
			return 100;
		} else if (dailyDataModel.getResult() < 0) {
			return 10;
		} else {
			return dailyDataModel.getResult();
		}
	}

	/**
	 * Draws a faded circle for an entry without data.
	 * 
	 * @param canvas
	 * @param f
	 */
	public void drawNodateCircle(Canvas canvas, float f) {
		mPaint.setAlpha(100);
		// Entries without data are drawn faded at dyDefault, the height of a result of 30.
		canvas.drawCircle(f, dyDefault, circleInnerRadius, mPaint);
		mPaint.setAlpha(255);
	}

	/**
	 * Replaces the data and redraws.
	 * 
	 * @param list
	 */
	public void updateView(List<DailyDataModel> list) {
		// The new list is drawn right away.
		this.list = list;
		drawView();
		postInvalidate();
	}

	/**
	 * Draws the gradient background.
	 * 
	 * @param touchDx
	 *            scroll distance
	 * @param one
	 *            first position
	 * @param two
	 *            second position
	 * @param dy1
	 *            first height
	 * @param dy2
	 *            second height
	 * @param canvas
	 *            canvas
	 */
	public void drawBackground(float touchDx, int one, int two, float dy1, float dy2, Canvas canvas) {
		LinearGradient linearGradient;
		if (dy1 > dy2) {
			linearGradient = new LinearGradient(0f, 0f, 0f, dy1, new int[] { mColorGradient2, mColorGradient1 }, null, Shader.TileMode.CLAMP);
			mPaint.setShader(linearGradient);
			mPaint.setStyle(Style.FILL);
			mPaint.setAlpha(100);

		} else {
			linearGradient = new LinearGradient(0f, 0f, 0f, dy2, new int[] { mColorGradient2, mColorGradient1 }, null, Shader.TileMode.CLAMP);
			mPaint.setShader(linearGradient);
			mPaint.setStyle(Style.FILL);
			mPaint.setAlpha(100);
		}
		// horizontal bounds of the filled area
		int nLeft1 = -4;
		int nLeft2 = 3;
		Path path = new Path();
		path.moveTo(nLeft1 * mSpaceX, 10 * mSpaceY);
		path.lineTo(nLeft1 * mSpaceX, 40 * mSpaceY);
		path.lineTo(nLeft2 * mSpaceX, 40 * mSpaceY);
		path.lineTo(nLeft2 * mSpaceX, 10 * mSpaceY);
		path.close();
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}

	/**
	 * Covers both sides of the chart with white bars.
	 * 
	 * @param canvas
	 *            canvas
	 */
	public void drawBothSize(Canvas canvas) {

		mPaint.setStyle(Style.FILL);
		mPaint.setColor(Color.WHITE);
		float dx = 3.25f * mSpaceX;
		// The view spans four steps on each side of the center. These bars cover the part beyond
		// the chart edges where points and lines overflow.
		canvas.drawRect(4f * mSpaceX, 0, dx, mViewHight, mPaint);
		dx = -3.5f * mSpaceX;
		canvas.drawRect(dx, 0, -4f * mSpaceX, mViewHight, mPaint);
	}

	/**
	 * Interpolates the Y coordinate between two neighbouring entries.
	 * 
	 * @param leftY
	 *            Y of the left entry
	 * @param rightY
	 *            Y of the right entry
	 * @param leftX
	 *            X of the left entry
	 * @param rightX
	 *            width of one step
	 * @return the interpolated Y coordinate
	 */
	public float getY(float leftY, float rightY, float leftX, float rightX) {
		// Linear interpolation across one step: at mMoveDx == leftX it returns rightY, and one
		// step later leftY. With step 100, leftX 100, mMoveDx 150, leftY 600 and rightY 400 it
		// gives 500.
		return (leftY - rightY) / rightX * (mMoveDx - leftX) + rightY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing is done on the surface in drawView; this adds nothing.
		super.onDraw(canvas);
	}

	public void clearList() {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawView();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void initView(Context context) {
		mcontext = context;
		ColorQe = mcontext.getResources().getColor(R.color.twxylineqianse);
		ColorSe = mcontext.getResources().getColor(R.color.twxylineshense);
		ColorCircle = mcontext.getResources().getColor(R.color.twxycircle);
		ColorText = mcontext.getResources().getColor(R.color.twxylinetext);
		// gradient
		mColorGradient1 = mcontext.getResources().getColor(R.color.gradientcolor1);
		mColorGradient2 = mcontext.getResources().getColor(R.color.gradientcolor2);
		// inner circle radius
		circleInnerRadius = DensityUtil.getRawSize(this.getContext(), 0, 6f);
		// outer circle radius
		circleOuterRadius = DensityUtil.getRawSize(this.getContext(), 0, 14f);
		// outer circle stroke width
		circleOuternerSize = DensityUtil.getRawSize(this.getContext(), 0, 4f);

		mPaint = new Paint();
		mPaint.setTextSize(18);
		// Width of "8" at text size 18, used to center labels.
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		holder = getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Cap.ROUND);
		list = new ArrayList<DailyDataModel>();
		setOnTouchListener(this);
		drawView();
		postInvalidate();
	}

	public void drawView() {
		// lockCanvas returns null until the surface exists, so calls made from the constructor
		// draw nothing; surfaceCreated does the first real draw.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		// Grid steps are measured once, with integer division: a 1080 px wide, 1200 px high view
		// gives mSpaceX 135 and mSpaceY 20. Later size changes are not picked up.
		if (mViewWidth == 0) {
			mViewWidth = this.getWidth();
			mViewHight = this.getHeight();
			mSpaceX = mViewWidth / mCountsofSizeSpacey;
			mSpaceY = mViewHight / 60;
		}
		canvas.drawColor(Color.WHITE);// clear the canvas
		mPaint.setStyle(Style.FILL);
		// Rotating by 180 about the new origin flips both axes, so positive X runs left and
		// positive Y runs up from a baseline ten rows above the bottom. A result r is drawn r / 2
		// rows up, e.g. 60 lands 30 rows high.
		canvas.translate(mViewWidth / 2, (mViewHight - mSpaceY * 10));
		canvas.rotate(180, 0, 0);
		// origin is now near the bottom center, positive axes point up and left
		drawLineXY(canvas);
		drawBackground(mMoveDx, -mViewWidth / 2, 0, mSpaceY * 10, mSpaceY * 30, canvas);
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

	/**
	 * Scrolls the chart.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A down event touching a screen edge is not taken, so the gesture goes to other handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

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
				mMoveDx = mMoveDx - mX + event.getX();
				// Scrolling cannot go past the newest entry. There is no limit toward older ones,
				// where nothing is drawn.
				if (mMoveDx < 0) {
					mMoveDx = 0;
				}
				mX = event.getX();
				drawView();
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// snap to the nearest entry in the scroll direction
			if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX)) {
				float m = !isMoveLeft ? (float) Math.floor(mMoveDx / mSpaceX) : (float) Math.ceil(mMoveDx / mSpaceX);
				postInvalidate(mMoveDx, mSpaceX * m);
			}

			break;
		}
		return true;
	}

	/**
	 * Draws the axis labels and dates.
	 * 
	 * @param canvas
	 */
	public void drawText(Canvas canvas) {
		mPaint.setColor(ColorText);

		mPaint.setTextSize(20);
		// Turns the canvas back upright so text is not drawn upside down. X positions flip sign to
		// match, which is why mdx and -i appear here.
		canvas.rotate(180, 0, 0);
		float dx = -3.5f * mSpaceX;
		for (int i = 0; i <= 5; i++) {
			canvas.drawText(i * 20 + "", dx, -i * 10 * mSpaceY + widths[0] / 2, mPaint);
		}
		int count = list.size();
		float mdx = mMoveDx % mSpaceX;
		int mCount = (int) Math.floor(mMoveDx / mSpaceX);
		for (int i = 0; i <= 4; i++) {
			int mCount1 = count - mCount - i - 1;
			int mCount2 = count - mCount + i - 1;
			if (mCount1 < count && mCount1 >= 0) {
				// getCtime must hold a decimal number, or parseLong throws NumberFormatException.
				Long ctime = Long.parseLong(list.get(mCount1).getCtime());
				String str = TimeHelper.getStandardTimeWithDay(ctime);
				canvas.drawText(str, mdx - i * mSpaceX - widths[0] * 2, mSpaceY * 2.5f + widths[0] / 2, mPaint);
			}
			if (mCount2 < count && mCount2 >= 0) {
				Long ctime = Long.parseLong(list.get(mCount2).getCtime());
				String str = TimeHelper.getStandardTimeWithDay(ctime);
				canvas.drawText(str, mdx + i * mSpaceX - widths[0] * 2, mSpaceY * 2.5f + widths[0] / 2, mPaint);
			}
		}
	}

	/**
	 * Prepends data and redraws the chart; the handler is only set the first time.
	 * 
	 * @param handler
	 * @param list
	 */
	public void bindHandler(Handler handler, List<DailyDataModel> list) {
		if (this.handler == null) {
			this.handler = handler;
		}
		// Older data is prepended. Since positions are counted from the end of the list, the
		// centered entry stays put. Only the first handler passed in is kept.
		this.list.addAll(0, list);
		drawView();
		postInvalidate();
	}

	/**
	 * Number of steps of the snap animation.
	 **/
	private final static int count = 2;

	public void postInvalidate(final float start, final float end) {
		// The distance is split into count equal steps posted 10 ms apart, e.g. 250 to 300 moves
		// 25 each time. Without a handler no step is posted and the chart stays where it was
		// released.
		final float dstep = (end - start) / count;
		for (int i = 0; i < count; i++) {
			if (handler != null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mMoveDx += dstep;
						drawView();
						postInvalidate();

					}
				}, i * 10);
			}
		}
	}
}
