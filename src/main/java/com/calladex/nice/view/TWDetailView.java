/*
 * Draws a one-day temperature chart on a SurfaceView: a grid with time and value labels, then each
 * DayTemperatureMod reading as a circle joined to the next reading by a line. bindDate stores the
 * list and redraws, updateView chooses the highlighted point and redraws, and surfaceCreated
 * redraws once the surface exists. drawView locks the canvas, flips the coordinate system, then
 * calls drawLineXY, drawDate and drawText in that order. Grid spacing is computed on the first
 * successful draw and reused afterward.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.DayTemperatureMod;
import com.calladex.nice.utils.DensityUtil;

import java.util.List;

public class TWDetailView extends SurfaceView implements Callback{
	private SurfaceHolder holder;
	private Paint mPaint;
	/**
	 * Vertical value range; points are placed relative to MinCount + 1, the bottom gridline.
	 */
	private final int MaxCount = 103;
	private final int MinCount = 94;
	
	private final int mCountsofSizeSpacey = 8;
	private int mSpaceX;
	private int mSpaceY;
	private float mEachMintus = 0;
	private int mViewWidth;
	private int mViewHight;
	private int mColorBg;
	/**
	 * Width of the glyph "8" at text size 18, measured once and used to shift labels left.
	 */
	private float[] widths = new float[2];
	/**
	 * Until updateView runs, every point with is_bbt 1 is highlighted; afterwards only the point
	 * at position is.
	 */
	private boolean isNotFirst = false;
	private float circleInnerRadius;
	private float circleOuterRadius;
	private float circleOuternerSize;
	
	private List<DayTemperatureMod> list;
	private int position = -1;
	
	private int color_fear;
	
	public TWDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public TWDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	public TWDetailView(Context context) {
		super(context);
		initView(context);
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
	
	
	public void initView(Context mContext) {
		// The paint starts white, stroked and round-capped; drawDate changes its style, width and
		// color and puts white and width 1 back before each line segment.
		mPaint = new Paint();
		mPaint.setTextSize(18f);
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		holder = getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Cap.ROUND);// 类型为圆角线
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(0xffffffff);
		mColorBg = mContext.getResources().getColor(R.color.twdetail_bg);
		color_fear = mContext.getResources().getColor(R.color.twxyfear);
		circleInnerRadius = DensityUtil.getRawSize(getContext(), 0,6);
		circleOuterRadius =DensityUtil.getRawSize(getContext(), 0,14);
		circleOuternerSize = DensityUtil.getRawSize(getContext(), 0,4);
	}

	public void drawView() {
		// lockCanvas returns null while the surface does not exist, so a bindDate call before
		// surfaceCreated only stores the list.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		// Sizes are taken once; surfaceChanged does nothing, so later size changes keep the first
		// spacing. One column spans 240 minutes, so 24 hours take six columns.
		if (mViewWidth==0) {
			mViewWidth = getWidth();
			mViewHight = getHeight();
			mSpaceX =  mViewWidth /8;
			mSpaceY = mViewHight / 9;
			mEachMintus = ((float)mSpaceX / (24f *10f));// 每分钟的像素
		
		}
		// After the translate and the 180° rotation, the origin sits one column in and one row up;
		// positive x runs left and positive y runs up, so data x values are negated to go
		// rightward.
		canvas.translate(mSpaceX,mViewHight - mSpaceY);
		canvas.drawColor(mColorBg);
		canvas.rotate(180, 0, 0);
		drawLineXY(canvas);
		drawDate(canvas);
		drawText(canvas);

		holder.unlockCanvasAndPost(canvas);
	}
	
	
	public void drawText(Canvas canvas) {
		// Undoes the flip so text is upright; here negative y is upward.
		canvas.rotate(180, 0, 0);
		canvas.drawText("00:00", -1.5f*widths[0], mSpaceY/2f, mPaint);
		canvas.drawText("12:00", 3 * mSpaceX - 1.5f*widths[0], mSpaceY/2f, mPaint);
		canvas.drawText("24:00", 2 * 3 * mSpaceX - 1.5f*widths[0], mSpaceY/2f, mPaint);

		for (int i = 0; i < 9; i=i+2) {
			// Labels 95, 97, 99, 101 and 103 sit on every other row, left of the axis.
			canvas.drawText((((MinCount) + i + 1) + ""), -mSpaceX / 3f - widths[0], -(mSpaceY * i) + widths[0] / 2, mPaint);

		}
	
	}

	
	public void drawLineXY(Canvas canvas) {
	
		// Six horizontal gridlines two rows apart, from a quarter column left of the axis across
		// to the right.
		for (int i = 0; i <=10; i=i+2) {
			canvas.drawLine(mSpaceX / 4f, mSpaceY *i , 1.5f  * mSpaceX - mViewWidth,
					mSpaceY * i, mPaint);
		}
		// Seven ticks, one per four-hour column, reaching 10 pixels below the axis.
		for (int i = 0; i < mCountsofSizeSpacey - 1; i++) {
			canvas.drawLine(-i * mSpaceX, 0, -i * mSpaceX, -10, mPaint);
		}
	
	}


	/**
	 * Empty text gives 0; null or non-numeric text throws.
	 */
	public float str2Float(String tiwen) {
		float temperature = 0f;
		if (!tiwen.equals("")) {
			temperature = Float.parseFloat(tiwen);// 体温值
		}
	
		return temperature;
	}

	public void drawDate(Canvas canvas) {
		if (list == null) {
			return;
		}
		
		int count = list.size();
		for (int i = 0; i < count; i++) {
			DayTemperatureMod mData = list.get(i);
			// ctime must be "H:mm"; 12:30 gives 750 minutes and x = -750 * mSpaceX / 240, drawn
			// 3.125 columns right. A reading of 97.5 gives y = 2.5 rows above the axis.
			String ctime_first[] = mData.getCtime().split(":");
			int time_first = Integer.parseInt(ctime_first[0]) * 60 + Integer.parseInt(ctime_first[1]);// 转分钟
			float x = -time_first * mEachMintus;
			float tiwen = str2Float(mData.getTiwen());
			float y = (tiwen - (MinCount + 1)) * mSpaceY;
			// Highlighted points get a filled dot and a thick outer ring; the others get a 3-pixel
			// hollow ring.
			if ((mData.getIs_bbt()==1&& !isNotFirst) || position==i) {
				mPaint.setStyle(Style.FILL);
				canvas.drawCircle(x, y,circleInnerRadius , mPaint);
				Log.i("X-Y", "X="+x+"-----y="+y);
				mPaint.setStyle(Style.STROKE);
				mPaint.setStrokeWidth(circleOuternerSize);
				canvas.drawCircle(x, y, circleOuterRadius, mPaint);

				mPaint.setStrokeWidth(1);
			}else{
				mPaint.setStrokeWidth(3);
				canvas.drawCircle(x, y, circleInnerRadius, mPaint);
				// The last point has no following segment, so its interior is filled with
				// background here.
				if (i==count-1) {
					mPaint.setStyle(Style.FILL);
					mPaint.setColor(mColorBg);
					canvas.drawCircle(x, y, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
					mPaint.setStyle(Style.STROKE);
				}
			}
			
			mPaint.setColor(0xffffffff);
			mPaint.setStrokeWidth(1);
			if ((i + 1) < count) {
				DayTemperatureMod mData2 = list.get(i + 1);
				String ctime_end[] = mData2.getCtime().split(":");
				int time_end = Integer.parseInt(ctime_end[0]) * 60 + Integer.parseInt(ctime_end[1]);// 转分钟
				float tiwen2 = str2Float(mData2.getTiwen());
				
				canvas.drawLine(x, y,- time_end * mEachMintus, (tiwen2 - (MinCount + 1)) * mSpaceY, mPaint);
				
				// The segment starts at this point's center; refilling the ring's interior with
				// background erases the part inside it, while highlighted points keep their solid
				// dot.
				if (position != i && (mData.getIs_bbt()!=1 || isNotFirst)) {
					mPaint.setStyle(Style.FILL);
					mPaint.setColor(mColorBg);
					canvas.drawCircle(x, y, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
					mPaint.setStyle(Style.STROKE);
					mPaint.setColor(0xffffffff);
				}
				
				
			}
		}
	}

	/**
	 * position indexes list; -1 or an index past the end highlights nothing.
	 */
	public void updateView(int position) {
		isNotFirst = true;
		this.position = position;
		drawView();
	}
	
	/**
	 * A null list draws only the grid and labels.
	 */
	public void bindDate(List<DayTemperatureMod> list){
		this.list = list;
		drawView();
	}
	
	
	 @Override
	    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	        super.onLayout(changed, left, top, right, bottom);
	    }
}
