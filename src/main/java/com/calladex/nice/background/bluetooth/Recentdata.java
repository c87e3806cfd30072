/*
 * Draws a scrollable line chart of daily body temperatures from a list of Blutoothmodle items,
 * with the newest at the right. The view is split into a 9 by 9 grid: rows 1 to 8 stand for 42
 * down to 35°C. The newest item sits in column 8 and each earlier one a column further left, all
 * shifted by the scroll offset mDx. onTouch moves mDx while dragging and clamps it on any non-move
 * event, and each onDraw repaints grid, axes and line. drawLine rebuilds two hit maps, which
 * drawOnclick reads to open the editor for a missing reading or the day view otherwise.
 */
package com.calladex.nice.background.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calladex.nice.R;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Recentdata extends View implements View.OnTouchListener {
	/**
	 * Horizontal scroll offset in pixels, added to every column x when drawing; a positive value
	 * moves the chart right.
	 */
	private float mDx;
	private float widths[] = new float[1];
	private float dx = 0;
	private float DX = 0;
	/**
	 * Readings below this are treated as missing; it is also the 35°C bottom row of the chart.
	 */
	private float NoCount = 35;
	private Paint paint;
	private float mcounts = 0;
	private int MAXWENDU = 42;
	private static final String TAG = "BluetoothView";
	private DecimalFormat format = new DecimalFormat("##.00");
	/**
	 * Per instance, so each view uses the sizes from its own first nonzero measurement.
	 */
	private float mHight, mWidth, mEachY, mEachX;
	private List<Blutoothmodle> listDate;
	/**
	 * Filled by drawLine, this maps the unscrolled x of each drawn point to its y, and drawOnclick
	 * uses it for hit testing.
	 */
	private ConcurrentHashMap<Float, Float> hashMap = new ConcurrentHashMap<Float, Float>();
	/**
	 * Uses the same keys as hashMap, mapped to the item drawn there, so a hit can read its
	 * timestamp and reading.
	 */
	private ConcurrentHashMap<Float, Blutoothmodle> hashMapCopy = new ConcurrentHashMap<Float, Blutoothmodle>();
	private Context context;
	private int normalid = 0;
	private int nonormalid = 0;
	private int grey = 0;

	public Recentdata(Context context) {
		super(context);
		initView(context);
	}

	public Recentdata(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public Recentdata(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void updateList(List<Blutoothmodle> list) {
		this.listDate = list;
		invalidate();
	}

	public void initView(Context context) {
		paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setTextSize(18);
		// widths[0] is the pixel width of the digit 8 at text size 18, used as the unit for text
		// offsets.
		paint.getTextWidths("8", widths);
		this.context = context;
		setOnTouchListener(this);
		normalid = getResources().getColor(R.color.bluenormar);// 设置正常画笔颜色
		nonormalid = getResources().getColor(R.color.bluenonorma);// 设置异常画笔颜色
		grey = getResources().getColor(R.color.greyxt);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mWidth == 0) {
			mWidth = getWidth();
			mHight = getHeight();
		}
		if (mEachY == 0) {
			// With a 900 by 450 view each column is 100 px and each row 50 px, so 42°C sits at y
			// 50 and 35°C at y 400.
			mEachY = mHight / 9.0f;
			mEachX = mWidth / 9.0f;
		}
		/**
		 * 画标准线
		 */
		drawCountOnLine(canvas);
		/**
		 * 画坐标系
		 */
		drawXYLine(canvas);
		/**
		 * 画线
		 */
		drawLine(canvas);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			if (listDate != null && listDate.size() > 0) {
				// The clamp applies only outside a move: with 20 items and 40 px columns, mDx is
				// kept between -400 and 520, that is -(20-10)*40 and (20-7)*40.
				if (mDx < -Math.abs((listDate.size() - 9 - 1) * mEachX) || mDx > Math.abs((listDate.size() - 6 - 1) * mEachX)) {
					if (mDx > Math.abs((listDate.size() - 6 - 1) * mEachX))
						mDx = Math.abs((listDate.size() - 6 - 1) * mEachX);
					else
						mDx = -Math.abs((listDate.size() - 9 - 1) * mEachX);
					invalidate();
					return false;
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Runs on up only, so a drag can begin from a point.
			if (drawOnclick(event.getX(), event.getY())) {
				return false;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dx = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			mDx = mDx + event.getX() - dx;
			dx = event.getX();
			Log.d(TAG, "event.getX()=" + event.getX() + ".dx=" + (dx) + ",mdx" + mDx);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			invalidate();
			break;
		default:
			break;
		}

		// Returning true consumes the gesture, so later move and up events keep arriving.
		return true;
	}

	public boolean drawOnclick(float x, float y) {
		Iterator<Map.Entry<Float, Float>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Float, Float> entry = iter.next();
			Float key = entry.getKey();
			Float val = entry.getValue();
			// Keys are unscrolled, so adding mDx gives the point's screen x; a touch within 40 px
			// on both axes counts as a hit.
			if (Math.abs(key - x + mDx) <= 40) {
				if (Math.abs(val - y) <= 40) {
					Intent intent = null;
					// Row 8 marks a missing reading and opens the editor. A reading of exactly
					// 35°C lands on the same y, so the reading itself is checked as well.
					if (val == 8 * mEachY && hashMapCopy.get(key).getTiwen() < NoCount) {
						intent = new Intent(context, EditingInterface.class);
					} else {
						intent = new Intent(context, JIchuView.class);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("ctime_stamp", hashMapCopy.get(key).getCtime_stamp());
					context.startActivity(intent);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 画坐标系
	 */
	public void drawXYLine(Canvas canvas) {
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		// 画竖线
		canvas.drawLine(mEachX, 0, mEachX, mHight - mEachY, paint);
		// 画横线
		canvas.drawLine(mEachX, mHight - mEachY, mWidth, mHight - mEachY, paint);
		// 画箭头
		// y轴箭头
		Path arrowPath = new Path();
		arrowPath.moveTo(mEachX, 0);
		arrowPath.lineTo(mEachX + 3 * 2, 10);
		arrowPath.lineTo(mEachX - 3 * 2, 10);
		arrowPath.close();
		canvas.drawPath(arrowPath, paint);
		// x轴箭头
		Path arrowPath2 = new Path();
		arrowPath2.moveTo(mWidth, mHight - mEachY);
		arrowPath2.lineTo(mWidth - 10, mHight - mEachY + 3 * 2);
		arrowPath2.lineTo(mWidth - 10, mHight - mEachY - 3 * 2);
		arrowPath2.close();
		canvas.drawPath(arrowPath2, paint);
	}

	/**
	 * 画线
	 */
	public void drawLine(Canvas canvas) {
		// Both maps are cleared on every draw, so only points drawn this time can be tapped.
		hashMap.clear();
		hashMapCopy.clear();
		
		if (listDate != null && listDate.size() > 0) {
			int count = 1;
			// 画线
			Blutoothmodle data0 = null;
			Blutoothmodle data1 = null;
			paint.setColor(normalid);
			// Walks pairs from newest to oldest: with 3 items, j=8 pairs items 2 and 1, j=7 pairs
			// items 1 and 0, and the oldest is drawn at column 6. With a single item the loop does
			// not run.
			for (int j = 8; j > 9 - listDate.size(); j--) {
				data0 = listDate.get(listDate.size() - count);
				data1 = listDate.get(listDate.size() - count - 1);
				// Going back in time, an end mark switches the paint to the abnormal color, and a
				// later start mark switches it back to normal.
				if(data0.getEnd()==1){
					paint.setColor(nonormalid);
				}
				// A pair is drawn only when both of its columns, j-1 and j, lie between x 0 and
				// the last column.
				if (mEachX * (j - 1) + mDx >= 0 && mEachX * j + mDx <= mWidth - mEachX) {
					float curpoin = data0.getTiwen();
					float next = data1.getTiwen();
					
					if (data0.getStart() == 1||data0.getEnd() == 1) {
						canvas.drawLine(mEachX * j + mDx, (43 - curpoin) * mEachY, mEachX * j + mDx, (43 - curpoin) * mEachY + mEachY / 2, paint);
						String str = data0.getStart() == 1 ? "月经开始" : "月经结束";
						canvas.drawText(str, mEachX * j - widths[0] * 2 + mDx, (43 - curpoin) * mEachY + mEachY / 2, paint);
					}
					canvas.drawText(curpoin + "°C", mEachX * j - widths[0] * 2.5f + mDx, (43 - curpoin) * mEachY - 10, paint);
					
					if(listDate.size() > 1){//有两个大于等于2个点
						// Segments join only readings within 35 to 42°C, so a missing reading
						// breaks the line.
						if(next >= NoCount && next<=MAXWENDU&&curpoin >= NoCount && curpoin<=MAXWENDU){
							if(data0.getStart() == 1){
								paint.setColor(normalid);
							}
							canvas.drawLine(mEachX * j + mDx, (43 - curpoin) * mEachY, mEachX * (j - 1) + mDx, (43 - next) * mEachY, paint);
						}
					}
					// 最早的一条数据单独画点
					if (listDate.size() - count - 1 == 0) {
						if (data0.getTiwen() < NoCount&&data1.getTiwen() > NoCount) {
							paint.setStyle(Paint.Style.STROKE);
							canvas.drawCircle(mEachX * j + mDx, (43 - next) * mEachY, 8, paint);
							paint.setStyle(Paint.Style.FILL);
						}
						canvas.drawCircle(mEachX * (j - 1) + mDx, (43 - next) * mEachY, 8, paint);
						canvas.drawText(next + "°C", mEachX * (j - 1) - widths[0] * 2.5f + mDx, (43 - next) * mEachY - 10, paint);
						hashMap.put(mEachX * (j - 1), (43 - next) * mEachY);
						hashMapCopy.put(mEachX * (j - 1), data1);
					}
					
					if (data0.getTiwen() < NoCount) {
						noDate(canvas, listDate.size(), count + 1, next, j);
						// A missing reading is hit-tested on the 35°C row, which drawOnclick
						// checks to open the editor.
						hashMap.put(mEachX * j, mEachY * 8);
						Log.d(TAG, " (43 - 35) * mEachY = " + (mEachY * 8));
						hashMapCopy.put(mEachX * j, data0);
					} else {
						if (data0.getStart() == 1) {
							paint.setColor(nonormalid);
						}
						canvas.drawCircle(mEachX * j + mDx, (43 - curpoin) * mEachY, 8, paint);
						if (data0.getStart() == 1) {
							paint.setColor(normalid);
						}
						hashMap.put(mEachX * j, (43 - curpoin) * mEachY);
						hashMapCopy.put(mEachX * j, data0);
					}
				}
				count++;
			}
			paint.setColor(Color.GRAY);
		}
	}

	/**
	 * 用空心圆表示空缺的日期
	 */
	public void noDate(Canvas canvas, int size, int count, float next, int j) {
		paint.setStyle(Paint.Style.STROKE);
		// The hollow circle follows the older neighbour's reading if that reading is strictly
		// between 35 and 42°C.
		if (next < MAXWENDU&&next > NoCount) {
			canvas.drawCircle(mEachX * j + mDx, (43 - next) * mEachY, 8, paint);
		} else {
			// This is the index of the older neighbour: drawLine passes count+1, so for column 8
			// of a 5-item list it is 3. The search goes toward older items down to index 1, then
			// toward newer ones.
			int mpostion = size - count;
			boolean has = false;
			for (int i = mpostion; i > 0; i--) {
				Blutoothmodle data = listDate.get(i);
				if (data.getTiwen() >= NoCount&&data.getTiwen() <= MAXWENDU) {
					canvas.drawCircle(mEachX * j + mDx, (43 - data.getTiwen()) * mEachY, 8, paint);
					has = true;
					break;
				}
			}
			if (!has) {
				for (int i = mpostion; i < size; i++) {
					Blutoothmodle data = listDate.get(i);
					if (data.getTiwen() >= NoCount&&data.getTiwen() <= MAXWENDU) {
						canvas.drawCircle(mEachX * j + mDx, (43 - data.getTiwen()) * mEachY, 8, paint);
						has = true;
						break;
					}
				}
			}
			if (!has) {
				canvas.drawCircle(mEachX * j + mDx, mEachY * 8, 8, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}

	public void drawCountOnLine(Canvas canvas) {
		// Row i is labelled 43-i °C, so row 1 reads 42 and row 8 reads 35.
		for (int i = 1; i <= 8; i++) {
			paint.setColor(grey);
			paint.setStrokeWidth(2);
			canvas.drawLine(mEachX, mEachY * i, mEachX * 9, mEachY * i, paint);
			paint.setColor(Color.GRAY);
			canvas.drawText((MAXWENDU + 1 - i) + "°C", mEachX - widths[0] * 4, mEachY * i + widths[0] / 2, paint);
		}
		if (Math.abs(mDx - DX) >= mEachX) {
			float a = (mDx - DX) / mEachX % 1;
			mcounts += a;
			Log.d(TAG, "(mDx - DX) /mEachX % 1=" + ((mDx - DX) / mEachX % 1));
			if (Math.abs(mcounts) >= 1) {
				mcounts = mcounts % 1;
			}
			DX = mDx;
		}
		if (listDate != null && listDate.size() > 0) {
			int count = 1;
			Blutoothmodle data = null;
			// Unlike drawLine, this loop covers every item, so a single item still gets a date
			// label when its column lies between the y axis and the last column.
			for (int j = 8; j >= 9 - listDate.size(); j--) {
				data = listDate.get(listDate.size() - count);
				if (mEachX * j + mDx >= mEachX && mEachX * j + mDx <= mWidth - mEachX) {
					canvas.drawLine(mEachX * j + mDx, mHight - mEachY - 5, mEachX * j + mDx, mHight - mEachY, paint);
					canvas.drawText(data.getDate(), mEachX * j - widths[0] * 2.5f + mDx, mHight - mEachY + widths[0] * 2, paint);
				}
				
				count++;
			}
			paint.setColor(Color.GRAY);
		}
	}
}
