/*
 * A SurfaceView that plots a stream of integer readings as a red curve over a labelled grid. Each
 * call to updata stores a reading under the next sequential key and redraws the whole surface at
 * once. ondrawView locks the canvas, works out the spacing from the view size on the first frame,
 * moves the origin to the horizontal centre, and then draws the horizontal lines, the vertical
 * lines and the curve in that order. The first reading sets the level the curve is split around.
 * Once the curve reaches the right edge it scrolls left.
 */
package com.calladex.nice.background.bluetooth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.nice.R;

import java.util.HashMap;

/**
 * 胎心图
 */
public class TaiXinView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "TaiXinView";
	/**
	 * Resolved once when the view is built. drawLineY applies it, and drawLineX reuses it because
	 * it runs next without setting a colour of its own.
	 */
	private int txColor = getResources().getColor(R.color.txblue);
	private SurfaceHolder holder;
	private Paint mPaint;

	/**
	 * Keys run 0, 1, 2… from startNum with no gaps, so drawBezierLines can index the map like a
	 * list.
	 */
	private HashMap<Integer, Integer> dateList;

	private int mViewWidth;
	private int mViewHight;
	// 横线的间距
	private float VertialLineSpace;
	// 竖线的间距
	private float HorizontalLineSpace;

	private int mCountY = 17;
	private int mCountX = 10;
	/**
	 * Filled with the pixel width of "8" at text size 18. It serves as the character unit for
	 * label offsets and for gaps in the grid lines.
	 */
	private float[] mEachZS = new float[1];

	private int startNum = 0;

	public TaiXinView(Context context) {
		super(context);
		initView(context);
	}

	public TaiXinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TaiXinView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public void initView(Context context) {
		dateList = new HashMap<Integer, Integer>();
		mPaint = new Paint();
		mPaint.setTextSize(18f);
		mPaint.getTextWidths("8", mEachZS);
		mPaint.setAntiAlias(true); // 设置抗锯齿
		holder = this.getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Paint.Cap.ROUND);// 线端为圆形
	}

	@Override
	protected void onDraw(Canvas canvas) { // 绘制View
		super.onDraw(canvas);
	}

	public void updata(int num) { // 将数据添加进dateList，并刷新界面
		// Each reading gets a new key, and the whole surface is redrawn on every call.
		dateList.put(startNum++, num);
		ondrawView();
	}
	/**
	 * Overwritten on each draw with the pixel y of the first reading, so the starting value is
	 * never used for drawing.
	 */
	private int baseline=180;
	private int baselines=150;
	/**
	 * Horizontal pixel distance between consecutive readings.
	 */
	private int Jumpdistance = 40;
	private float lasty=baseline;
	private float Fetalheartratespace;
	public void drawBezierLines(Canvas canvas) {
		int count = dateList.size();
		mPaint.setStyle(Paint.Style.STROKE);
		// The number of readings that fit in half the width. For example, with a width of 800 this
		// gives 800/2/40 = 10.
		int dist = (int) (mViewWidth / 2f / Jumpdistance);
		int ex = Jumpdistance / 4;
		int ex2 = (Jumpdistance / 4) * 3;
		int cp = Jumpdistance / 2;
		// Keeps the newest point just inside the right edge. With dist=10 and count=15 the shift
		// is -200, so point 14 lands at 560-200 = 360 right of centre.
		if (count > dist) {
			canvas.translate(-((count - dist) * Jumpdistance), 0);
		}
		mPaint.setColor(Color.RED);
		if (dateList.size() > 0) {
			baselines=dateList.get(0);
		}
		Path path=new Path();
		lasty=baselines;
		// Readings map to pixels as (220 - value) × height/170, so 220 is at the top and 50 is at
		// the bottom. The first segment therefore starts at the baseline level.
		lasty=(int)((220-baselines)*Fetalheartratespace);
		baseline=(int)((220-baselines)*Fetalheartratespace);
		for (int i = 0; i < count; i++) {//用quadTo画线，只画最近的点
			// Only the last 2*dist points are stroked, which covers both halves of the visible
			// width.
			if(i>=(count-(dist*2))){
				float y=(220-dateList.get(i))*Fetalheartratespace;
				path.reset();
				path.moveTo(((i-1)*Jumpdistance), lasty);

				// When a segment crosses the baseline it is drawn as two curves that meet on the
				// baseline at the midpoint x. This keeps the joint pinned to the reference level.
				if(y>baseline&&lasty<baseline){
					path.quadTo(((i-1)*Jumpdistance)+ex, lasty,((i)*Jumpdistance)-cp, baseline);
					canvas.drawPath(path, mPaint);
					Path path3=new Path();
					path3.moveTo(((i)*Jumpdistance)-cp, baseline);
					path3.quadTo(((i-1)*Jumpdistance)+ex2, y,((i)*Jumpdistance),y);
					canvas.drawPath(path3, mPaint);
					path3.close();
				}else if(y<baseline&&lasty>baseline){
					path.quadTo(((i-1)*Jumpdistance)+ex, lasty,((i)*Jumpdistance)-cp, baseline);
					canvas.drawPath(path, mPaint);
					Path path3=new Path();
					path3.moveTo(((i)*Jumpdistance)-cp, baseline);
					path3.quadTo(((i-1)*Jumpdistance)+ex2, y,((i)*Jumpdistance),y);
					canvas.drawPath(path3, mPaint);
					path3.close();
				}else{
					// If the segment does not cross, the control point takes whichever endpoint y
					// lies further from the baseline. The bulge then points away from the
					// reference level.
					if(y<=baseline&&y<lasty){
						path.quadTo(((i-1)*Jumpdistance)+(cp), y,((i)*Jumpdistance),y);
					}else if(y<=baseline&&y>=lasty){
						path.quadTo(((i-1)*Jumpdistance)+(cp), lasty,((i)*Jumpdistance),y);
					}else if(y>baseline&&y<lasty){
						path.quadTo(((i-1)*Jumpdistance)+(cp), lasty,((i)*Jumpdistance),y);
					}else if(y>baseline&&y>=lasty){
						path.quadTo(((i-1)*Jumpdistance)+(cp), y,((i)*Jumpdistance),y);
					}
					canvas.drawPath(path, mPaint);
				}
				
				lasty = y;
			}
		}
		path.close();
	}

	private void drawLineX(Canvas canvas) {
		for (int i = 0; i < mCountX / 2; i++) {
			// Only i=3 falls in this loop (i runs 1..4), so the line three columns out on each
			// side is drawn thicker.
			if((i%3)==0&&i!=0){
				mPaint.setStrokeWidth(4);
			}else{
				mPaint.setStrokeWidth(2);
			}
			if(i==0){
				// The centre column is a dashed line of 17/3 = 5 segments. Each spans three rows,
				// trimmed by 1.5 character widths at both ends.
				int kuan=mCountY/3;
				float kuanfloat=(VertialLineSpace*3);
				for (int j = 0; j < kuan; j++) {
					float starty=(j*kuanfloat)+(mEachZS[0]*1.5f);
					float endy=(j*kuanfloat+kuanfloat)-(mEachZS[0]*1.5f);
					canvas.drawLine(0, VertialLineSpace+starty,0,VertialLineSpace+endy, mPaint);
				}
			}else{
				canvas.drawLine(-i * HorizontalLineSpace, VertialLineSpace,
						-i * HorizontalLineSpace, mViewHight - VertialLineSpace,
						mPaint);
				canvas.drawLine(i * HorizontalLineSpace, VertialLineSpace, i
						* HorizontalLineSpace, mViewHight - VertialLineSpace,
						mPaint);
			}

		}
	}

	private void drawLineY(Canvas canvas) {
		int halfwidth = mViewWidth / 2;
		mPaint.setColor(txColor);
		// Rows 0..15 are placed at (i+1)×row spacing. Every third row is thick and labelled
		// 210-30*(i/3), giving 210, 180, 150, 120, 90, 60.
		for (int i = 0; i <= mCountY - 2; i++) {
			if((i%3)==0){
				mPaint.setStrokeWidth(4);
				int index=210-30*(i/3);
				String str = (index + "");
				float string;
				// Three-digit labels are moved an extra half character left so they stay centred
				// on the axis.
				if(index>100){
					string=-(mEachZS[0]*1.5f);
				}else{
					string=-mEachZS[0];
				}
				canvas.drawText(str,string, i
						* VertialLineSpace + mEachZS[0] / 2 + VertialLineSpace,mPaint);
				// Thick rows leave a gap of two character widths either side of centre so the
				// label stays readable.
				canvas.drawLine(mEachZS[0] * 2, i * VertialLineSpace
						+ VertialLineSpace, halfwidth, i
						* VertialLineSpace + VertialLineSpace, mPaint);
				canvas.drawLine(-mEachZS[0] * 2, i * VertialLineSpace
						+ VertialLineSpace, -halfwidth, i * VertialLineSpace
						+ VertialLineSpace, mPaint);
			}else{
				mPaint.setStrokeWidth(2);
				canvas.drawLine(-halfwidth, i * VertialLineSpace
						+ VertialLineSpace, halfwidth, i * VertialLineSpace
						+ VertialLineSpace, mPaint);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ondrawView();
	}

	private void ondrawView() {
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		// Sizes are read only once, on the first frame with a canvas. The grid is split into 17
		// rows and 10 columns, and height/170 pixels make up one reading unit.
		if (mViewWidth == 0) { // 第一次刷新界面时执行初始化方法
			mViewWidth = this.getWidth();
			mViewHight = this.getHeight();
			VertialLineSpace = mViewHight / (mCountY * 1f);
			HorizontalLineSpace = mViewWidth / (mCountX * 1f);
			Fetalheartratespace=mViewHight/170f;
		}
		canvas.drawColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		// Every drawing method after this one uses x relative to the horizontal centre.
		canvas.translate(mViewWidth / 2, 0);
		drawLineY(canvas);
		drawLineX(canvas);
		drawBezierLines(canvas);
		holder.unlockCanvasAndPost(canvas); // 执行刷新操作
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
}
