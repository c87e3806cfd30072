/*
 * Draws a day's temperature readings as a chart of points joined by lines on a SurfaceView. The
 * vertical scale runs 0 to 200 over four grid rows and the time axis runs 00:00 to 24:00 over six
 * columns. bindDate supplies the data and updateView changes which point is marked; both redraw
 * through drawView, and so does surfaceCreated. drawView moves the origin to the chart's
 * lower-left corner and turns the canvas 180 degrees, so drawLineXY and drawDate work in flipped
 * space and drawText turns it back. One Paint is shared, and its color, alpha, style and width are
 * changed and reset between shapes.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.DayTemperatureMod;
import com.calladex.nice.utils.DensityUtil;

import java.util.List;

/**
 * 体温 曲线站示图
 */
public class TXDetailView extends SurfaceView implements SurfaceHolder.Callback{
	private static final String TAG = "TXDetailView";
	private final int MaxCount = 39;
	private final int MinCount = 34;
	private final int mCountsofSizeSpacey = 8;
	private SurfaceHolder holder; // 画布
	/**
	 * Pixels per value unit: one grid row spans 50 units, set in drawView.
	 */
	private float mEachSpace; // 每个格子的单位
	/**
	 * Pixels per minute: one grid column spans 240 minutes, so 24 hours take six columns.
	 */
	private float mEachMintus = 0; // 每分钟的单位
	private int mViewWidth, mViewHight; // 试图宽度，高度
	private int mSpaceX, mSpaceY; // 横竖格子大小
	private Paint mPaint; // 画笔
	/**
	 * Holds the width of the digit 8 at the 18 px text size; widths[0] is used as label padding.
	 */
	private float widths[] = new float[2]; // 字符的宽度
	private int mColorBg;
	private int color_fear;

	private float circleInnerRadius, circleOuterRadius, circleOuternerSize;

	private List<DayTemperatureMod> list;

	public TXDetailView(Context context) {
		super(context);
		initView(context);
	}

	public TXDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TXDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawView();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * The text size must be set before getTextWidths so the measured digit matches the labels.
	 * Registering this view as the holder callback is what lets surfaceCreated trigger a draw.
	 */
	public void initView(Context context) {
		mPaint = new Paint();
		mPaint.setTextSize(18);
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true); // 消除锯齿
		holder = getHolder(); // 获得surfaceHolder引用
		holder.addCallback(this);
		mPaint.setStrokeCap(Cap.ROUND); // 线条的样式
		mPaint.setStyle(Style.STROKE); // 描边模式
		mPaint.setColor(Color.WHITE); // 设置画笔颜色
		mColorBg = context.getResources().getColor(R.color.twdetail_bg);
		color_fear = context.getResources().getColor(R.color.twxyfear);
		circleInnerRadius = DensityUtil.getRawSize(getContext(),
				TypedValue.COMPLEX_UNIT_PX, 6);
		circleOuterRadius = DensityUtil.getRawSize(getContext(),
				TypedValue.COMPLEX_UNIT_PX, 14);
		circleOuternerSize =DensityUtil.getRawSize(getContext(),
				TypedValue.COMPLEX_UNIT_PX, 4);
	}

	/**
	 * 绘制视图
	 */
	public void drawView() {

		// lockCanvas gives null while no surface exists; the draw is then dropped, and
		// surfaceCreated draws again later.
		Canvas canvas = holder.lockCanvas();// 锁定画布
		if (canvas == null) {
			return;
		}

		// Grid sizes are computed once, on the first draw that gets a canvas. Example: 800x500
		// gives 100 px columns, 100 px rows, 2 px per value unit and about 0.417 px per minute.
		if (mViewWidth == 0) {
			mViewWidth = getWidth();
			mViewHight = getHeight();
			mSpaceX = mViewWidth / 8;
			mSpaceY = mViewHight / 5;
			mEachSpace = (float) mSpaceY / 50;
			mEachMintus = (float) mSpaceX / 240;
		}
		// After the translate and the 180 degree turn, positive x runs left and positive y runs up
		// from the chart origin, so later times need negative x.
		canvas.translate(mSpaceX, mViewHight - mSpaceY);
		canvas.drawColor(mColorBg);
		canvas.rotate(180, 0, 0);
		// drawText turns the canvas back, so it must run after the two drawers that use flipped
		// space.
		drawLineXY(canvas); // 绘制坐标轴
		drawDate(canvas); // 绘制数据
		drawText(canvas); // 绘制文本
		holder.unlockCanvasAndPost(canvas);// 解锁画布，提交画好的图像
		postInvalidate();// 更新显示
	}

	/**
	 * 绘制底部时间说明
	 */
	public void drawText(Canvas canvas) {
		// Undoes the flip so labels read upright; from here on x grows to the right and y grows
		// downward.
		canvas.rotate(180, 0, 0);
		canvas.drawText("00:00", widths[0] * 1.5f, mSpaceY / 2f, mPaint);
		// 12:00 is 720 minutes, which is three 240-minute columns, and 24:00 is six columns.
		canvas.drawText("12:00", mSpaceX * 3 - widths[0] * 1.5f, mSpaceY / 2f, mPaint);
		canvas.drawText("24:00", mSpaceX * 2 * 3 - widths[0] * 1.5f, mSpaceY / 2f, mPaint);

		// Places the value labels 0, 50, 100, 150 and 200 left of the axis, one per grid row going
		// up.
		for(int i=0;i<5;i++){
			canvas.drawText("" + i*50, - mSpaceX / 3f - widths[0],
					-mSpaceY * i + widths[0] / 2f, mPaint);
		}

		
	}

	/**
	 * 绘制底部轴
	 */
	public void drawLineXY(Canvas canvas) {

		// Draws one grid line every 50 units. The width is eight columns, so 1.5*mSpaceX -
		// mViewWidth is -6.5 columns, which ends each line half a column past 24:00.
		for (int i = 0; i <= 4; i++) {
			canvas.drawLine(mSpaceX / 4f, i * mSpaceY, mSpaceX * 1.5f
					- mViewWidth, i * mSpaceY, mPaint);

		}

		// 绘制x轴
		for (int i = 0; i < 7; i++) {
			// Draws seven ticks at 0, 4, 8 up to 24 hours, each reaching 10 px below the axis.
			canvas.drawLine(-i * mSpaceX, 0, -i * mSpaceX, -10, mPaint);
		}
	}

	

	/**
	 * 将字符转化为浮点
	 */
	public float str2Float(String value) {

		// An empty value counts as 0, which drawDate shows as a faint point on the baseline.
		return value.equals("") ? 0F : Float.parseFloat(value);
	}

	
	
	/**
	 * 绘制曲线数据
	 */
	public void drawDate(Canvas canvas) {
		// Nothing is drawn until bindDate has supplied a list.
		if (list == null) {
			return;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			DayTemperatureMod tWmodle = list.get(i);
			String[] ctimes = tWmodle.getCtime().split(":");
			// Each ctime must be hours:minutes with numeric parts. Example: 12:30 is 750 minutes,
			// so at 0.417 px per minute the point sits 312.5 px right of the origin.
			float stopx = -(Integer.parseInt(ctimes[0]) * 60 + Integer
					.parseInt(ctimes[1]))
					* mEachMintus; // 数据点的横坐标
			float stopy = str2Float(tWmodle.getTiwen()) * mEachSpace;
			Log.d(TAG, "tWmodle.getTiwen() " + tWmodle.getTiwen());
			// Readings of 0 or below are drawn faint at alpha 60. Readings above 200 are drawn red
			// and pinned to the top grid line. Alpha is reset at the end of each pass.
			if(str2Float(tWmodle.getTiwen())<=0){
				mPaint.setAlpha(60);
			}
			if(str2Float(tWmodle.getTiwen())>200){
				mPaint.setColor(Color.RED);
				stopy = 200 * mEachSpace;
			}
			// Before any updateView call, every entry with is_bbt equal to 1 is marked; after one,
			// only the passed index is. A marked point gets a filled dot and a thick outer ring.
			if ((tWmodle.getIs_bbt() == 1 && !isNotFirst) || position==i) {
				mPaint.setStyle(Style.FILL); // 填充模式
				canvas.drawCircle(stopx, stopy, circleInnerRadius, mPaint);

				mPaint.setStyle(Style.STROKE);
				mPaint.setStrokeWidth(circleOuternerSize);
				canvas.drawCircle(stopx, stopy, circleOuterRadius, mPaint);
				mPaint.setStrokeWidth(1);
				mPaint.setColor(Color.WHITE);
			} else {
				// A non-empty unusual value other than the text null colors the point with
				// color_fear.
				if(tWmodle.getUnusual()!=null && !tWmodle.getUnusual().equals("null") && tWmodle.getUnusual().length()>0){
					mPaint.setColor(color_fear);
				}
				mPaint.setStrokeWidth(3);
				canvas.drawCircle(stopx, stopy, circleInnerRadius, mPaint);

				mPaint.setStrokeWidth(1);
				// The last point has no following segment, so its inside is filled here to leave a
				// hollow ring.
				if (i == len - 1) {
					mPaint.setStyle(Style.FILL); // 填充模式
					mPaint.setColor(mColorBg); // 设置画笔颜色
					canvas.drawCircle(stopx, stopy, circleInnerRadius
							- mPaint.getStrokeWidth(), mPaint);

					mPaint.setStyle(Style.STROKE);

				}

				mPaint.setColor(Color.WHITE);
			}

			if ((i + 1) < len) {
				DayTemperatureMod wModle_temp = list.get(i + 1);
				String[] ctimes_temp = wModle_temp.getCtime().split(":");
				float stopx_temp = -(Integer.parseInt(ctimes_temp[0]) * 60 + Integer
						.parseInt(ctimes_temp[1]))
						* mEachMintus;
				float stopy_temp = str2Float(wModle_temp.getTiwen())
						* mEachSpace;
				if(str2Float(wModle_temp.getTiwen())> 200){
					mPaint.setColor(Color.RED);
					stopy_temp = 200 * mEachSpace;
				}
				canvas.drawLine(stopx, stopy, stopx_temp, stopy_temp, mPaint);
				if(str2Float(wModle_temp.getTiwen())<= 0){
					mPaint.setAlpha(60);
				}
				// The segment runs through this dot's center, so refilling the inside with the
				// background keeps an unmarked point hollow.
				if(i!=position && !(tWmodle.getIs_bbt() == 1 && !isNotFirst)){
					mPaint.setStyle(Style.FILL);
					mPaint.setColor(mColorBg);
					canvas.drawCircle(stopx, stopy, circleInnerRadius
							- mPaint.getStrokeWidth(), mPaint);

					mPaint.setStyle(Style.STROKE);
					mPaint.setColor(Color.WHITE);
				}
				
			}
			mPaint.setAlpha(255);
		}
	}

	/**
	 * A value of -1 means no index is selected.
	 */
	private int position = -1;
	/**
	 * Becomes true on the first updateView and stays true, which turns off is_bbt marking.
	 */
	private boolean isNotFirst = false;
	public void updateView(int i){
		isNotFirst = true;
		position = i;
		drawView();
	}
	
	
	public void bindDate(List<DayTemperatureMod> list) {
		this.list = list;
		drawView();
		
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		super.onLayout(arg0, arg1, arg2, arg3, arg4);

	}

	

}
