/*
 * Draws a line chart of up to eight recent readings (temperature, weight, fetal heart rate) or a
 * column chart (fetal movement) on a fixed grid of eight rows. Callers set the Y range, main
 * colour and chart type, then call bindData, which copies the list and schedules a redraw. onDraw
 * computes the grid spacing once from the view size, draws the grid in drawXY, and then plots the
 * points in drawData. drawData keeps the previous point in mCx/mCy so that each new point can be
 * joined to the one before it.
 */
package com.calladex.nice.view.healthDataChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.CheckData;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TemperatureUnit;

import java.util.ArrayList;
import java.util.List;

public class RecentWeekHealthDataChart extends View {

	// 体温
	public static final int CHART_TEMPERATURE = 1;
	// 体重
	public static final int CHART_WEIGHT = 2;
	// 胎心
	public static final int CHART_FETAL = 3;

	// 胎动
	public static final int CHART_FETAL_MOVEMENT = 4;
	/**
	 * 标准范围，超出该范围的数据点标红
	 */
	private float STANDARD_MIN_DATA;
	/**
	 * Bounds set by bindData; readings outside this range are drawn in red. They are separate from
	 * min/max, which only set the plotted Y range.
	 */
	private float STANDARD_MAX_DATA;

	private Paint mPaint;
	// 最大值
	private float max = 42.5f;
	// 最小值
	private float min = 34.5f;
	// 宽高
	private float mViewWidth, mViewHeight;
	// x坐标个数
	private int mNumOfX = 8;
	// Y个数
	private int mNumOfY = 8;
	// x,y坐标轴间隔
	private float mSpaceX, mSpaceY;
	// 每格代表的数值
	private float dy;
	
	/**
	 * Chosen by setGradientType; compared against the CHART_* constants to choose between line and
	 * column drawing.
	 */
	private int chartType = CHART_TEMPERATURE;

	private Context context;

	private int mColorGradient1, mColorGradient2;

	/**
	 * Screen position of the point drawn last, read by the next loop pass as the start of its
	 * segment and fill. These values are not reset between draws.
	 */
	private float mCx, mCy;

	/**
	 * Owned by the view; bindData copies into it rather than keeping the caller's list.
	 */
	private List<CheckData> mList;

	private float[] widths = new float[2];

	private String tag = RecentWeekHealthDataChart.class.getSimpleName();

	public void setMinY(int minY) {
		min = minY;
	}

	public void setMaxY(int maxY) {
		max = maxY;
	}

	// 设置Y轴范围
	public void setRangeOfY(float min, float max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * 绑定数据
	 * 
	 * @param list
	 *            按照时间升序排好
	 */
	public void bindData(List<CheckData> list, float min, float max) {
		STANDARD_MIN_DATA = min;
		STANDARD_MAX_DATA = max;
		mList.clear();
		mList.addAll(list);
		// postInvalidate rather than invalidate, so bindData may be called off the UI thread.
		postInvalidate();
	}
	
	private int mainColor;

	/**
	 * @return the mainColor
	 */
	public int getMainColor() {
		return mainColor;
	}

	/**
	 * @param mainColor
	 *            颜色资源id
	 */
	public void setMainColor(int mainColor) {
		// Takes a colour resource id and stores the resolved ARGB value, so getMainColor returns a
		// colour, not an id.
		this.mainColor = getContext().getResources().getColor(mainColor);
	}

	private float mSmallCircleRadius;
	private float mBigCircleRadius;
	private float mCircleWidth;
	

	public RecentWeekHealthDataChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RecentWeekHealthDataChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RecentWeekHealthDataChart(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mPaint = new Paint();
		mPaint.setTextSize(18);
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mList = new ArrayList<CheckData>();
		mSmallCircleRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 5);
		mBigCircleRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 11);
		mCircleWidth = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4);
	}

	/**
	 * CHART_FETAL_MOVEMENT matches no branch and leaves the gradient colours as they were; that
	 * chart draws no gradient fill.
	 */
	public void setGradientType(int gradientType) {
		this.chartType = gradientType;
		if (gradientType == CHART_WEIGHT) {
			mColorGradient1 = getContext().getResources().getColor(R.color.nice_weight_yinying_kaishi);
			mColorGradient2 = getContext().getResources().getColor(R.color.nice_weight_yinying_jieshu);
		} else if (gradientType == CHART_TEMPERATURE) {
			mColorGradient1 = getContext().getResources().getColor(R.color.nice_temperature_line_color);
			mColorGradient2 = getContext().getResources().getColor(R.color.nice_temperature_yinying_jieshu);
		} else if (gradientType == CHART_FETAL) {
			mColorGradient1 = getContext().getResources().getColor(R.color.nice_fetal_line_color);
			mColorGradient2 = getContext().getResources().getColor(R.color.nice_fetal_yinying_jieshu);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Layout is computed on the first draw with a nonzero width and reused after that. One row
		// is mSpaceY*10 tall, so eight rows fill the height. The left and right margins together
		// take four big-circle radii.
		if (mViewWidth == 0) {

			// 宽度=view的宽度-左侧预留的宽度-右侧预留的宽度
			mViewWidth = getWidth() - mBigCircleRadius * 4;
			// 高度=view的高度-顶部预留的高度-底部预留的高度
			mViewHeight = getHeight() - mBigCircleRadius * 2;
			// x轴之间的间隔=宽度/(个数-1)
			mSpaceX = mViewWidth / (mNumOfX - 1);
			// y轴之间的间隔=高度/(个数*10)
			mSpaceY = mViewHeight / (mNumOfY * 10);
		}

		// Value per row across seven gaps. Example: max 42.5 and min 34.5 give dy = 8/7 ≈ 1.14.
		dy = (max - min) / (mNumOfY - 1);

		canvas.drawColor(Color.WHITE);

		drawXY(canvas);

		// 画数据
		drawData(canvas);
	}

	private void drawData(Canvas canvas) {
		int dataSize=mList.size();
		
		// A lone reading whose record is "0" has nothing to plot. For fetal movement it instead
		// fills all eight slots with solid columns at the height for the value 5.
		if(dataSize==1&&"0".equals(mList.get(0).getRecord())){
			if (chartType == CHART_FETAL_MOVEMENT) {
				for (int i = 0; i < 8; i++) {
					drawColumn(mBigCircleRadius+mSpaceX*i,mBigCircleRadius+mSpaceY*10+(max-5)*mSpaceY*10/dy,true, mPaint, canvas);
				}
			}
		}else{
		//当不够8个元素的时候，不够的地方用-1值替补（只用于本次绘制）
		List<CheckData> drawList = mList;
		// Prepends "-1" placeholders, so the real readings sit right-aligned in the last slots.
		// Example: three readings occupy indices 5 to 7.
		if(dataSize<mNumOfX)
		{
			List<CheckData> tempList = new ArrayList<CheckData>();
			for(int i=0;i<mNumOfX-dataSize;i++){
				CheckData checkData = new CheckData();
				checkData.setResult("-1");
				tempList.add(checkData);
			}
			tempList.addAll(mList);
			drawList = tempList;
		}
		
		final int size = drawList.size();
		for (int i = 0; i < size; i++) {
			CheckData wmsData = drawList.get(i);
			// Throws NumberFormatException if the result is not numeric.
			float y = Float.parseFloat(wmsData.getResult());
			// In Fahrenheit mode a stored Fahrenheit string is used when present; otherwise the
			// Celsius value is converted.
			if (chartType == CHART_TEMPERATURE && !TemperatureUnit.isC()) {
				if (TextUtils.isEmpty(wmsData.getFahrenheit())) {
					y = TemperatureUnit.cTf(y);
				} else {
					y = Float.parseFloat(wmsData.getFahrenheit());
				}
			}
			// Clamping keeps off-scale readings just outside the frame instead of off the view.
			if (y > max)
			{
				y=max+0.01f;
			}
			if (y < min)
			{
				y=min-0.01f;
			}

			// x坐标 = 预留半径 + 下标*x轴间隔
			float x = mBigCircleRadius + mSpaceX * i;
			// y坐标 = (max-y)对应的格数*格高 + 顶部一格 + 预留半径
			float py=max - y;
			py*=mSpaceY;
			py*=10;
			// Maps the value to a row offset below the top grid line. Example with 34.5..42.5: y =
			// 42.5 gives an offset of 0 and lands on row 1; y = 34.5 gives (8/(8/7))*10*mSpaceY =
			// 70*mSpaceY and lands on row 8.
			float py1=py/dy;
			py1+=mSpaceY*10;

			float yPostion = py1 + mBigCircleRadius;

			// 从第二个有效点开始与前一点连线；胎动则画柱状图
			mPaint.setColor(mainColor);
			// && binds tighter than ||, so this is (fetal-movement point that is
			// not padding) OR (index past the first real point). The first real point sits at
			// mNumOfX - dataSize, so a segment is drawn only when mCx/mCy already hold a real
			// predecessor.
			if (!wmsData.getResult().equals("-1") && chartType == CHART_FETAL_MOVEMENT || i>mNumOfX-dataSize) {
				Log.i("drawData", ""+i);
				mPaint.setStyle(Style.FILL);
				mPaint.setStrokeWidth(3);
				mPaint.setAlpha(255);

				if ("0".equals(wmsData.getRecord())) {
					// A record of "0" draws its segment dashed; the effect is cleared right after
					// the segment is drawn.
					PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10, 10, 10, 10, }, 0);
					mPaint.setPathEffect(effects);
				}
				if (chartType == CHART_FETAL_MOVEMENT) {
					if ("0".equals(wmsData.getNormal())) {
						drawColumn(x, yPostion, false, mPaint, canvas);
					} else {
						drawColumn(x, yPostion, true, mPaint, canvas);
					}
				} else {
					canvas.drawLine(mCx + mSmallCircleRadius, mCy, x - mSmallCircleRadius, yPostion, mPaint);
				}
				mPaint.setPathEffect(null);

				// The fill uses low alpha and a vertical gradient from 0 to 500 px, clamped below
				// that.
				mPaint.setAlpha(0x18);
				if (chartType != CHART_FETAL_MOVEMENT) {
					 mPaint.setShader(new
					 LinearGradient(0,0,0,500,new
					 int[]{mColorGradient1,mColorGradient2}, null,
					 Shader.TileMode.CLAMP));
					mPaint.setStyle(Style.FILL);

					// Fills the trapezoid under the segment from the previous point down to the
					// bottom line at row 8.
					Path path = new Path();
					path.moveTo(mCx, mCy);
					path.lineTo(x, yPostion);
					// 填充到底部基准线
					path.lineTo(x, mBigCircleRadius + mNumOfY * mSpaceY * 10);
					path.lineTo(mCx, mBigCircleRadius + mNumOfY * mSpaceY * 10);
					path.close();
					canvas.drawPath(path, mPaint);
					// The same translucent path is drawn twice, so the layers add up to a stronger
					// shade.
					canvas.drawPath(path, mPaint);
					mPaint.setStyle(Style.STROKE);
					mPaint.setShader(null);
					mPaint.setAlpha(255);
				}
			} else {
				// 胎动：其余点画底部的默认柱子
				if (chartType == CHART_FETAL_MOVEMENT) {
					drawColumn(x, getHeight() - mBigCircleRadius * 2, true, mPaint, canvas);
				}
			}
			mPaint.setStyle(Style.STROKE);
			mPaint.setStrokeWidth(mCircleWidth);
			if (chartType != CHART_FETAL_MOVEMENT) {
				// The newest reading gets the large ring. Colours follow the range checks below;
				// setColor replaces the alpha set just before it.
				if (i == size - 1) {
					mPaint.setAlpha(255);
					canvas.drawCircle(x, yPostion, mBigCircleRadius, mPaint);
					if ("1".equals(wmsData.getRecord())) {
						if (y > STANDARD_MAX_DATA || y < STANDARD_MIN_DATA) {
							mPaint.setColor(Color.RED);
							canvas.drawCircle(x, yPostion, mBigCircleRadius, mPaint);
						} else {
							canvas.drawCircle(x, yPostion, mBigCircleRadius, mPaint);
						}
						mPaint.setStyle(Style.FILL);
						mPaint.setColor(Color.WHITE);
						canvas.drawCircle(x, yPostion, mSmallCircleRadius + 3, mPaint);
					} else {
						if (y > STANDARD_MAX_DATA || y < STANDARD_MIN_DATA){
							mPaint.setColor(Color.RED);
						}else{
							// A reading inside the standard range gets pale pink only when the Y
							// range is exactly 40.5..32.5; for any other range it is still red.
							if (this.max == 40.5f && min == 32.5f) {
								mPaint.setColor(Color.parseColor("#F1C1D7"));
							} else {
								mPaint.setColor(Color.RED);
							}
						}
						canvas.drawCircle(x, yPostion, mBigCircleRadius, mPaint);
						mPaint.setStyle(Style.FILL);
						mPaint.setColor(Color.WHITE);
						canvas.drawCircle(x, yPostion, mSmallCircleRadius, mPaint);
						mPaint.setStyle(Style.STROKE);
					}
				} else {
					// Earlier readings draw small rings: record "1" at full opacity, red when
					// outside the standard range; record "0" faded to alpha 0x66. Any other
					// record, including the padding placeholders, draws no ring.
					if ("1".equals(wmsData.getRecord())) {
						mPaint.setAlpha(255);
						if (y > STANDARD_MAX_DATA || y < STANDARD_MIN_DATA) {
							mPaint.setColor(Color.RED);
							canvas.drawCircle(x, yPostion, mSmallCircleRadius, mPaint);
						} else {
							canvas.drawCircle(x, yPostion, mSmallCircleRadius, mPaint);
						}
					} else if ("0".equals(wmsData.getRecord())) {
						mPaint.setAlpha(0x66);
						canvas.drawCircle(x, yPostion, mSmallCircleRadius, mPaint);
					}
				}
			}

			// Saved for the next pass, whose segment and fill start here.
			mCx = x;
			mCy = yPostion;
		}
		}
	}

	/**
	 * 画柱状图，isSolid为true时用主色，为false时用另一颜色并把柱顶抬高两个大圆半径
	 */
	private void drawColumn(float x, float yPostion, boolean isSolid, Paint paint, Canvas canvas) {
		Log.i("drawColumn123", "mSpaceX="+mSpaceX);
		Path path = new Path();
		// Each column is mSpaceX/3 wide, centred on x, and rises from one big radius above the
		// view's bottom edge.
		path.moveTo(x - mSpaceX/6, getHeight() - mBigCircleRadius );
		if (isSolid) {
			path.lineTo(x - mSpaceX/6, yPostion);
			path.lineTo(x + mSpaceX/6, yPostion);
		} else {
			// A column that is not solid is raised by two big radii and gets a fixed colour
			// instead of mainColor.
			path.lineTo(x - mSpaceX/6, yPostion - mBigCircleRadius * 2);
			path.lineTo(x + mSpaceX/6, yPostion - mBigCircleRadius * 2);
		}
		path.lineTo(x + mSpaceX/6, getHeight() - mBigCircleRadius );
		path.close();

		paint.setStyle(Style.FILL);
		if(isSolid)
			paint.setColor(mainColor);
		else
			paint.setColor(Color.parseColor("#F1A64D"));
		canvas.drawPath(path, paint);
	}

	/**
	 * Grid lines share mPaint with drawData; the stroke width and colour are set here on every
	 * draw.
	 */
	private void drawXY(Canvas canvas) {
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(DensityUtil.dip2px(context, 0.5f));
		mPaint.setColor(getContext().getResources().getColor(R.color.nice_data_preview_grid_line_color));

		// Nine vertical lines, from index 0 to mNumOfX, running from row 1 down to row 8.
		for (int i = 0; i <= mNumOfX; i++) {
			// 竖线：x坐标为预留半径+x间隔*i
			canvas.drawLine(mBigCircleRadius + mSpaceX * i, mBigCircleRadius + mSpaceY * 10, mBigCircleRadius + mSpaceX * i, mBigCircleRadius + mSpaceY * 10 * mNumOfY, mPaint);
		}

		for (int a = 0; a <= mNumOfY; a++) {
			// Row 1 and row 8 bound the plotted range and use the darker base colour; row 0 is
			// never drawn.
			if (a != mNumOfY && a != 1) {
				mPaint.setColor(getContext().getResources().getColor(R.color.nice_data_preview_grid_line_color));
			} else {
				// 深色线
				mPaint.setColor(getContext().getResources().getColor(R.color.nice_data_preview_base_line_color));
			}
			if (a > 0) {
				// 画横线
				canvas.drawLine(mBigCircleRadius, mBigCircleRadius + a * mSpaceY * 10, mBigCircleRadius + mSpaceX * mNumOfX, mBigCircleRadius + a * mSpaceY * 10, mPaint);
			}
		}

	}
	
}
