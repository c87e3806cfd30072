/*
 * Draws a horizontally scrollable weight chart on a SurfaceView. drawView locks the surface canvas
 * and paints the grid, a gradient band, one column per list entry with points and connecting
 * lines, date labels and a centre marker. Touch drags change the shared offset mMoveDx and repaint
 * at once. On release the offset snaps to a whole column in two steps posted through the bound
 * Handler. Each frame sends that Handler message 11, with the weight under the centre column
 * (interpolated between columns) in obj and its list index in arg1.
 */
package com.calladex.nice.healthData.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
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
import android.view.WindowManager;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.healthData.nice.NiceWeightActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class WeightDateView2 extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	private static final String TAG = "TWDateView";
	private Handler handler;
	/** 绘图paint **/
	private Paint mPaint;
	private SurfaceHolder holder;
	/** 图表数据集合 **/
	private List<HealthChartDataMod> list;
	private final int MaxCount = 40;
	private final int MinCount = 34;
	/**
	 * Column width: one eighth of the view width, set on the first drawn frame and 0 until then.
	 */
	private float mSpaceX;
	/**
	 * Row height: one sixtieth of the view height. One row stands for 2 weight units, so weight 20
	 * sits on the baseline and 120 sits fifty rows up.
	 */
	private float mSpaceY;
	private final int mCountsofSizeSpacey = 8;
	/**
	 * Zero means the view has not been measured yet; drawView fills this and the spacings once a
	 * canvas is available.
	 */
	private int mViewWidth;
	private int mViewHight;

	/** 屏幕宽高 **/
	int width;
	int height;

	/** 渐变色 **/
	private int mColorGradient1;
	private int mColorGradient2;
	/** 直线颜色 **/
	private int ColorSe = 0;
	private int ColorQe = 0;
	private int ColorCircle = 0;
	private int ColorText = 0;

	private Context mcontext;
	/** 移动产生的位移与判断当前手指坐标点 **/
	private float mMoveDx = 0;
	private float mX = 0;

	/** 是不是左移标识 **/
	private boolean isMoveLeft = false;

	private float circleInnerRadius;
	private float circleOuterRadius;
	private float circleOuternerSize;

	/**
	 * widths[0] is the width of "8" at text size 18, used to shift labels left and down.
	 */
	private float[] widths = new float[2];

	/** 体重最小值、最大值 **/
	float weight_min = 30;
	float weight_max = 100;

	/**
	 * Height used for entries with no weight: 15 rows, which is the level of weight 50.
	 */
	float dyDefault = 0;

	public WeightDateView2(Context context) {
		super(context);
		initView(context);

	}

	public WeightDateView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WeightDateView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * With a zero offset, the last list entry sits in the centre column.
	 */
	public void initToday() {
		mMoveDx = 0;
		drawView();
		this.postInvalidate();
	}

	/** 画图 **/
	public void drawView() {

		// lockCanvas returns null before the surface exists, as on the call from initView, so
		// nothing is drawn until surfaceCreated.
		Canvas canvas = holder.lockCanvas();
		if(canvas == null){// 画布不可用时跳过
			return;
		}
		if (mViewWidth == 0) {
			mViewWidth = getWidth();

			mViewHight = getHeight();
			// Integer division is done before the float assignment. A 1080x600 view gives mSpaceX
			// 135 and mSpaceY 10.
			mSpaceX = mViewWidth / 8;
			mSpaceY = mViewHight / 60;

			Log.i("mViewHight", "mViewHight=" + mViewHight);
		}

		canvas.drawColor(Color.parseColor("#fcfcfc"));
		mPaint.setStyle(Paint.Style.FILL);
		// 将画布坐标原点移动到底部中间并旋转180度
		canvas.translate(mViewWidth / 2, mViewHight - mSpaceY * 10);
		canvas.rotate(180, 0, 0);

		drawLineXY(canvas);
		drawBackground(mMoveDx, -mViewWidth / 2, 0, -mSpaceY * 10,
				-mSpaceY * 30, canvas);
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

	/** 画文字 **/
	public void drawText(Canvas canvas) {
		mPaint.setColor(ColorText);
		mPaint.setTextSize(20);
		// Undoes the rotation so the text reads upright. In this frame x flips sign, so dx below
		// uses mMoveDx % mSpaceX where drawDate uses the negated value.
		canvas.rotate(180, 0, 0);

		for (int i = 0; i <= mCountsofSizeSpacey - 3; i++) {

			// The labels are 20, 40, 60, 80, 100 and 120, one every 10 mSpaceY.
			canvas.drawText(String.valueOf(i * 20 + 20), -mSpaceX * 3.5f,
					-i * mSpaceY * 10 + widths[0] / 2, mPaint);
		}

		int size = list.size();

		// With mSpaceX 100 and mMoveDx 230, dx is 30 and offset is 2, so the centre column shows
		// index size-3. Lower indices go left.
		float dx = mMoveDx % mSpaceX;
		int offset = (int) Math.floor(mMoveDx / mSpaceX);
		for (int i = 0; i <= 5 - 1; i++) {
			String content;
			int index = size - offset - i - 1;
			if (index < size && index >= 0) {
				content = TimeHelper.getStandardTimeWithDay(Long
						.parseLong(list.get(index).getCtime()));
				canvas.drawText(content, dx - i * mSpaceX - widths[0] * 2,
						(mSpaceY * 2 + widths[0] / 2) + mSpaceY * 0.5f, mPaint);

				content = TimeHelper.getStandardTimeWithHour(Long
						.parseLong(list.get(index).getCtime()));
				canvas.drawText(content, dx - i * mSpaceX - widths[0] * 2,
						(mSpaceY * 2 + widths[0] * 4) + mSpaceY * 0.5f, mPaint);
			}

			// Mirror of the index above: columns to the right take higher indices. Each column
			// gets a date line, with an hour line below it.
			index = size - offset + i - 1;
			if (index < size && index >= 0) {
				content = TimeHelper.getStandardTimeWithDay(Long
						.parseLong(list.get(index).getCtime()));
				canvas.drawText(content, dx + i * mSpaceX - widths[0] * 2,
						(mSpaceY * 2 + widths[0] / 2) + mSpaceY * 0.5f, mPaint);
				content = TimeHelper.getStandardTimeWithHour(Long
						.parseLong(list.get(index).getCtime()));
				canvas.drawText(content, dx + i * mSpaceX - widths[0] * 2,
						(mSpaceY * 2 + widths[0] * 4) + mSpaceY * 0.5f, mPaint);
			}

		}

	}

	/** 画竖线 **/
	public void drawLineXY(Canvas canvas) {

		mPaint.setColor(ColorSe);
		// Reset every frame because drawDate leaves the stroke at the thick marker width.
		mPaint.setStrokeWidth(2);
		// The Java remainder keeps the sign, so dx lies in (-mSpaceX, 0]. The grid moves with the
		// drag and repeats every column.
		float dx = (-mMoveDx) % mSpaceX;
		Log.i("drawLineXY", "dx=" + dx + "---mSpaceX=" + mSpaceX);

		// 画横坐标的竖线
		for (int i = 0; i <= 5 - 1; i++) {
			// Only lines inside the plotted span, 3.25 columns on one side and 3.5 on the other,
			// are drawn.
			if (i * mSpaceX + dx < 3.25f * mSpaceX) {
				canvas.drawLine(i * mSpaceX + dx, 0, i * mSpaceX + dx,
						mViewHight, mPaint);
			}

			if (i != 0) {
				if (-i * mSpaceX + dx > -3.5f * mSpaceX) {
					canvas.drawLine(-i * mSpaceX + dx, 0, -i * mSpaceX + dx,
							mViewHight, mPaint);
				}
			}

		}

		// 画纵坐标的横线
		float stopX1 = -mSpaceX * 3.5f;
		float stopX2 = mSpaceX * 3.25f;

		// Sixty rows. Every tenth row uses the darker colour, lining up with the labels 20, 40 …
		// 120.
		for (int i = 0; i < 60; i++) {
			if (i % 10 == 0)
				mPaint.setColor(ColorSe);
			else
				mPaint.setColor(ColorQe);
			canvas.drawLine(0, i * mSpaceY, stopX1 - 100, i * mSpaceY, mPaint);
			canvas.drawLine(0, i * mSpaceY, stopX2 + 100, i * mSpaceY, mPaint);
			Log.i("drawLineXY", "startY=" + (mSpaceY * i) + "-------stopX1="
					+ stopX1 + "-------stopX2=" + stopX2 + "------stopY="
					+ (i * mSpaceY));
		}

	}

	/**
	 * 将String类型转化为float类型，字符串为空时返回0；
	 */
	private float str2Float(String src) {
		// A null or empty string gives 0, which isRight treats as no data. Any other non-numeric
		// text throws NumberFormatException.
		if ((src == null) || (src.equals(""))) {
			return 0.0f;
		} else {
			return Float.parseFloat(src);
		}
	}

	/** 画数据点 **/
	public void drawDate(Canvas canvas) {

		dyDefault = 15 * mSpaceY;
		int size = list.size(); // 总体数据
		float dx = (-mMoveDx) % mSpaceX; // 基准位点偏移
		int offset = (int) Math.floor(mMoveDx / mSpaceX); // 偏移值
		mPaint.setStyle(Paint.Style.STROKE);
		// 画日期坐标的点，有数据和无数据两种状态
		for (int i = 0; i <= 5 - 1; i++) {

			mPaint.setColor(ColorCircle);
			int index = size - offset - i - 1;
			if (index < size && index >= 0) {
				HealthChartDataMod mHealthData = list.get(index);
				// A visible entry flagged 1 asks the activity to load, passing the date of the
				// first list entry. The flag is then cleared so the request goes out once per
				// entry. The cast needs the view's context to be a NiceWeightActivity.
				if (mHealthData.getLoad() == 1) {
					((NiceWeightActivity) mcontext).startLoadData(list.get(0)
							.getCdate(), true);
					mHealthData.setLoad(0);

				}
				float temp = str2Float(mHealthData.getTiwen());
				// Weights of 120 or more are drawn at 120 in red.
				if (temp >= 120) {
					mPaint.setColor(Color.RED);
					temp = 120;
				} else {
					mPaint.setColor(ColorCircle);
				}

				// Weight 70 gives (70-20)/2 = 25 rows.
				float dy = (temp - 20) / 2 * mSpaceY;
				if (!isRight(mHealthData)) {
					drawNodateCircle(canvas, (i * mSpaceX + dx));
				} else {
					int temp_index = index - 1;
					// The neighbour column i+1 holds index-1. A segment and band are drawn only
					// when both entries have a positive weight.
					if ((temp_index < size) && (temp_index >= 0)
							&& isRight(list.get(temp_index))) {
						float old_y = (str2Float(list.get(temp_index)
								.getTiwen()) - 20) / 2 * mSpaceY;
						drawBackground(dx, i, i + 1, dy, old_y, canvas);
						canvas
								.drawLine(dx + i * mSpaceX, dy, dx + (i + 1)
										* mSpaceX, old_y, mPaint);
						// The white fill hollows the point; the stroked circle below then draws
						// its ring.
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(i * mSpaceX + dx, dy,
								circleInnerRadius
										- mPaint.getStrokeWidth(), mPaint);
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Paint.Style.STROKE);
						Log.d("metaData", "dy2=" + old_y);
						Log.d("metaData", "dy1=" + dy);
						Log.d("metaData", "tizhong="
								+ list.get(temp_index).getTiwen() + "");
					}
					canvas.drawCircle(i * mSpaceX + dx, dy, circleInnerRadius,
							mPaint);
				}
			}

			// Right-hand half of the chart. At i=0 this reaches the same centre entry as the
			// left-hand loop.
			index = size - offset + i - 1;
			if (index < size && index >= 0) {
				HealthChartDataMod mHealthData = list.get(index);
				float temp = str2Float(mHealthData.getTiwen());
				if (temp >= 120) {
					mPaint.setColor(Color.RED);
					temp = 120;
				} else {
					mPaint.setColor(ColorCircle);
				}

				float dy = (temp - 20) * mSpaceY / 2.0f;

				if (!isRight(mHealthData)) {
					drawNodateCircle(canvas, (-i * mSpaceX + dx));
				} else {
					int temp_index = index + 1;
					if ((temp_index < size) && (temp_index >= 0)
							&& isRight(list.get(temp_index))) {
						float old_y = (str2Float(list.get(temp_index)
								.getTiwen()) - 20) / 2 * mSpaceY;
						drawBackground(dx, -i, -(i + 1), dy, old_y, canvas);
						canvas.drawLine(dx - i * mSpaceX, dy, dx - (i + 1)
								* mSpaceX, old_y, mPaint);
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(-i * mSpaceX + dx, dy,
								circleInnerRadius - mPaint.getStrokeWidth(),
								mPaint);
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Paint.Style.STROKE);
					}
					canvas.drawCircle(-i * mSpaceX + dx, dy, circleInnerRadius,
							mPaint);
				}
			}

		}
		// Marker height defaults to 15 rows when no weight can be read at the centre.
		float y = 15 * mSpaceY;
		int offset1 = (int) (mMoveDx / mSpaceX);
		int index1 = size - offset1 - 1;
		int index2 = index1 - 1;

		if (index1 < size && index1 >= 0 && index2 < size && index2 >= 0) {
			if (isRight(list.get(index2)) && isRight(list.get(index1))) {
				float y1 = ((getdate(list.get(index2)) - 20)) * mSpaceY / 2.0f;
				float y2 = (getdate(list.get(index1)) - 20) * mSpaceY / 2.0f;
				// The marker slides between the centre entry and the next lower index as the drag
				// goes on. With mSpaceX 100, mMoveDx 250 and weights 60 and 80, it sits halfway
				// between 20 and 30 rows, at 25 rows, reported as 70.
				y = getY(y1, y2, offset1 * mSpaceX, mSpaceX);

			} else if (((mMoveDx) % mSpaceX == 0) && isRight(list.get(index1))) {
				y = (getdate(list.get(index1)) - 20) * mSpaceY / 2.0f;
			} else {
				y = 15 * mSpaceY;
			}
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = 11;
				// The row count is doubled before rounding, so the reported weight moves in steps
				// of 1, e.g. 71 gives 25.5 rows, then 51, then 71.
				int temp = Math.round(y / mSpaceY * 2);
				message.obj = 20 + temp;// 坐标换算回体重数值
				message.arg1 = index1;
				message.sendToTarget();
			}
		} else if (size > 0 && index1 == 0) {
			if (isRight(list.get(index1)) && ((mMoveDx) % mSpaceX == 0)) {
				y = (getdate(list.get(index1)) - 20) * mSpaceY / 2.0f;
			} else {
				y = 15 * mSpaceY;
			}
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = 11;
				int temp = Math.round(y / mSpaceY * 2);
				message.obj = 20 + temp;// 坐标换算回体重数值
				message.arg1 = index1;
				message.sendToTarget();
			}
		}
		// A white disc under a thick ring hides the grid and lines behind the marker.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(0, y, circleOuterRadius - 1, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(ColorCircle);
		mPaint.setStrokeWidth(circleOuternerSize);

		canvas.drawCircle(0, y, circleOuterRadius, mPaint);

		drawBothSize(canvas);

	}

	/**
	 * 判断是不是正确的体重
	 * **/
	public boolean isRight(HealthChartDataMod mHealthData) {
		// Any positive weight counts here, while the String and float overloads require at least
		// weight_min (30).
		float temp = str2Float(mHealthData.getTiwen());
		return temp > 0;
	}

	/**
	 * 判断是不是正确的体重
	 * **/
	public boolean isRight(String mHealthData) {
		float temp = str2Float(mHealthData);
		return temp >= weight_min;
	}

	/**
	 * 判断是不是正确的体重
	 * **/
	public boolean isRight(float temp) {
		return temp >= weight_min;
	}

	/**获取正确的体重date**/
	public float getdate(HealthChartDataMod mHealthData) {
		// Clamps to the plotted range 20–120, so the marker never leaves the grid.
		if (str2Float(mHealthData.getTiwen()) > 120){
			return 120;
		}else if(str2Float(mHealthData.getTiwen()) < 20){
			return 20;
		}
		return str2Float(mHealthData.getTiwen());
	}

	/** 画无数据状态的点 **/
	public void drawNodateCircle(Canvas canvas, float offset) {
		// Alpha 100 fades the placeholder point; it is restored to full for later drawing.
		mPaint.setAlpha(100);
		canvas.drawCircle(offset, dyDefault, circleInnerRadius, mPaint);
		mPaint.setAlpha(255);
	}

	/**
	 * The field keeps the caller's list reference. The surface is repainted with it on the next
	 * drawView call.
	 */
	public void updateView(List<HealthChartDataMod> aList) {
		if (aList != null) {
			list = aList;
		}
		
		this.postInvalidate();
	}

	/** 画背景矩形 **/
	public void drawBackground(float offset, int setp1, int setp2, float dy1,
			float dy2, Canvas canvas) {
		// The band shape depends only on the spacings, covering rows 20 to 40 across ten columns.
		// The gradient runs from the baseline to the larger of dy1 and dy2.
		mPaint.setShader(new LinearGradient(0, 0, 0, dy1 > dy2 ? dy1 : dy2,
				new int[] { mColorGradient2, mColorGradient1 }, null,
				Shader.TileMode.CLAMP));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha(100);
		Path path = new Path();
		path.moveTo(-5f * mSpaceX, mSpaceY * 20f);
		path.lineTo(-5f * mSpaceX, mSpaceY * 40);
		path.lineTo(5f * mSpaceX, mSpaceY * 40);
		path.lineTo(5f * mSpaceX, mSpaceY * 20);
		path.close();
		canvas.drawPath(path, mPaint);
		// Shader and alpha are cleared so later strokes are not drawn with the gradient.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}

	/** 画两攀填充颜色 **/
	public void drawBothSize(Canvas canvas) {
		// Only sets the paint to fill with the background colour; nothing is drawn.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#fcfcfc"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {

		// First real paint, because earlier drawView calls find no canvas.
		drawView();// 初始化
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	/** 获取移动之后的Y值 **/
	public float getY(float y1, float y2, float x, float spaceWith) {
		// Linear interpolation over one column: it returns y2 when mMoveDx equals x and reaches y1
		// one column later.
		return y2 + (y1 - y2) / spaceWith * (mMoveDx - x);
	}

	/**
	 * Clears in place, which also empties a list handed in through updateView.
	 */
	public void clearList() {
		if (list != null) {
			list.clear();
		}

	}

	public void initView(Context context) {

		mcontext = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		width = point.x;
		height = point.y;
		Log.i("width", width + "");
		Log.i("height", height + "");

		ColorQe = context.getResources().getColor(R.color.twxylineqianse);
		ColorSe = context.getResources().getColor(R.color.twxylineshense);
		ColorCircle = context.getResources().getColor(
				R.color.nice_weight_line_color);
		ColorText = context.getResources().getColor(R.color.twxylinetext);
		mColorGradient1 = context.getResources().getColor(
				R.color.nice_weight_yinying_kaishi);
		mColorGradient2 = context.getResources().getColor(
				R.color.nice_weight_yinying_jieshu);

		circleInnerRadius = DensityUtil.getRawSize(getContext(),
				TypedValue.COMPLEX_UNIT_PX, 6);
		circleOuterRadius = DensityUtil.getRawSize(getContext(),
				TypedValue.COMPLEX_UNIT_PX, 14);
		circleOuternerSize = DensityUtil.getRawSize(getContext(),
				TypedValue.COMPLEX_UNIT_PX, 4);
		mPaint = new Paint();
		mPaint.setTextSize(18);
		// Measured at size 18, before the text size changes to 20 in drawText.
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		holder = getHolder();
		// Registration makes surfaceCreated trigger the first paint.
		holder.addCallback(this);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		list = new ArrayList<HealthChartDataMod>();

		setOnTouchListener(this);
		drawView();
		postInvalidate();
	}

	/**
	 * touch焦点
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A touch starting on a screen edge is not consumed.
			if (event.getEdgeFlags() != 0) {
				return false;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Already on a column boundary, so there is nothing to snap.
			if (mMoveDx / mSpaceX == ((int) (mMoveDx / mSpaceX))) {
				return true;
			}
			float dx = 0;
			// A last move to the left rounds down and a move to the right rounds up. With mSpaceX
			// 100 and mMoveDx 230 after a rightward move, the target is 300.
			if (!isMoveLeft) {
				dx = (float) Math.floor(mMoveDx / mSpaceX);// 动画结束后使对齐
			} else {
				dx = (float) Math.ceil(mMoveDx / mSpaceX);// 动画结束后使对齐
			}
			postInvalidate(mMoveDx, dx * mSpaceX);
			break;
		case MotionEvent.ACTION_MOVE:

			if (mX != event.getX()) {
				// isMoveLeft becomes true when the finger moves right, meaning x increased.
				if (mX - event.getX() > 0) {
					isMoveLeft = false;
				} else {
					isMoveLeft = true;
				}
				// Only the lower bound is enforced. Beyond the list the indices fall below 0 and
				// no points are drawn.
				mMoveDx = mMoveDx - mX + event.getX();
				if (mMoveDx < 0) {
					mMoveDx = 0;
				}
				mX = event.getX();
				drawView();
				postInvalidate();
			}
			break;
		}
		return true;
	}

	public void bindHandler(Handler handler, List<HealthChartDataMod> aList,
			boolean flag) {
		if (flag) {
			this.list.clear();
		}
		// The first non-null handler is kept; later ones are ignored.
		if (this.handler == null) {
			this.handler = handler;
		}
		if (aList != null) {
			// New entries are prepended, so they appear further left, reached by dragging right.
			this.list.addAll(0, aList);
		}

		drawView();
		postInvalidate();
	}

	public void postInvalidate(final float dx1, final float dx2) {
		// The distance is split into two halves posted at 0 and 10 ms. From 230 to 300 the offset
		// goes 265, then 300. Without a handler, nothing is posted and the offset stays where the
		// drag ended.
		final float dx = (dx2 - dx1) / 2;
		for (int i = 0; i < 2; i++) {
			if (handler != null)
				handler.postDelayed(new Runnable() {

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
