/*
 * Draws a one-day temperature chart: 8 labelled grid rows from 42 down to 35, a time axis in
 * two-hour columns, and one dot with its value for each record passed to bindDate. The first draw
 * splits the view into 12 columns and 9 rows; drawLine turns each record's HH:mm time and
 * temperature into pixels and remembers each dot's position and record. A touch released near a
 * dot opens EditingInterface with that record.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dailydata extends View implements View.OnTouchListener{
	private static final String TAG = "BluetoothViewdemo";
	private Paint paint;
	
	private final int MAC = 42;
	private final int MIN = 36;
	
	private List<Blutoothmodle> listDate;
	private float mDx = 0;
	private float mWidth =0;
	private float mHight = 0;
	private float mSpaceY = 0;
	private float mSpaceX = 0;
	/**
	 * Value on the top grid line: a temperature t is drawn MAXY + 1 - t rows from the top, so 42
	 * sits on row 1 and 36.5 on row 6.5.
	 */
	private final int MAXY = 42;
	/**
	 * Holds the width of the digit 8 at text size 18, used to offset axis labels.
	 */
	private float[] widths = new float[1];
	private DecimalFormat format = new DecimalFormat("##.00");
	/**
	 * Pixels per minute; one column spans 120 minutes, so this is mSpaceX / 120.
	 */
	private float mEachMintus = 0;
	/**
	 * Maps each dot's x pixel to its y pixel for hit testing in isOnClick, while maps holds the
	 * record at the same x; only the first record at a given x is kept.
	 */
	private HashMap<Float, Float> hashMap = new HashMap<Float, Float>();
	private Map<Float, Blutoothmodle> maps = new HashMap<Float, Blutoothmodle>();
	private int grey;
	private int blue;
	private Context context;

	public Dailydata(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	} 
	public Dailydata(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private List<Blutoothmodle> list;
	/**
	 * Column 0 holds the y labels, and the y axis runs along the left edge of column 1.
	 */
	private int countsX = 12;
	public void initView(Context context) {
		paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setTextSize(18);
		paint.getTextWidths("8",widths);
		this.setOnTouchListener(this);
		hashMap = new HashMap<Float, Float>();
		maps = new HashMap<Float, Blutoothmodle>();
		grey = context.getResources().getColor(R.color.greyxx);
		blue = context.getResources().getColor(R.color.bluenormar);
		
		this.context = context;
	}
	public Dailydata(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Replaces the records and drops the old dot positions; the redraw fills both maps again.
	 */
	public void bindDate(List<Blutoothmodle> listDate){
		this.listDate = null;
		this.listDate = listDate;
		hashMap.clear();
		maps.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizes are computed on a draw where mWidth is still 0; the ninth row, below the x axis,
		// holds the time labels.
		if(mWidth == 0){
			mWidth = getWidth();
			mHight = getHeight(); 
			mSpaceY = mHight/9; 
			mSpaceX = mWidth/countsX; 
			mEachMintus = mSpaceX/120;
			
		} 
		// Grid first, then axes, then dots, so the dots land on top.
		drawCountOnLine(canvas);
		drawXYLine(canvas);
		drawLine(canvas); 
	}
	
	/**
	 * The y axis sits at x = mSpaceX and the x axis one row above the bottom, each ending in a
	 * small filled arrowhead.
	 */
	public void drawXYLine(Canvas canvas) {
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);

		canvas.drawLine(mSpaceX, 0, mSpaceX, mHight -mSpaceY, paint);
		canvas.drawLine(mSpaceX, mHight-mSpaceY, mWidth, mHight-mSpaceY, paint);
		Path path = new Path();
		path.moveTo(mSpaceX, 0 );
		path.lineTo(mSpaceX+6, 10);
		path.lineTo(mSpaceX-6, 10);
		path.close();
		canvas.drawPath(path, paint );
		
		
		Path path1 = new Path();
		path1.moveTo(mWidth, mHight-mSpaceY  );
		path1.lineTo(mWidth-10, mHight -mSpaceY+6);
		path1.lineTo(mWidth-10, mHight -mSpaceY-6);
		path1.close();
		canvas.drawPath(path1, paint );
		
	}
 
	
	public void drawLine(Canvas canvas) {
		if(listDate != null && listDate.size() >0){
			int size = listDate.size();
			for(int i = 0 ;i <  size; i++){
				Blutoothmodle modle = listDate.get(i);
				
				// ctime is read as HH:mm, and x is the minutes after 02:00 times mEachMintus. For
				// example, 06:00 is 360 minutes, giving (360 - 120) * mSpaceX / 120 = 2 columns,
				// where the first time label 6 sits.
				String[] times = modle.getCtime().split(":");
				// Records with is_bbt 1 are blue, all others grey.
				if(modle.getIs_bbt() == 1){
					paint.setColor(blue);
				}else{
					paint.setColor(Color.GRAY);
				}
				
				
				int time = Integer.parseInt(times[0])*60 + Integer.parseInt(times[1]);
				Log.d(TAG, "time="+time+","+modle.getCtime()+",(time - 60 *3) * mEachMintus,=" + (time - 60 *3) * mEachMintus+",mEachMintus="+mEachMintus);
				float x = (time - 60 *2) * mEachMintus;
				
				canvas.drawCircle(x,( MAXY + 1 - modle.getTiwen()) * mSpaceY, 5, paint);
				if(!hashMap.containsKey(x)){
					hashMap.put(x,( MAXY +1 - modle.getTiwen()) * mSpaceY);
				}
				if(!maps.containsKey(x)){
					maps.put(x, modle);
				}
				canvas.drawText(modle.getTiwen()+"", x,( MAXY +1 - modle.getTiwen()) * mSpaceY, paint);
			}
			paint.setColor(Color.GRAY);
		}
	}
	
	public void drawCountOnLine(Canvas canvas) {
		// Width 2 stays on the shared paint for all later drawing.
		paint.setStrokeWidth(2);

		// Rows 1 to 8 get a grid line and the label MAXY + 1 - i, 42 down to 35, left of the y
		// axis.
		for(int i = 1 ; i<=8;i++){
			paint.setColor(grey);
			canvas.drawLine(mSpaceX, i*mSpaceY, mSpaceX*countsX, i*mSpaceY, paint);
			paint.setColor(Color.GRAY);
			canvas.drawText((MAXY +1 - i) + "", mSpaceX  - widths[0]*4+ mDx , i*mSpaceY + widths[0]/2 ,paint);
			
		}
		
		// Ten ticks at columns 2 to 11 are labelled 6, 8 and so on up to 24; values above 12 are
		// shown minus 12, so 14 appears as 2 and 24 as 12.
		for(int i = 1 ;i <= 10 ; i++){
			canvas.drawLine((i+1)*mSpaceX, mHight - mSpaceY - 5, (i+1)*mSpaceX, mHight-mSpaceY ,paint);
			int xValue = (i-1)*2+6;
			String xString = xValue<=12? xValue+""+"" : (xValue-12) + "" + "";
			canvas.drawText(xString ,mSpaceX*(i+1)  - widths[0]*2 , mHight - mSpaceY+widths[0]*2,paint);
		}
	}
 
	
	@Override 
	public boolean onTouch(View view, MotionEvent event) {
		// Every event but ACTION_UP returns true so the view keeps receiving the gesture; on
		// release the result says whether a dot was hit.
		boolean result = event.getAction() != MotionEvent.ACTION_UP || isOnClick(event.getX(), event.getY());
		Log.d(TAG, "resule="+result);
		return result;
	}
	
	
	/**
	 * Looks for a dot within mEachMintus * 40 pixels of the touch on both axes, which is 40
	 * minutes of width or a third of a column. The first match in map order opens EditingInterface
	 * with that dot's record, reusing the activity if it is already on top.
	 */
	public boolean isOnClick(float w,float h){
		for (java.util.Map.Entry<Float, Float> entry : hashMap.entrySet()) {
			float keyx = entry.getKey();
			float keyh = entry.getValue();
			Log.d(TAG, "key="+keyx+""+w);
			if(Math.abs(keyx-w) < mEachMintus * 40 && Math.abs(keyh-h) < mEachMintus * 40){
				Intent intent = new Intent(context,EditingInterface.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("blutoothmodle", maps.get(keyx));
				Log.d(TAG, " maps.get(keyx)="+maps.get(keyx).toString());
				context.startActivity(intent);
				return true;
			}
		}
		return false;
	} 
	
	
	
}
