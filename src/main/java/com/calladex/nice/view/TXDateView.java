/*
 * Draws a horizontally scrolling line chart of readings onto a SurfaceView canvas, centred on one
 * selected entry. drawView locks the holder's canvas, moves the origin to the centre just above
 * the date area and turns it 180 degrees, then calls drawLineXY, drawBackground, drawDate and
 * drawText in that order before posting the frame. Touch drags change the shared scroll distance
 * mMoveDx and redraw at once, and releasing snaps to a column through handler-posted steps. Data
 * arrives through updateView or bindHandler, and drawDate reports the centred entry's index to the
 * bound handler as message 11.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnTouchListener;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.healthData.nice.NiceFetalActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrollable line chart drawn on a SurfaceView.
 */
public class TXDateView extends SurfaceView implements Callback,OnTouchListener {
    private static final String TAG = "TWDateView";
	private Context mcontext;

	/**
	 * Pixel size fixed on the first frame drawView can lock; mViewWidth 0 means the view has not
	 * been measured yet.
	 */
	private int mViewWidth, mViewHight;
	private Paint mPaint;

	private final int MaxCount = 39;
	private final int MinCount = 34;

	/**
	 * Columns across the full width; each side of the centre shows half of them, so with 8 columns
	 * four entries lie on each side.
	 */
	private final int mCountsofSizeSpacey = 8;
    /**
     * Column width and row height in pixels, set in drawView from width/8 and height/50 with
     * integer division, so an 804-pixel width gives 100, not 100.5.
     */
    private float mSpaceLineX, mSpaceLineY;
    private float circleInnerRadius,circleOuterRadius,circleOuternerSize;
	
	private int ColorSe=0x00000000,ColorQe=0x00000000,ColorCircle=0x00000000,ColorText=0x00000000;
	private int mColorGradient1 ,mColorGradient2;
	
	private SurfaceHolder holder;
	
	/**
	 * Scroll distance in pixels back from the newest entry; onTouch keeps it at 0 or more, and a
	 * multiple of mSpaceLineX puts an entry exactly at the centre.
	 */
	private float mMoveDx=0;
	private float mX=0;
	/**
	 * True when the last drag moved the finger right, toward older entries; ACTION_UP then snaps
	 * up to the next column instead of down.
	 */
	private boolean isMoveLeft=false;
	
	private VelocityTracker mVelocityTracker;
	
	/**
	 * First handler passed to bindHandler; it receives the centred-entry messages and runs the
	 * snap steps, so without it neither happens.
	 */
	private Handler handler;
	
	/**
	 * The last element is the one centred when mMoveDx is 0; drawing counts positions back from
	 * the end.
	 */
	private List<HealthChartDataMod> list;
	
	/**
	 * widths[0] holds the width of the digit 8, used to nudge labels into place.
	 */
	private float[] widths=new float[2];
	
	public TXDateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context);
	}

	public TXDateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public TXDateView(Context context) {
		super(context);

		initView(context);
	}
	
	/**
	 * Moves back to the newest entry and redraws.
	 */
	public void initToday(){
		mMoveDx=0;
		drawView();
		postInvalidate();
	}
	
	/**
	 * Also draws 50 horizontal rows mSpaceLineY apart; rows 0, 10, 20, 30 and 40 use the darker
	 * ColorSe and line up with the value labels 0, 120, 140, 160 and 200 drawn by drawText.
	 */
	public void drawLineXY(Canvas canvas){
		mPaint.setColor(ColorSe);
		mPaint.setStrokeWidth(2);
		
		// Negated because the canvas is turned: with mSpaceLineX 100 and mMoveDx 250 the value is
		// -50, so lines sit at -50, 50, 150 and so on.
		float scrollOffset=-mMoveDx%mSpaceLineX ;
		
		// Vertical lines move with the scroll remainder scrollOffset. Only lines between -3.5 and 3.25
		// columns are drawn.
		for (int x = 0; x <= mCountsofSizeSpacey/2; x++) {
			
			if (x * mSpaceLineX + scrollOffset < 3.25f * mSpaceLineX) {
				canvas.drawLine(x * mSpaceLineX + scrollOffset, 0, x * mSpaceLineX + scrollOffset,
						mViewHight, mPaint);// 竖线
			}
			if( x==0) {
				continue;
			}
			
			if (-x * mSpaceLineX + scrollOffset > -3.5f * mSpaceLineX) {
				canvas.drawLine(-x * mSpaceLineX + scrollOffset, 0, -x * mSpaceLineX + scrollOffset,
						mViewHight, mPaint);
			}
		}
		
		// Horizontal rows reach 100 pixels past the outermost vertical lines on each side.
		float leftX=-3.5f * mSpaceLineX;
		float you11=3.25f * mSpaceLineX;
		
		
		int levels=50;
		for (int i = 0; i < levels; i++) {
			
			if(i%10==0){
				mPaint.setColor(ColorSe);
			}else{
				mPaint.setColor(ColorQe);
			}
			
			canvas.drawLine(0, i* mSpaceLineY, leftX -100, i* mSpaceLineY, mPaint);
			canvas.drawLine(0, i* mSpaceLineY, you11 +100, i* mSpaceLineY, mPaint);
		}
	}
	/**
	 * Empty or null text counts as 0, which isRight treats as a missing reading; other non-numeric
	 * text makes Float.parseFloat throw NumberFormatException.
	 */
	private float str2Float(String fStr) {

		if (fStr == null || fStr.equals("")) {
			return 0;
		}
		return Float.parseFloat(fStr);
	}
	
	
	/**
	 * Picks which entries to draw by counting back from the end of the list. mMoveDx is a distance
	 * measured from the newest entry. With mSpaceLineX = 100 and mMoveDx = 250, offset is 2 and
	 * scrollOffset is -50, so the entry at load-3 is drawn at x = -50. Because positions are counted from
	 * the end, entries prepended by bindHandler do not move the current view.
	 */
	public void drawDate(Canvas canvas){
        int load = list.size();
		float scrollOffset=-mMoveDx%mSpaceLineX;
		int offset = (int)Math.floor(mMoveDx/mSpaceLineX);
        mPaint.setStyle(Style.STROKE);
        
		for (int i = 0; i <= mCountsofSizeSpacey/2; i++) {

			// Left of the centre on screen (positive x after the turn), older entries sit at index
			// load-offset-i-1, one column apart.
			if (load - offset - i - 1 < load&&load - offset - i - 1 >=0) {
                final HealthChartDataMod healthDataMod = list.get(load - offset - i - 1);

                // An entry flagged with load 1 calls the activity's startLoadData with the first
                // list entry's date when it scrolls into view; clearing the flag stops repeat
                // calls. The context must be a NiceFetalActivity or the cast throws
                // ClassCastException.
                if(healthDataMod.getLoad()==1){
    				((NiceFetalActivity)mcontext).startLoadData(list.get(0).getCdate(),true);
    				healthDataMod.setLoad(0);
    			}
                float weight = str2Float(healthDataMod.getTiwen());
                float zhusize = 200;
                // Readings above 200 are drawn at the top of the scale in red.
                if(weight>zhusize){
                	weight = zhusize;
                	mPaint.setColor(0xffff0000);
                	
				}else{
					mPaint.setColor(ColorCircle);
				}
                float  dy =getdy(weight);
                // A missing reading is drawn as a faded circle on the 120 row instead of a point
                // on the line.
                if(!isRight(healthDataMod)){
                	drawNodateCircle(canvas, i * mSpaceLineX + scrollOffset);
                }else {
                	if (load - offset - i - 2<load) {
                		if (load - offset - i - 2>=0) {
                			// A segment is drawn only when the next older entry also has a
                			// reading; the white fill then covers the segment's end under the
                			// point, and the stroke style is restored for the outline below.
                			if(isRight(list.get(load - offset - i - 2))){
                				float tmp =str2Float(list.get(load - offset - i - 2).getTiwen());
                				if(tmp>zhusize){
                					tmp = zhusize+0.1f;
                				}
                				float tmp_dy=(getdy(tmp));
                				canvas.drawLine(i * mSpaceLineX + scrollOffset, dy ,
                						(i + 1) * mSpaceLineX + scrollOffset,
                						tmp_dy, mPaint);
                				
                				// 画圆
        						mPaint.setColor(Color.WHITE);
        						mPaint.setStyle(Paint.Style.FILL);
        						canvas.drawCircle(i * mSpaceLineX + scrollOffset, dy,
        								circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
        						mPaint.setColor(ColorCircle);
        						mPaint.setStyle(Paint.Style.STROKE);
							}
						}
					}
                	canvas.drawCircle(i * mSpaceLineX + scrollOffset, dy, circleInnerRadius, mPaint);
				}
			}
		//右边	
			if (load + i - offset - 1<load) {
				if (load + i - offset - 1 >=0) {
					final HealthChartDataMod healthDataMod = list.get(load + i - offset - 1);
					float weight = str2Float(healthDataMod.getTiwen());
					float zhusize = 200;
					// Values above 200 are first set to 200.1 so the next test still sees them as
					// over range, then drawn at 200 in red.
					if(weight>zhusize){
						weight = zhusize+0.1f;
					}
					if(weight>zhusize){
                    	weight = zhusize;
                    	mPaint.setColor(0xffff0000);
					}else{
						mPaint.setColor(ColorCircle);
					}
					
					float  dy =getdy(weight);
					if(!isRight(healthDataMod)){
						drawNodateCircle(canvas, -i * mSpaceLineX + scrollOffset);
					}else {
						if (load + i- offset<load && load + i- offset>=0 ) {
	                		if (isRight(list.get(load + i - offset))) {
	                			float tmp =str2Float(list.get(load + i - offset).getTiwen());
	                			if(tmp>zhusize){
	                				tmp = zhusize+0.1f;
	                			}
	                			float tmp_dy=(getdy(tmp));
	                			
	                			canvas.drawLine(- i * mSpaceLineX + scrollOffset, dy , -(i + 1) * mSpaceLineX + scrollOffset,
	                        			tmp_dy, mPaint);
	                 			// 画圆
	        					mPaint.setColor(Color.WHITE);
	        					mPaint.setStyle(Paint.Style.FILL);
	            				canvas.drawCircle(-i * mSpaceLineX + scrollOffset,  dy, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
	            				mPaint.setColor(ColorCircle);
	    						mPaint.setStyle(Paint.Style.STROKE);
							}
						}
		                canvas.drawCircle(-i * mSpaceLineX + scrollOffset,  dy, circleInnerRadius, mPaint);
					}
					
					// Resets the colour after a red point so later drawing uses the line colour.
					if (str2Float(healthDataMod.getTiwen()) > zhusize) {
						mPaint.setColor(ColorCircle);
					}
				}
			}
		}

		// The centre marker defaults to the 120 row.
		float dy = 10*mSpaceLineY;
		// With 10 entries, mSpaceLineX 100 and mMoveDx 250 this is 8, so entry 7 is reported, the
		// one drawn 50 pixels from the centre at this offset.
		int mCreteNum = list.size()  - (int)(mMoveDx/ mSpaceLineX);
		if (mCreteNum - 1 < list.size() && mCreteNum - 1>=0 ) {
			if (mCreteNum - 2 <mCreteNum - 1) {
				if (mCreteNum - 2 >=0) {
					// When this entry and the one before it both have readings, the marker height
					// comes from the same three-part scale as getdy; otherwise the reading is used
					// only when the scroll sits exactly on a column, and the 120 row is the
					// fallback.
					if (isRight(list.get(mCreteNum - 2))&&isRight(list.get(mCreteNum - 1))) {
						
						float tmp = str2Float(list.get(mCreteNum - 1).getTiwen());
						if (tmp>200f) {
							tmp=200.1f;
						}
						
						if (tmp<120.0f) {
							dy = tmp/12.0f*mSpaceLineY;
						}else if(tmp<160.0f){
							dy = (tmp-100.0f)/2.0f*mSpaceLineY;
						}else{
							dy = (tmp-160.0f)/4.0f*mSpaceLineY+30f*mSpaceLineY;
						}

					}else if (mMoveDx%mSpaceLineX == 0&& isRight(list.get(mCreteNum - 1))) {
						float tmp = str2Float(list.get(mCreteNum - 1).getTiwen());
						if (tmp>200f) {
							tmp=200.1f;
						}
						
						if (tmp<120.0f) {
							dy = tmp/12.0f*mSpaceLineY;
						}else if(tmp<160.0f){
							dy = (tmp-100.0f)/2.0f*mSpaceLineY;
						}else{
							dy = (tmp-160.0f)/4.0f*mSpaceLineY+30f*mSpaceLineY;
						}
					}else{
						dy = 10*mSpaceLineY;
					}
					
					
					
	                // Tells the bound handler, as message 11 with arg1 set to the index, which
	                // entry the marker belongs to; it is sent from each frame where the index is
	                // in range, including every drag step.
	                if (handler!=null) {
	                	Message msg = handler.obtainMessage();
		                msg.what = 11;
		                msg.arg1 = mCreteNum - 1;
		                msg.sendToTarget();
					}
				}
			}
		}
		// The block above needs an entry before the centred one, so the entry at index 0 is
		// handled here.
		if (list.size()>0&&mCreteNum -1==0) {
			if (isRight(list.get(mCreteNum - 1))&&mMoveDx%mSpaceLineX==0) {
				float tmp =str2Float(list.get(mCreteNum - 1).getTiwen());
				if (tmp>200f) {
					tmp=200.1f;
				}
				dy = getdy(tmp);
			}else{
				dy= 10f*mSpaceLineY;
			}
			if (handler!=null) {
            	Message msg = handler.obtainMessage();
                msg.what = 11;
                msg.arg1 = mCreteNum - 1;
                msg.sendToTarget();
			}
		}
		
		Log.i("ciry", ""+dy);
		
		// Marker: a filled inner dot and a thicker ring, both in the paint's current colour.
		mPaint.setStyle(Style.FILL);
		canvas.drawCircle(0, dy, circleInnerRadius, mPaint);
		
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(circleOuternerSize);
		
		canvas.drawCircle(0, dy, circleOuterRadius, mPaint);
		
		
		drawBothSize(canvas);
	}
	
	/**
	 * A reading counts only when it parses to more than zero.
	 */
	public boolean isRight(HealthChartDataMod healthDataMod){
		float weight = str2Float(healthDataMod.getTiwen());
		if(weight>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * The alpha is put back to 255 so later drawing is opaque.
	 */
	public void  drawNodateCircle(Canvas canvas,float x){
		//无效数据
		mPaint.setAlpha(100);
		canvas.drawCircle(x, 10*mSpaceLineY,circleInnerRadius, mPaint);
		mPaint.setAlpha(255);
	}
	
	/**
	 * A null list keeps the current data; otherwise the view keeps the passed list object itself,
	 * so later bindHandler calls clear and add to that same object.
	 */
	public void updateView(List<HealthChartDataMod> list) {
		if (list != null) 
            this.list = list;
		drawView();
		postInvalidate();
	}
	
	/**
	 * Fills the band between the 120 and 160 rows, from four columns right of the centre on screen
	 * to three left, with a vertical gradient up to the larger of the two heights; shader and
	 * alpha are cleared afterwards so they do not carry into later drawing.
	 */
	public void drawBackground(float mMoveDx,int leftX,int leftY,float bottomHightLeftY,float bottomHightRightY,Canvas canvas){
		float hight = bottomHightLeftY>bottomHightRightY?bottomHightLeftY:bottomHightRightY;
		LinearGradient linearGradient = new LinearGradient(0, 0, 0, hight, new int[]{mColorGradient2, mColorGradient1}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
        mPaint.setStyle(Style.FILL);
        mPaint.setAlpha(100);
        
		Path path = new Path();
		path.moveTo(-4*mSpaceLineX, 10*mSpaceLineY);
		path.lineTo(-4*mSpaceLineX, 30*mSpaceLineY);
		path.lineTo(3*mSpaceLineX, 30*mSpaceLineY);
		path.lineTo(3*mSpaceLineX, 10*mSpaceLineY);
		path.close();
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}
	
	
	public void drawBothSize(Canvas canvas){
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(Color.parseColor("#fcfcfc"));
	}
	
	
	/**
	 * A size change does not reset mViewWidth, so the column spacing keeps the first measured
	 * size.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The surface can be locked now, so this first frame also measures the view.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawView();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	/**
	 * Drawing is done through the SurfaceHolder in drawView, not here.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void initView(Context mcontext) {
		this.mcontext=mcontext;
		ColorQe  =mcontext.getResources().getColor(R.color.twxylineqianse);
		ColorSe =mcontext.getResources().getColor(R.color.twxylineshense);
		ColorCircle=mcontext.getResources().getColor(R.color.nice_fetal_line_color);
		ColorText =mcontext.getResources().getColor(R.color.twxylinetext);
		mColorGradient1 = mcontext.getResources().getColor(R.color.gradientcolor1);
		mColorGradient2 = mcontext.getResources().getColor(R.color.gradientcolor2);
		circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 6f);
		circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 14f);
		circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4f);
		
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mPaint = new Paint();
		mPaint.setTextSize(18);
		// Measured at text size 18 before any drawing; drawText draws at size 20 but uses this
		// width.
		mPaint.getTextWidths("8",widths);
		mPaint.setAntiAlias(true);
		
		holder = getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Paint.Cap.ROUND);	
		
		
		list = new ArrayList<HealthChartDataMod>();

		setOnTouchListener(this);
		
       // If the surface is not ready yet, lockCanvas returns null and drawView returns without
       // drawing.
       drawView();
        postInvalidate();
	}

	public void drawView() {
		Canvas canvas = holder.lockCanvas();
		
		if(canvas==null){
			return ;
		}
		if(mViewWidth==0){
			mViewWidth = getWidth();
	        mViewHight = getHeight();
	        mSpaceLineX = mViewWidth / mCountsofSizeSpacey;
	        mSpaceLineY = mViewHight /50;
		}
		
		// 背景
		canvas.drawColor(Color.parseColor("#fcfcfc"));
		mPaint.setStyle(Style.FILL);
		// 平移并旋转画布坐标系
		canvas.translate(mViewWidth/2 , mViewHight-mSpaceLineY*10);
		canvas.rotate(180, 0, 0);
		// 画线
		drawLineXY(canvas);
		//背景图形
		drawBackground(mMoveDx, -mViewWidth/2, 0, mSpaceLineY*10, mSpaceLineY*30, canvas);
		
		
		if(list==null){
			drawBothSize(canvas);
			holder.unlockCanvasAndPost(canvas);
			return;
		}
		// 画折线图
		drawDate(canvas);
		// 画文字
		drawText(canvas);
		
		drawBothSize(canvas);
		
		// 提交
		holder.unlockCanvasAndPost(canvas);
	}
	
    /**
     * Creates the tracker on first use and records the event.
     */
    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
	
    /**
     * Recycling returns the tracker to the system pool; the field is cleared so the next obtain
     * creates a new one.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false for a down event that starts at a screen edge leaves the gesture to the
		// view's own touch handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN && 
	               event.getEdgeFlags() != 0) {
	        return false;
	    }
	    switch(event.getAction()){
	    case MotionEvent.ACTION_DOWN:
	    	mX = event.getX();
	    	break;
	    case MotionEvent.ACTION_UP:
	    	// 松手后吸附到最近的刻度
	    	if(mMoveDx/mSpaceLineX!=(int)(mMoveDx/mSpaceLineX)){
	    		postInvalidate(mMoveDx,mSpaceLineX*(isMoveLeft?(float)Math.ceil(mMoveDx/mSpaceLineX):(float)Math.floor(mMoveDx/mSpaceLineX))); 
			}
	    	break;
	    case MotionEvent.ACTION_MOVE:      
	    	if(mX!=event.getX()){
	    		if (mX-event.getX()>0) {
					isMoveLeft= false;
				}else{
					isMoveLeft=true;
				}
	    		// Dragging the finger right raises mMoveDx and brings older entries toward the
	    		// centre; the value stops at 0, the newest entry.
	    		mMoveDx = mMoveDx - mX + event.getX();
		    	if (mMoveDx<0) 
	    			mMoveDx =0;
		    	mX = event.getX();
		    	drawView();
		    	postInvalidate();
	    	}
	    	
	    	break;
	    }
	    
	    return true;
	}
	
	public void drawText(Canvas canvas){
		mPaint.setColor(ColorText);
		mPaint.setTextSize(20);
		
		int halfCount = mCountsofSizeSpacey / 2;
		// Turns the canvas back so the text is not upside down. From here on, positive x points
		// right again and negative y points up. That is why scrollOffset is positive here and older entries
		// are placed at scrollOffset - i*mSpaceLineX.
		canvas.rotate(180, 0, 0);
		// Value labels sit near the left screen edge, 10 rows apart, shifted by half a digit width
		// to centre them on their rows.
		for (int i = 0; i <= halfCount; i++) {
			if (i==0) {
				canvas.drawText("0",  -3.5f * mSpaceLineX, -mSpaceLineY*i*10+widths[0]/2, mPaint);
			}else if(i==mCountsofSizeSpacey/2){
				canvas.drawText("200",  -3.5f * mSpaceLineX, -mSpaceLineY*i*10+widths[0]/2, mPaint);
			}else{
				canvas.drawText(100+20*i+"",  -3.5f * mSpaceLineX, -mSpaceLineY*i*10+widths[0]/2, mPaint);
			}
			
		} 

		final int load = list.size();
		
		int offset = (int)Math.floor(mMoveDx / mSpaceLineX);
		float scrollOffset=mMoveDx%mSpaceLineX;
		
		// Each visible entry gets its day and hour text below the axis; ctime must be a numeric
		// string or Long.parseLong throws NumberFormatException.
		for (int i = 0; i <= halfCount; i++) {
			if (load - offset - i - 1 < load&&load - offset - i - 1 >= 0) {
				canvas.drawText(TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(load - offset - i - 1).getCtime())), scrollOffset
						- i * mSpaceLineX-widths[0]*2, 2.5f*mSpaceLineY+widths[0]/2, mPaint);
				canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(load - offset - i - 1).getCtime())), scrollOffset
						- i * mSpaceLineX-widths[0]*2, 2.5f*mSpaceLineY+widths[0]*4, mPaint);
			}
			if (load + i - offset - 1 < load && load + i - offset - 1 >= 0) {
				canvas.drawText(TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(load + i - offset - 1).getCtime())), scrollOffset
						+ i * mSpaceLineX-widths[0]*2, 2.5f*mSpaceLineY+widths[0]/2, mPaint);
				canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(load + i - offset - 1).getCtime())), scrollOffset
						+ i * mSpaceLineX-widths[0]*2, 2.5f*mSpaceLineY+widths[0]*4, mPaint);
			}
		}
	}

	
	
	/**
	 * Keeps only the first handler ever passed. New entries go in front of the current ones, so
	 * with clearFlag false a loaded page extends the chart on the older side.
	 */
	public void  bindHandler(Handler handler,List<HealthChartDataMod> list,boolean clearFlag){
		if (this.handler==null) {
			this.handler = handler;
		}
		
		if (clearFlag) {
			this.list.clear();
		}
		
		if (list!=null) {
			this.list.addAll(0, list);
		}
		
		drawView();
		postInvalidate();
	}

	/**
	 * Moves mMoveDx from nedit toward end in two equal steps posted 0 and 10 ms later, redrawing
	 * after each; from 250 to 300 each step adds 25. dx is fixed now, so if mMoveDx changes in
	 * between the end point shifts by the same amount. Nothing happens without a handler.
	 */
	public void postInvalidate(float nedit,float end) {
		int c = 2;
		final float dx = (end-nedit)/c;
		
		for (int i = 0; i < c; i++) {
			if (handler!=null) {
				handler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	mMoveDx+=dx; 
			    	    drawView();
			    		postInvalidate();
						}
					}, i*10 
				);
			}		
		}
	}
	
	/**
	 * Three-part vertical scale: 0 to 120 fills the first 10 rows, 120 to 160 the next 20, and
	 * above 160 one row per 4. For example 140 gives 20 rows and 200 gives 40, the top label.
	 */
	private float getdy(float weight){
		float dy = 0;
		if (weight < 120) {
			dy = (weight) / 12f * mSpaceLineY;
		} else if (weight < 160) {
			dy = (weight - 100) / 2f * mSpaceLineY  ;
		} else {
			dy = 30f * mSpaceLineY + (weight - 160) / 4f * mSpaceLineY ;
		}
		return dy;
	}
	
}
