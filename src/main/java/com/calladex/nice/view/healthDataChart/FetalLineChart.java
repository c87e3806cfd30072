/*
 * Draws a horizontally scrolling, pinch-zoomable line chart of `HealthChartDataMod2` values on a
 * `SurfaceView`. Every redraw goes through `drawView`, which locks the surface and calls, in
 * order, `drawLineXY`, `drawData` and `drawText`. `mMoveDx` is a scroll offset in pixels counted
 * back from the newest item, so the item that sits at the centre line is `list.size() - 1 -
 * floor(mMoveDx / mSpaceX)`. Touch handling and the `bindHandler*` methods only change `list`,
 * `mMoveDx` or `addSize` and then call `drawView`. `drawData` reports the centre value to the
 * bound `Handler` as message 101, and asks the hosting `NiceFetalActivity` to load more data when
 * an item flagged with load 1 scrolls into view.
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
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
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
import com.calladex.nice.healthData.nice.NiceFetalActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as its own surface callback and touch listener in `initView`, so no outside
 * wiring is needed.
 */
public class FetalLineChart extends SurfaceView implements
		SurfaceHolder.Callback, View.OnTouchListener {
	private SurfaceHolder holder;
	private Paint mPaint;
	// 所有的空格
	private int mSpaceX;
	/**
	 * Pixels per value unit, equal to height / 192, so the 160 units from 60 to 220 span 160/192
	 * of the height. `mSpaceX` is pixels per data point, an int computed as view width /
	 * `mCountsofSizeSpacey`.
	 */
	private float mSpaceY;
	private Handler handler;
	Context context;
	private int mViewWidth, mViewHight;
	/**
	 * `widths[0]` is filled in `initView` with the width of the glyph "8" at 9dp and is used to
	 * offset the labels.
	 */
	private float[] widths = new float[2];

	private int rangeColor;

	private final float MaxCount = 220;// y轴最上面为220

	private final float MinCount = 60;

	// y轴刻度间隔
	private final float YIntervalNumber = 20;

	/**
	 * Scroll offset in pixels. It is 0 when the last list item is centred, and grows as older
	 * items are brought to the centre. Touch handling keeps it between 0 and `mSpaceX *
	 * (list.size() - 1)`.
	 */
	private float mMoveDx = 0;
	/**
	 * Number of point spacings across the full view width. It starts at 8, or 15 in landscape, and
	 * pinch zoom changes it within 6–30 (portrait) or 15–51 (landscape).
	 */
	private int mCountsofSizeSpacey = 8;

	public FetalLineChart(Context context) {
		super(context);
		initView(context);
	}

	public FetalLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FetalLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@TargetApi(21)
	public FetalLineChart(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Set on each drag step: true when the finger moved right, which increases `mMoveDx` and shows
	 * older items. It picks both the snap direction on release and which end of the list is used
	 * when more data is requested.
	 */
	private boolean isMoveLeft = false; // 是否手动向左移动

	private int ColorSe = 0;
	private int ColorQe = 0;
	private int ColorCircle = 0;
	private int ColorText = 0;
	private int mColorGradient1, mColorGradient2;// 梯度1,2
	private float mX = 0;
	private String TAG = "MyLineView";
	private int backgroundColor = 0xfff8f8f8;
	/**
	 * Set when a second pointer goes down and cleared on the next `ACTION_DOWN`. While it is true,
	 * move events resize the chart instead of scrolling it.
	 */
	private boolean isZoom = false;
	/**
	 * Pending change to `mCountsofSizeSpacey` from a pinch; `drawView` applies it once and resets
	 * it to 0.
	 */
	private int addSize = 0;

	/**
	 * `mX1` and `mX2` hold the last x positions of the two pinch pointers, so redundant move
	 * events can be skipped.
	 */
	private float mX1 = 0;
	private float mX2 = 0;
	private VelocityTracker mVelocityTracker; // 滑动速度控制
	/**
	 * Number of points drawn on each side of the centre line.
	 */
	private int halfCountSpacey = mCountsofSizeSpacey / 2;
	private boolean isLandSpace = false;// 是否横屏

	private void initView(Context context) {
		this.context = context;
		Log.i("initView", "initView...");
		// Landscape starts with 15 spacings instead of 8 and switches later clamping to the
		// landscape range.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mCountsofSizeSpacey = 15;
			halfCountSpacey = mCountsofSizeSpacey / 2;
			isLandSpace = true;
		}
		rangeColor = context.getResources().getColor(
				R.color.nice_fetal_range_color);
		ColorQe = context.getResources().getColor(R.color.twxylineqianse);
		ColorSe = context.getResources().getColor(R.color.twxylineshense);
		ColorCircle = context.getResources().getColor(
				R.color.nice_fetal_line_color);
		ColorText = context.getResources().getColor(R.color.chart_text_color);
		mColorGradient1 = context.getResources().getColor(R.color.gradientcolor1);
		mColorGradient2 = context.getResources().getColor(R.color.gradientcolor2);
		circleInnerRadius = DensityUtil.getRawSize(getContext(),
				TypedValue.COMPLEX_UNIT_DIP, 3.5f);
		circleOuterRadius = DensityUtil.getRawSize(getContext(),
				TypedValue.COMPLEX_UNIT_DIP, 5.5f);
		circleOuternerSize = DensityUtil.getRawSize(getContext(),
				TypedValue.COMPLEX_UNIT_DIP, 2f);
		drawable = ContextCompat.getDrawable(context, R.drawable.fetel_jianbian);
		// A translucent format lets the surface blend with the views behind it.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mPaint = new Paint();
		mPaint.setTextSize(DensityUtil.dip2px(context, 9));
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);

		holder = this.getHolder();
		this.holder.addCallback(this);
		mPaint.setStrokeCap(Paint.Cap.ROUND);// 设置点是圆的的画笔
		list = new ArrayList<>();
		this.setOnTouchListener(this);
		// The surface usually does not exist yet at this point, so `drawView` returns without
		// drawing; `surfaceCreated` triggers the first real draw.
		drawView();
		postInvalidate();
	}

	/**
	 * 刷新画布
	 */
	public void drawView() {
		Canvas canvas = null;
		// `lockCanvas` returns null while the surface is unavailable, so every caller may invoke
		// `drawView` at any time without harm.
		canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		Log.d("halfCountSpacey2", "halfCountSpacey=" + halfCountSpacey);
		// The size is captured only on the first successful draw. `surfaceChanged` is empty, so
		// later size changes keep the old width and height.
		if (mViewWidth == 0) {
			mViewWidth = getWidth();
			mViewHight = getHeight();
			mSpaceX = mViewWidth / mCountsofSizeSpacey;
			mSpaceY = mViewHight / 192f;
		} else {
			// Applies the pending pinch delta and clamps it. For example, portrait at 30 with
			// `addSize` 2 stays at 30.
			mCountsofSizeSpacey += addSize;
			addSize = 0;
			if (isLandSpace) {
				// 横屏15-51
				if (mCountsofSizeSpacey <= 15) {
					mCountsofSizeSpacey = 15;
				}
				if (mCountsofSizeSpacey >= 51) {
					mCountsofSizeSpacey = 51;
				}
			} else {
				// 竖屏6-30
				if (mCountsofSizeSpacey <= 6) {
					mCountsofSizeSpacey = 6;
				}
				if (mCountsofSizeSpacey >= 30) {
					mCountsofSizeSpacey = 30;
				}
			}

			// The number of whole steps scrolled is taken with the old spacing, before `mSpaceX`
			// is recomputed. Zooming therefore keeps the same item centred: with width 800, going
			// from 8 to 9 spacings turns `mMoveDx` 250 (step 100, 2 steps) into 2 × 88 = 176.
			int size = (int) (mMoveDx / mSpaceX);
			halfCountSpacey = mCountsofSizeSpacey / 2;
			mSpaceX = mViewWidth / (mCountsofSizeSpacey);
			if (isZoom) {
				mMoveDx = size * mSpaceX;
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
		Log.d("halfCountSpacey1", "halfCountSpacey=" + halfCountSpacey);
		canvas.drawColor(backgroundColor);
		mPaint.setStyle(Paint.Style.FILL);
		// Moves the origin to the horizontal centre, one eighth above the bottom, then turns the
		// canvas 180°. Value y coordinates then grow upward, and positive x points to the screen's
		// left, where older items are drawn.
		canvas.translate(mViewWidth / 2, mViewHight - (mViewHight / 8));
		canvas.rotate(180, 0, 0);
		drawLineXY(canvas);
		// The grid is drawn before this check, and `drawLineXY` already reads `list`. `list` is
		// assigned in `initView`, so this branch is not reached through the shown methods.
		if (list == null) {
			drawBothSize(canvas);
			holder.unlockCanvasAndPost(canvas);
			return;
		}
		drawData(canvas);
		drawText(canvas);
		drawBothSize(canvas);
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * 画X，Y轴
	 * 
	 * @param canvas
	 */
	public void drawLineXY(Canvas canvas) {
		mPaint.setColor(ColorSe);
		// 横线
		mPaint.setStrokeWidth(2);
		// `size` is the number of whole steps scrolled. `plus` is the remaining sub-step shift,
		// which is zero or negative. For example, `mMoveDx` 250 with step 100 gives size 2 and
		// plus -50.
		int size = (int) Math.floor(mMoveDx / ((float) mSpaceX));

		float plus = -mMoveDx % mSpaceX;// 伴随滑动偏移量
		// Index i walks outward from the centre: `position` is the item drawn i steps to the
		// screen's left (older), and `positionRight` the one i steps to the right (newer).
		for (int i = 0; i <= halfCountSpacey; i++) {
			// 坐标
			int position = list.size() - size - i - 1;
			int positionRight = list.size() - size + i - 1;
			boolean isLeftDraw = false, isRightDraw = false;
			// When fewer than 13 (portrait) or 19 (landscape) spacings are on screen, every item
			// gets a vertical grid line. Otherwise only items a multiple of 7 away from the newest
			// item get one.
			if (position >= 0 && position < list.size()) {
				if (isLandSpace) {
					if (mCountsofSizeSpacey < 19) {
						isLeftDraw = true;
					} else {
						// 第一天一定显示
						if ((list.size() - 1 - position) % 7 == 0
								|| (list.size() - 1 - position) == 0) {
							isLeftDraw = true;
						}
					}
				} else {
					if (mCountsofSizeSpacey < 13) {
						isLeftDraw = true;
					} else {
						// 第一天一定显示
						if ((list.size() - 1 - position) % 7 == 0
								|| (list.size() - 1 - position) == 0) {
							isLeftDraw = true;
						}
					}
				}
			}
			if (positionRight >= 0 && positionRight < list.size()) {
				if (isLandSpace) {
					if (mCountsofSizeSpacey < 19) {
						isLeftDraw = true;
						isRightDraw = true;
					} else {
						// 第一天一定显示
						if ((list.size() - 1 - positionRight) % 7 == 0
								|| (list.size() - 1 - positionRight) == 0) {
							isRightDraw = true;
						}
					}
				} else {
					if (mCountsofSizeSpacey >= 13) {
						// 第一天一定显示
						if ((list.size() - 1 - positionRight) % 7 == 0
								|| (list.size() - 1 - positionRight) == 0) {
							isRightDraw = true;
						}
					} else {
						isRightDraw = true;
					}
				}
			}

			// 竖线
			if (i * mSpaceX + plus < halfCountSpacey * mSpaceX && isLeftDraw) {
				// The line is drawn only while it stays within half the chart width.
				canvas.drawLine(i * mSpaceX + plus, 0, i * mSpaceX + plus,
						160 * mSpaceY, mPaint);// 左
			}

			// At i = 0 both sides refer to the same column, so the centre line is drawn only once.
			if (i != 0) {
				if (-i * mSpaceX + plus > -halfCountSpacey * mSpaceX
						&& isRightDraw) {
					canvas.drawLine(-i * mSpaceX + plus, 0, -i * mSpaceX + plus,
							160 * mSpaceY, mPaint);// 右
				}
			}
		}

		// Nine horizontal lines at values 60, 80, … 220, each drawn from the centre out to both
		// edges.
		for (int i = 0; i <= 8; i++) {
			// 横线
			canvas.drawLine(0, i * YIntervalNumber * mSpaceY, -mViewWidth / 2,
					i * YIntervalNumber * mSpaceY, mPaint);// 左
			canvas.drawLine(0, i * YIntervalNumber * mSpaceY, mViewWidth / 2, i
					* YIntervalNumber * mSpaceY, mPaint);// 右
		}
	}

	/**
	 * Only sets the paint to fill with the background colour; nothing is drawn here.
	 */
	public void drawBothSize(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(backgroundColor);
	}

	/**
	 * 画字体
	 * 
	 * @param canvas
	 */
	public void drawText(Canvas canvas) {
		mPaint.setColor(ColorText);
		mPaint.setTextSize(DensityUtil.dip2px(context, 9));
		// Turns the canvas back upright so the text is not upside down. In this frame x is
		// mirrored, and a point drawn at `i * mSpaceX + plus` before appears at `moveDx - i *
		// mSpaceX`.
		canvas.rotate(180, 0, 0);
		// y坐标
		for (int i = 0; i <= 8; i++) {
			// Value labels sit at the left edge. y is negated because the canvas is no longer
			// rotated, and they are shifted down by two glyph widths.
			canvas.drawText(
					String.valueOf((int) (MinCount + i * YIntervalNumber)),
					-(mViewWidth / 2) + 3.25f, (-i * YIntervalNumber * mSpaceY)
							+ widths[0] * 2, mPaint);// 左
		}

		int listsize = list.size();
		// Equals `-plus` from `drawData`, so the labels follow the points while scrolling.
		float moveDx = (mMoveDx % mSpaceX);
		int size = (int) Math.floor(mMoveDx / ((float) mSpaceX));
		mPaint.setTextSize(DensityUtil.dip2px(context, 8));
		boolean isLeftDisplay = false;// 文字是否显示问题
		boolean isRightDisplay = false;// 文字是否显示问题
		// Uses the same column rules as the vertical grid lines, so a date label appears only
		// where a grid line is drawn.
		for (int i = 0; i <= halfCountSpacey; i++) {
			int Leftposition = list.size() - size - i - 1;
			int Rightposition = list.size() - size + i - 1;
			if (Leftposition >= 0 && Leftposition < list.size()) {
				if (isLandSpace) {
					// 横屏
					// 一个屏幕显示少于19个时，所有显示日期文字
					if (mCountsofSizeSpacey < 19) {
						isLeftDisplay = true;
					} else {
						// 每7个显示
						if ((list.size() - 1 - Leftposition) % 7 == 0
								|| (list.size() - 1 - Leftposition) == 0) {
							isLeftDisplay = true;
						} else {
							isLeftDisplay = false;
						}
					}
				} else {
					// 一个屏幕显示少于13个时，所有显示日期文字
					if (mCountsofSizeSpacey < 13) {
						isLeftDisplay = true;
					} else {
						// 每7个显示
						if ((list.size() - 1 - Leftposition) % 7 == 0
								|| (list.size() - 1 - Leftposition) == 0) {
							isLeftDisplay = true;
						} else {
							isLeftDisplay = false;
						}
					}
				}
			} else {
				isLeftDisplay = false;
			}
			if (Rightposition >= 0 && Rightposition < list.size()) {
				if (isLandSpace) {
					if (mCountsofSizeSpacey < 19) {
						isRightDisplay = true;
						isLeftDisplay = true;
					} else {
						// 每7个显示
						if ((list.size() - 1 - Rightposition) % 7 == 0
								|| (list.size() - 1 - Rightposition) == 0) {
							isRightDisplay = true;
						} else {
							isRightDisplay = false;
						}
					}
				} else {
					// 一个屏幕显示少于13个时，所有显示日期文字
					if (mCountsofSizeSpacey < 13) {
						isRightDisplay = true;
					} else {
						// 每7个显示
						if ((list.size() - 1 - Rightposition) % 7 == 0
								|| (list.size() - 1 - Rightposition) == 0) {
							isRightDisplay = true;
						} else {
							isRightDisplay = false;
						}
					}
				}
			} else {
				isRightDisplay = false;
			}

			// Two lines are drawn below the axis, a date at `8 * mSpaceY` and a time at `14 *
			// mSpaceY`, both parsed from `getCtime()` as epoch values. A non-numeric ctime throws
			// `NumberFormatException`.
			if ((list.size() - size - i - 1) < listsize
					&& (list.size() - size - i - 1) >= 0 && isLeftDisplay) {
				Log.i("Display", "isLeftDisplay=" + isLeftDisplay);
				canvas.drawText(
						TimeHelper.getDateWithTime2(Long.parseLong(list.get(
								Leftposition).getCtime())), moveDx - mSpaceX
								* i - widths[0] / 2, mSpaceY * 8, mPaint);
				canvas.drawText(
						TimeHelper.getStandardTimeWithHour(Long
								.parseLong(list.get(Leftposition).getCtime())),
						moveDx - mSpaceX * i - widths[0] / 2,
						mSpaceY * 14, mPaint);

			}
			if ((list.size() - size + i - 1) < listsize
					&& (list.size() - size + i - 1) >= 0 && isRightDisplay) {
				Log.i("Display", "isRightDisplay=" + isRightDisplay);
				canvas.drawText(
						TimeHelper.getDateWithTime2(Long.parseLong(list.get(
								Rightposition).getCtime())), moveDx + mSpaceX
								* i - widths[0] / 2, mSpaceY * 8, mPaint);
				canvas.drawText(
						TimeHelper.getStandardTimeWithHour(Long
								.parseLong(list.get(Rightposition).getCtime())),
						moveDx + mSpaceX * i - widths[0] / 2,
						mSpaceY * 14, mPaint);

			}
		}
	}

	/**
	 * Gradient image that `drawBackground2` clips to the area under the line.
	 */
	Drawable drawable;

	/**
	 * Chart items, with the newest at the end. `bindHandler` prepends older batches and appends
	 * newer ones, and the last item is centred when `mMoveDx` is 0.
	 */
	List<HealthChartDataMod2> list;

	/**
	 * 划线数据
	 * 
	 * @param canvas
	 */
	public void drawData(Canvas canvas) {
		int size = list.size();
		float preStopY = 0;
		float stopY = 0;
		// Clamps the scroll again in case the list shrank since the last touch.
		if (mMoveDx >= mSpaceX * (list.size() - 1) && mMoveDx != 0) {
			mMoveDx = mSpaceX * (list.size() - 1);
		}

		// 正常范围背景
		drawRangeBackground(canvas);

		// Same column mapping as `drawLineXY`: `corePosition - 1` is the item drawn at `i *
		// mSpaceX + plus`, and the item before it in the list sits one step further left.
		float plus = -mMoveDx % mSpaceX;// 伴随滑动偏移量
		int size2 = (int) Math.floor(mMoveDx / ((float) mSpaceX));

		// 左侧数据
		mPaint.setColor(ColorCircle);
		mPaint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i <= halfCountSpacey; i++) {// 点编号
			int corePosition = size - size2 - i;// 点的位置
			float corePoint = 0, corePreviousPoint = 0;// 点和上一个点的位置
			if (corePosition - 1 < size && corePosition - 1 >= 0) {
				corePoint = list.get(corePosition - 1).getVal();
			}

			if (corePosition - 2 < size && corePosition - 2 >= 0) {
				corePreviousPoint = list.get(corePosition - 2).getVal();
			}

			if (corePosition - 1 < size && corePosition - 1 >= 0) {
				HealthChartDataMod2 mod2 = list.get(corePosition - 1);
				String starttime;
				// An item with load flag 1 asks the activity for more data, once, because the flag
				// is reset to 0. The request passes the oldest ctime when scrolling toward older
				// data and the newest ctime otherwise. The context must be a `NiceFetalActivity`,
				// or the cast throws.
				if (mod2.getLoad() == 1) {
					// 请求接口
					if (isMoveLeft) {
						starttime = list.get(0).getCtime();
						((NiceFetalActivity) context).startLoadData(starttime, isMoveLeft);
					} else {
						// 滑动到头
						NiceFetalActivity activity = (NiceFetalActivity) context;
						starttime = list.get(list.size() - 1).getCtime();
						activity.startLoadData(starttime, isMoveLeft);
					}
					mod2.setLoad(0);
				}

				// Out-of-range values are pinned just outside the range (220.01 or 59.99).
				// `isRightData` still accepts these exact values, so they are drawn, at the edge,
				// in red. A value of 0 is left as is and counts as missing.
				if (corePoint > MaxCount) {
					corePoint = MaxCount + 0.01f;
				}
				if (corePreviousPoint > MaxCount) {
					corePreviousPoint = MaxCount + 0.01f;
				}
				if (corePoint < MinCount && corePoint != 0) {
					corePoint = MinCount - 0.01f;
				}
				if (corePreviousPoint < MinCount && corePreviousPoint != 0) {
					corePreviousPoint = MinCount - 0.01f;
				}

				float CORE_STOP_Y = (corePoint - MinCount) * mSpaceY;
				// Missing or invalid values are drawn as a faded circle at value level 140 (80
				// units up), and no segment is drawn for them.
				if (!isRightData(corePoint)) {// 超过范围画空心点
					drawNoDataCircle(canvas, i * mSpaceX + plus);
				}else{

				// Links this point to the previous, older item one step to the left, then fills
				// the inside of the point circle with white so the line does not show through the
				// ring.
				if (corePosition - 2 < size && corePosition - 2 >= 0
						&& isRightData(corePreviousPoint)) {
					float corePreviousY = (corePreviousPoint - MinCount)
							* mSpaceY;
					canvas.drawLine(i * mSpaceX + plus, CORE_STOP_Y, (i + 1)
							* mSpaceX + plus, corePreviousY, mPaint);// 点和点连线
							
					// 补充重合部分颜色
					mPaint.setColor(Color.WHITE);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(i * mSpaceX + plus, CORE_STOP_Y,
							(circleInnerRadius - mPaint.getStrokeWidth()),
							mPaint);
					
					mPaint.setColor(ColorCircle);
					mPaint.setStyle(Paint.Style.STROKE);
				}
				
				// Clamped values are above 220 or below 60, so they get a red ring.
				if (corePoint > MaxCount || corePoint < MinCount) {
					mPaint.setColor(Color.RED);
				}
				canvas.drawCircle(i * mSpaceX + plus,
						CORE_STOP_Y, circleInnerRadius, mPaint);
				// 覆盖颜色
				mPaint.setColor(ColorCircle);
				mPaint.setStyle(Paint.Style.STROKE);
			}
			
			}

			// 右侧数据
			int rightPosition = size - size2 + i;// 点的位置
			// On the right side the neighbour is the next, newer item at `rightPosition`, drawn
			// one step further right.
			float rightCorePoint = 0;
			float rightCorePreviousPoint = 0;// 点的位置

			if (rightPosition - 1 < size && rightPosition - 1 >= 0) {
				rightCorePoint = list.get(rightPosition - 1).getVal();
			}
			if (rightPosition < size && rightPosition >= 0) {
				rightCorePreviousPoint = list.get(rightPosition).getVal();
			}

			if (rightPosition - 1 < size && rightPosition - 1 >= 0) {
				float CORE_STOP_Y;
				if (rightCorePoint > MaxCount) {
					rightCorePoint = MaxCount + 0.01f;
				}
				if (rightCorePreviousPoint > MaxCount) {
					rightCorePreviousPoint = MaxCount + 0.01f;
				}
				if (rightCorePoint < MinCount && rightCorePoint != 0) {
					rightCorePoint = MinCount - 0.01f;
				}
				if (rightCorePreviousPoint < MinCount
						&& rightCorePreviousPoint != 0) {
					rightCorePreviousPoint = MinCount - 0.01f;
				}

				CORE_STOP_Y = (rightCorePoint - MinCount) * mSpaceY;
				if (!isRightData(rightCorePoint)) {
					drawNoDataCircle(canvas, -i * mSpaceX + plus);
				}else{
				if (rightPosition < size && rightPosition >= 0
						&& isRightData(rightCorePreviousPoint)) {
					float corePreviousY = (rightCorePreviousPoint - MinCount)
							* mSpaceY;
					canvas.drawLine(plus - i * mSpaceX, CORE_STOP_Y, plus
							- mSpaceX * (i + 1), corePreviousY, mPaint);// 点和点连线		
					// 补充重合部分颜色
					mPaint.setColor(Color.WHITE);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(-i * mSpaceX + plus, CORE_STOP_Y,
							(circleInnerRadius - mPaint.getStrokeWidth()),
							mPaint);
					
					mPaint.setColor(ColorCircle);
					mPaint.setStyle(Paint.Style.STROKE);
				}
				
				if (rightCorePoint > MaxCount || rightCorePoint < MinCount) {
					mPaint.setColor(Color.RED);
				}
				canvas.drawCircle(-i * mSpaceX + plus, CORE_STOP_Y,
						circleInnerRadius, mPaint);
				mPaint.setColor(ColorCircle);
				mPaint.setStyle(Paint.Style.STROKE);
			}
			}

			// Fills under each segment. A missing end is treated as value 140 (80 units), so the
			// fill still closes over gaps.
			float preStopYP = 0, stopYP = 0;
			if (corePosition - 2 < size && corePosition - 2 >= 0) {
				preStopY = (corePoint - MinCount) * mSpaceY;
				preStopYP = (corePreviousPoint - MinCount) * mSpaceY;
				if (!isRightData(corePreviousPoint)) {
					preStopYP = 80 * mSpaceY;
				}
				if (!isRightData(corePoint)) {
					preStopY = 80 * mSpaceY;
				}

				drawBackground2(plus, i, i + 1, preStopY, preStopYP, canvas);
			}
			// 右侧
			if (rightPosition < size && rightPosition >= 0) {
				stopY = (rightCorePoint - MinCount) * mSpaceY;
				stopYP = (rightCorePreviousPoint - MinCount) * mSpaceY;

				if (!isRightData(rightCorePreviousPoint)) {
					stopYP = 80 * mSpaceY;
				}
				if (!isRightData(rightCorePoint)) {
					stopY = 80 * mSpaceY;
				}

				// Negative column indices put the right-side fill to the screen's right of the
				// centre.
				drawBackground2(plus, -i, -(i + 1), stopY, stopYP, canvas);
			}
		}
		// 画中间竖线
		float corePoint = 0, corePreviousPoint = 0;// 点和上一个点的位置
		// y of the moving centre marker. It falls back to value level 140 (80 units) when there is
		// no usable point.
		float core = mSpaceY;// 中间点Y坐标
		int halfIntervalNum = (int) (mMoveDx / mSpaceX);
		int corePosition = size - halfIntervalNum;// 点的位置
		Log.i("corePosition", "corePosition=" + (corePosition - 1));
		if (corePosition - 1 < size && corePosition - 1 >= 0
				&& corePosition - 2 < size && corePosition - 2 >= 0) {
			corePoint = list.get(corePosition - 1).getVal();
			corePreviousPoint = list.get(corePosition - 2).getVal();
			if (corePoint > MaxCount) {
				corePoint = MaxCount + 0.01f;
			}
			if (corePreviousPoint > MaxCount) {
				corePreviousPoint = MaxCount + 0.01f;
			}
			if (corePoint < MinCount && corePoint != 0) {
				corePoint = MinCount - 0.01f;
			}
			if (corePreviousPoint < MinCount && corePreviousPoint != 0) {
				corePreviousPoint = MinCount - 0.01f;
			}
			// When both neighbours are valid, the marker follows the segment between them as the
			// view scrolls. When only the current point is valid, the marker sits on it only at a
			// whole step.
			if (isRightData(corePreviousPoint) && isRightData(corePoint)) {
				core = getYDataLoaction((corePreviousPoint - MinCount) * mSpaceY,
						(corePoint - MinCount) * mSpaceY, halfIntervalNum * mSpaceX, mSpaceX);
			} else if (mMoveDx % mSpaceX == 0 && isRightData(corePoint)) {
				core = (corePoint - MinCount) * mSpaceY;
			} else {
				core = 80 * mSpaceY;
			}
				// Reports the marker height as a Float equal to `core / mSpaceY / 10 + 60`, with
				// the centred item index in `arg1`. Nothing is sent before a handler is bound.
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 101;
					msg.obj = core / mSpaceY / 10 + 60;
					msg.arg1 = corePosition - 1;
					msg.sendToTarget();
				}
		} else if (corePosition - 1 == 0 && list.size() > 0) {
			corePoint = list.get(corePosition - 1).getVal();
			if (corePoint > MaxCount) {
				corePoint = MaxCount + 0.01f;
			}
			if (corePoint < MinCount && corePoint != 0) {
				corePoint = MinCount - 0.01f;
			}
			if (!isRightData(corePoint)
					|| !(mMoveDx % mSpaceX == 0)) {
				core = 80 * mSpaceY;
			} else {
				core = (corePoint - MinCount) * mSpaceY;
			}
				
				Log.i("coreTiwen","coreTiwen="+corePoint);
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 101;
					msg.obj = core / mSpaceY / 10 + 60;
					msg.arg1 = corePosition - 1;//位置
					msg.sendToTarget();
				}
		}

		if (list.size() == 0) {
			core = 80 * mSpaceY;
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		// The white fill clears the grid and the line behind the marker before its outlined ring
		// is drawn.
		canvas.drawCircle(0, core, circleOuterRadius - 1, mPaint);// 移动中心圆
		mPaint.setStyle(Paint.Style.STROKE);
		if ((corePoint > MaxCount || corePoint < MinCount)
				&& list.size() != 0) {
			mPaint.setColor(Color.RED);
		} else {
			mPaint.setColor(ColorCircle);
		}
		mPaint.setStrokeWidth(circleOuternerSize);
		canvas.drawCircle(0, core, circleOuterRadius, mPaint);// 最后一个描边的点
		mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
		// 绘制点虚线
		DashPathEffect effect = new DashPathEffect(new float[] { 10, 10, 10, 10 },
				1);// 设置虚线的间隔和点的长度
		// The path effect must be reset afterwards, because the same paint draws the solid grid on
		// the next frame.
		mPaint.setPathEffect(effect);
		mPaint.setColor(Color.parseColor("#42c2db"));
		// The dashed line starts just below the marker ring and runs to `mViewHight`.
		canvas.drawLine(0, core + (circleOuterRadius + circleOuternerSize),
				0, mViewHight, mPaint);
		mPaint.setPathEffect(null);
		drawBothSize(canvas);
	}

	/**
	 * Radii in pixels set from dp in `initView`: the point ring is 3.5dp, the centre marker is
	 * 5.5dp, and the marker stroke is 2dp.
	 */
	private float circleInnerRadius;
	private float circleOuterRadius;
	private float circleOuternerSize;

	// 填充渐变色部分
	public void drawBackground(float plus, int width_position_start,
							   int width_position_end, float Y1, float Y11, Canvas canvas) {
		// Fills the trapezoid from the baseline up to both segment ends with a vertical gradient.
		// The gradient runs from `mColorGradient2` at the baseline to `mColorGradient1` at the
		// higher end, drawn at alpha 100.
		float widthy = Y1 > Y11 ? Y1 : Y11;
		LinearGradient lg = new LinearGradient(0, 0, 0, widthy, new int[] {
				mColorGradient2, mColorGradient1 }, null, Shader.TileMode.CLAMP);
		mPaint.setShader(lg);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha(100);
		Path path = new Path();
		path.moveTo(width_position_start * mSpaceX + plus, 0);
		path.lineTo(
				width_position_start * mSpaceX + plus,
						(Y1) - mPaint.getStrokeWidth());
		path.lineTo(
				(width_position_end) * mSpaceX + plus,
						(Y11) - mPaint.getStrokeWidth());
		path.lineTo((width_position_end) * mSpaceX + plus, 0);
		path.lineTo(width_position_start * mSpaceX + plus, 0);
		path.close();
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}
	public void drawBackground2(float plus, int width_position_start,
								int width_position_end, float Y1, float Y11, Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		path.moveTo(width_position_start * mSpaceX + plus, 0);
		path.lineTo(
				width_position_start * mSpaceX + plus,
						(Y1) - mPaint.getStrokeWidth());
		path.lineTo(
				(width_position_end) * mSpaceX + plus,
						(Y11) - mPaint.getStrokeWidth());
		path.lineTo((width_position_end) * mSpaceX + plus, 0);
		path.lineTo(width_position_start * mSpaceX + plus, 0);
		path.close();
		// The save/restore pair confines the clip to this one drawable draw; without it, later
		// points and lines would be clipped to the trapezoid.
		canvas.save();
		// 裁剪到折线下方区域，再绘制渐变图
		canvas.clipPath(path);
		// The drawable spans the whole chart, so only the part inside the clipped trapezoid shows,
		// and the gradient stays continuous across segments.
		drawable.setBounds(-mViewWidth/2,0,mViewWidth/2,getHeight());
		drawable.draw(canvas);
		canvas.restore();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}

	/**
	 * 画正常范围背景
	 *
	 * @param canvas
	 */
	private void drawRangeBackground(Canvas canvas) {
		// Shades the band between 60 and 100 units above the baseline, which is values 120 to 160,
		// across the full width.
		mPaint.setColor(rangeColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0,100 * mSpaceY,-mViewWidth / 2,60 * mSpaceY,mPaint);//左
		canvas.drawRect(0,100 * mSpaceY,mViewWidth / 2,60 * mSpaceY,mPaint);//右
	}

	private void drawNoDataCircle(Canvas canvas, float cx) {
		mPaint.setAlpha(100);
		canvas.drawCircle(cx, 80 * mSpaceY, circleInnerRadius, mPaint);
		mPaint.setAlpha(255);
	}

	/**
	 * Linear interpolation between the centred point at `y2` and the previous point at `y1`, which
	 * is one step further along. For example, y2 40, y1 60, step 100 and 50 px past `mXStart` give
	 * 40 + 20 / 100 × 50 = 50.
	 */
	public float getYDataLoaction(float y1, float y2, float mXStart, float XIntervalPix) {
		float y = 0;
		float mMoveDiffDx = mMoveDx - mXStart;
		y = y2 + (y1 - y2) / XIntervalPix * mMoveDiffDx;
		return y;
	}

	/**
	 * 第一次加载数据，以及下拉加载
	 *
	 * @param hand
	 * @param list2
	 */

	public void bindHandler(Handler hand, List<HealthChartDataMod2> list2, boolean refreshWholeData, boolean isFront) {
		// A full refresh resets the scroll and empties the list before the new batch is added.
		if (refreshWholeData){
			mMoveDx = 0;
			list.clear();
		}
		// Only the first handler is kept; later ones are ignored.
		if (this.handler==null){
			handler=hand;
		}
		// Prepending older items leaves `mMoveDx` unchanged, because positions count from the end
		// of the list. Appending N newer items adds N steps, so the same item stays centred; for
		// example, 5 items at step 100 add 500.
		if (isFront) {
			list.addAll(0, list2);
		} else {
			list.addAll(list2);
			mMoveDx = mMoveDx+mSpaceX*list2.size();//最新的数据会在后面，移动长度需要在当前基础上+
		}

		drawView();
		postInvalidate();
	}

	public void bindHandlerPosition(Handler hand, List<HealthChartDataMod2> list2,String position) {
		if (handler==null){
			handler=hand;
		}

			// Prepends the batch, then centres the item whose cdate equals `position`. The offset
			// is counted from the end of `list2`, so it points at that item only when `list2` ends
			// the list. If several items match, the last match wins.
			list.addAll(0, list2);

			for (int i = 0; i <list2.size() ; i++) {
				if (list2.get(i).getCdate().equals(position)&& list2.get(i).getCdate().equals(position)){
					mMoveDx = mSpaceX*(list2.size()-1-i);
				}
			}

		drawView();
		postInvalidate();
	}

	/**
	 * Empties the chart. `mMoveDx` keeps its value until the next touch or bind clamps it.
	 */
	public void clearData() {
		list.clear();
		drawView();
		postInvalidate();
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The first real draw happens here, once the surface exists.
		drawView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Pinch state: the pointer distance when the second finger went down, the current distance,
	 * and their difference.
	 */
	float positionBefore = 0, positionAfter = 0, positionLast = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A down event touching a screen edge is ignored, and the gesture is not consumed.
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (event.getEdgeFlags() != 0)) {
			return false;
		}
		obtainVelocityTracker(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mX = event.getX();
				isZoom = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The distance is measured only when exactly two pointers are down.
				if (event.getPointerCount() == 2) {
					isZoom = true;
					mX1 = event.getX(0);
					mX2 = event.getX(1);
					positionBefore = Math.abs(mX1 - mX2);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isZoom) {
					if (mX != event.getX()) {
						if (mX - event.getX() > 0) {
							isMoveLeft = false;
						} else {
							isMoveLeft = true;
						}
						// Moving the finger right by d pixels adds d to `mMoveDx`, then clamps it
						// to the data range.
						mMoveDx = mMoveDx - mX + event.getX();
						if (mMoveDx < 0) {
							mMoveDx = 0;
						}
						if (mMoveDx >= mSpaceX * (list.size() - 1)) {
							mMoveDx = mSpaceX * (list.size() - 1);
						}
						mX = event.getX();
						drawView();
						postInvalidate();
					}
				} else {
					if (event.getPointerCount() == 2) {
						// 第二只手指开始接触屏幕开始动,减少重绘次数
						if (!(mX1 == event.getX(0) && mX2 == event.getX(1))) {
							positionAfter = Math.abs(event.getX(0)
									- event.getX(1));
							// Compares against the distance at pinch start, so each new move event
							// keeps zooming. Spreading the fingers lowers the spacing count (zoom
							// in), by 2 once the spread passes 500 px, and pinching raises it. For
							// example, 300 → 900 px gives 600, so the count drops by 2.
							positionLast = positionAfter - positionBefore;
							if (positionLast > 0) {
								if (positionLast > 500) {
									addSize = -2;
								} else {
									addSize = -1;
								}
							} else {
								if (positionLast < -500) {
									addSize = 2;
								} else {
									addSize = 1;
								}
							}
							Log.i("huadong", "zuihou=" + positionLast
									+ " --- mSpaceX=" + mSpaceX);
							mX1 = event.getX(0);
							mX2 = event.getX(1);
							drawView();
							postInvalidate();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// 手指离开屏幕自动向最小单位滑动.
				if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX)) {
					// On release, off-step scrolling snaps to the step boundary in the drag
					// direction. For example, `mMoveDx` 250 with step 100 goes to 300 when the
					// last drag was rightward, and to 200 otherwise.
					float target = 0;
					if (!isMoveLeft) {
						target = (float) Math
								.floor((mMoveDx) / (float) mSpaceX);
					} else {
						target = (float) Math.ceil((mMoveDx) / (float) mSpaceX);
					}
					postInvalidate(mMoveDx, mSpaceX * target);
				}
				releaseVelocityTracker();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Splits the move from a to b into two equal steps posted 0 ms and 10 ms later on the bound
	 * handler. For example, 250 → 300 adds 25 twice. Without a handler, nothing moves.
	 */
	public void postInvalidate(final float a, final float b) {
		final int count = 2;
		final float dx = (b - a) / count;
		for (int i = 0; i < count; i++) {
			if (handler != null) {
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

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Created lazily on the first touch event and recycled on `ACTION_UP`.
	 */
	private void obtainVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * Accepts values from 60 to 220 and the two pinned values 220.01 and 59.99 set by `drawData`;
	 * everything else, including 0, is rejected.
	 */
	private boolean isRightData(float y1) {
		boolean isRightData = true;
		if (!(y1 <= MaxCount && y1 >= MinCount)) {
			if (y1 == MaxCount + 0.01f || y1 == MinCount - 0.01f) {
				isRightData = true;
			} else {
				isRightData = false;
			}
		}
		return isRightData;
	}

}
