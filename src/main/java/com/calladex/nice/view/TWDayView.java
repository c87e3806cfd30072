/*
 * Draws a horizontally scrollable temperature line chart on a SurfaceView, with one list entry per
 * column of width mSpaceX and the last entry centred when the scroll offset is zero. onTouch
 * changes mMoveDx and calls drawView directly. drawView locks the surface canvas, flips it so y
 * grows upward and x grows to the left, then draws the grid, the points and fills, the labels and
 * dates, and white side masks. On release, the offset snaps to a whole column in two delayed steps
 * posted on the handler given to bindHandler. That same handler receives the centre temperature
 * worked out in drawDate.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.healthData.nice.NiceTemperatureActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * All drawing goes to the surface canvas through drawView, so every visual change must call it;
 * onDraw adds nothing.
 */
public class TWDayView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener ,GestureDetector.OnGestureListener{
	private static final String TAG ="TWDayView";
	private int mViewWidth,mViewHight;
	private SurfaceHolder holder;
	private int  mColorGradient1, mColorGradient2;
	private List<HealthChartDataMod> list;
	private float circleInnerRadius;//内圆半径
	private float circleOuterRadius;//外圆半径
	private float circleOuternerSize;//外圆宽度
	private Paint mPaint;// 画笔
	private float widths[]=new float [2];//用来存储字的宽度
	private Handler handler;//在handle中用来调用postInvalidate方法实现滑动
	/**
	 * Readings outside MinCount..MaxCount, inclusive, count as missing. A reading of MinCount+1
	 * sits on the baseline, and each degree spans ten mSpaceY.
	 */
	private final int MaxCount=103; //最顶端的值
	private final int MinCount=94;//最底端的值
	private final int mCountsofSizeSpacey=8;
	private int ColorSe,ColorQe,ColorCircle,ColorText;
	GestureDetector detector;//手势
    private VelocityTracker mVelocityTracker;//监听快速滑动
    private Context  mcontext;
    public TWDayView(Context context){
    	super(context);
    	initView(context);
    }
    public TWDayView(Context  context,AttributeSet set){
    	super(context,set);
    	initView(context);
    }
    public TWDayView(Context context,AttributeSet set,int defStyle){
    	super(context,set,defStyle);
    	initView(context);
    }
    /**
     * Returns the scroll to offset zero, which centres the last list entry.
     */
    public void initToday(){
    	mMoveDx=0;
    	drawView();
    	postInvalidate();
    }
	/**
	 * The digit width is measured at text size 18 and later used to offset labels. Drawing here
	 * usually finds no canvas yet; surfaceCreated draws again.
	 */
	public void initView(Context context){

		detector=new GestureDetector(this);
		mcontext=context;
		ColorQe=context.getResources().getColor(R.color.twxylineqianse);
		ColorSe=context.getResources().getColor(R.color.twxylineshense);
		ColorCircle=context.getResources().getColor(R.color.twxycircle);
		ColorText=context.getResources().getColor(R.color.twxylinetext);
		mColorGradient1=context.getResources().getColor(R.color.gradientcolor1);
		mColorGradient2=context.getResources().getColor(R.color.gradientcolor2);
		circleInnerRadius=DensityUtil.getRawSize(getContext(), 0, 6);
		circleOuterRadius=DensityUtil.getRawSize(getContext(), 0, 14);
		circleOuternerSize=DensityUtil.getRawSize(getContext(), 0, 4);
		setBackgroundColor(Color.parseColor("#fcfcfc"));
        setZOrderOnTop(true);  
        // 使surfaceview放到最顶层  
        getHolder().setFormat(PixelFormat.TRANSPARENT);  
        // 使窗口支持透明度  
		mPaint = new Paint();
		mPaint.setTextSize(18);// 设置发字体大小
		mPaint.getTextWidths("8", widths);//得到字的宽度值
		mPaint.setAntiAlias(true); // 设置抗锯齿。
		holder=this.getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		list=new ArrayList<HealthChartDataMod>();
		this.setOnTouchListener(this);
		drawView();
		postInvalidate();
	}
	public void drawView(){
		Log.i(TAG, "drawView");
		// lockCanvas gives null until the surface exists, so calls made earlier draw nothing.
		Canvas canvas = holder.lockCanvas(); // 获得画布对象，开始对画布画画
		if (canvas == null) {
			return;
		}
		 // Sizes are taken once, on the first frame that has a canvas. A 800x900 view gives
		 // mSpaceX 100, which is four columns on each side of centre, and mSpaceY 10.
		 if(mViewWidth==0){//只执行一次
			 	mViewWidth=getWidth();
				mViewHight=this.getHeight();
				mSpaceX=mViewWidth/8;//x轴取8等份 
				mSpaceY=mViewHight/90;//y轴取90等份
	        }
		canvas.drawColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
    	// Moves the origin to the horizontal centre, ten mSpaceY above the bottom. The 180-degree
    	// turn makes positive y point up and positive x point left, so entries drawn at positive x
    	// appear on the screen's left.
    	canvas.translate(mViewWidth/2, mViewHight-mSpaceY*10);
    	canvas.rotate(180, 0, 0);//旋转画布并且平移
    	
		drawLineXY(canvas);
		if(list==null){
			drawBothSize(canvas);
			holder.unlockCanvasAndPost(canvas);
			return;
		}
		// Data goes over the grid. drawBothSize then whitens the strips past the grid edges,
		// hiding columns scrolled beyond them.
		drawDate(canvas);
		drawText(canvas);
		drawBothSize(canvas);
		holder.unlockCanvasAndPost(canvas);
	}
	private int mSpaceX;//水平方向间距
    private int mSpaceY;//垂直方向间距
    /**
     * Scroll offset in pixels, kept at zero or above by onTouch. The entry floor(mMoveDx/mSpaceX)
     * places before the last one is the centre entry.
     */
    private float mMoveDx=0;//偏移量 
    private float mX=0;//移动时手指当前触碰的位置X坐标
    /**
     * Set on each move and read on release to choose between rounding down and rounding up.
     */
    private boolean isMoveLeft=false;//判断移动的方向
    private void obtainVelocityTracker(MotionEvent event){
    	if(mVelocityTracker==null){
    		mVelocityTracker=VelocityTracker.obtain();
    	}
    	mVelocityTracker.addMovement(event);
    }
    private void releaseVelocityTracker(){
    	if(null!=mVelocityTracker){
    		mVelocityTracker.recycle();
    		mVelocityTracker=null;
    	}
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// An edge-flagged down event is not consumed by this listener.
		if(event.getAction()==MotionEvent.ACTION_DOWN&&0!=event.getEdgeFlags())
			return false;
		obtainVelocityTracker(event);
	    switch (event.getAction()) {
	    	case MotionEvent.ACTION_DOWN:
	    		mX=event.getX();
	    		break;
	    	case MotionEvent.ACTION_MOVE:
	    		if(mX!=event.getX()){//防止手指未移动 绘图方法也被执行
					if(mX-event.getX()>0){
						isMoveLeft=false;
					}
					else{
						isMoveLeft=true;
					}
					// Adds the finger's horizontal travel. Dragging right by 30 px raises mMoveDx
					// by 30, which brings lower list indices toward the centre.
					mMoveDx=(mMoveDx-mX)+event.getX();
					if(mMoveDx<0){//不能小于0
						mMoveDx=0;
					}
					mX=event.getX();
					drawView();//如果不调用postInvalidate方法是不能实时看到效果的。
					postInvalidate();
	    		}
	    		
	    		break;
	    	case MotionEvent.ACTION_UP:
	    		// Snapping only happens when the offset lies between columns.
	    		if(	mMoveDx/mSpaceX!=(int)(mMoveDx/mSpaceX)){//是整数则不做处理
		    		float n=0;
	
		    			if(!isMoveLeft){
		    				n=(float) Math.floor((double)(mMoveDx/mSpaceX));	
		    			}
		    			else{
		    				n=(float) Math.ceil((double)(mMoveDx/mSpaceX));
		    			}
		    			// With mSpaceX 100, mMoveDx 250 and isMoveLeft true, n is 3 and the offset
		    			// animates to 300. Without a handler no snap happens.
		    			this.postInvalidate(mMoveDx, n*mSpaceX);		    		
		    		}
	    		releaseVelocityTracker();
	    		break;
	    	default:
	    		break;
	    }
		return true;
	}

	public void drawLineXY(Canvas canvas){
		Log.i(TAG, "drawLineXY");
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2);
        // dx lies in (-mSpaceX, 0]. For example, mMoveDx 250 gives -50, so the vertical lines
        // shift with the scroll and repeat every column.
        float dx = -mMoveDx % mSpaceX;
        for (int i = 0; i <= 4; i++) {
            // Vertical lines are kept within the same horizontal span, h1 to h2, as the horizontal
            // grid below.
            if (dx + i * mSpaceX<mSpaceX*3.25f)
                canvas.drawLine(i * mSpaceX + dx, 0, i * mSpaceX + dx, mViewHight, mPaint);
            if (i!=0&&dx - i * mSpaceX>mSpaceX*-3.5f) {
                canvas.drawLine(-i * mSpaceX + dx, 0, -i * mSpaceX + dx, mViewHight, mPaint);
            }
        }
        float h1 = -mSpaceX * 3.5f;
        float h2 = mSpaceX * 3.25f;
        // One horizontal line per mSpaceY. Every tenth line, starting at y 0 (MinCount+1), marks a
        // whole degree in the darker colour.
        for (int i = 0; i < 90; i++) {    
        	if(i%(1*(10))==0){
        		mPaint.setColor(ColorSe);
        	}
        	else{
        		mPaint.setColor(ColorQe);
        	}
        	canvas.drawLine(0, i * mSpaceY, h1, i * mSpaceY, mPaint);
        	canvas.drawLine(0, i * mSpaceY, h2, i * mSpaceY, mPaint);
        }
    
	}
	/**
	 * 判断体温数据是否在有效范围内
	 * @param e
	 */
	public boolean isRight(HealthChartDataMod e){
		// An empty reading stays 0 and fails the range check. Text that is not numeric throws
		// NumberFormatException.
		float c1=0;
		if(!e.getTiwen().equals(""))
			c1=Float.parseFloat(e.getTiwen()); 
		if(c1>MaxCount||c1<MinCount)
			return false;
		return true;
	}
	/**
	 * @param canvas 画布
	 */
	public void drawDate(Canvas canvas){
		
		int size = list.size();
        float dx = -mMoveDx % mSpaceX;

        // With size 10 and mMoveDx 250 (mSpaceX 100), position is 2, so index 7 is at centre.
        int position = (int) Math.floor(mMoveDx / mSpaceX);//中间数据的位置（指的是在不断移动过程中的位置，并不是在容器中的位置）       
        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Paint.Style.STROKE);
        //画左侧的点,从右向左画
        for (int i = 0; i <= 4; i++) {
        	// Walks from the centre toward lower indices at positive x. For example, size 10,
        	// position 2 and i 1 give index 6.
        	int n=size-position-i-1;           	
            if (n < size&&n>=0) {
                HealthChartDataMod e =list.get(n);
                // The context must be a NiceTemperatureActivity. Clearing the flag stops the load
                // request from repeating every frame while the entry stays visible.
                if(e.getLoad()==1){
                	((NiceTemperatureActivity)mcontext).startLoadData(list.get(0).getCdate(),true);
                	e.setLoad(0);
                }
                float c = 0;
                float c1=0;
                if(!e.getTiwen().equals(""))
                c=Float.parseFloat(e.getTiwen());
                // Maps temperature to height: 96.5 gives (96.5-95)*10*mSpaceY, which is 15 mSpaceY
                // above the baseline.
                c1=(c-1-MinCount)*mSpaceY*10;//在canvas中的位置是反的
                
                if(!isRight(e)){//没填数据
                	drawNodateCircle(canvas, dx + i * mSpaceX);
                }
                else {
                	// The segment and fill to the entry one column further along are drawn only
                	// when both entries are valid. The white fill that follows hides the line
                	// inside the point's ring.
                	if (n-1 < size&&n-1>=0&&isRight(list.get(n - 1))) {
                	HealthChartDataMod a =list.get(n-1);
                    float c2=0; 
                    if(!a.getTiwen().equals(""))
                    c2=Float.parseFloat(list.get(n-1).getTiwen());
                    float c3= (c2-1-MinCount)*mSpaceY*10;
                    drawBackground ( dx,  i, i+1,  c1, c3, canvas);//渐变色连接线和下方填充颜色
                    canvas.drawLine(i * mSpaceX + dx, c1, i * mSpaceX + dx + mSpaceX, c3, mPaint);//折线
                    mPaint.setColor(Color.WHITE);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(i * mSpaceX + dx, c1, circleInnerRadius-mPaint.getStrokeWidth(), mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                	}            
                	canvas.drawCircle(i * mSpaceX + dx, c1, circleInnerRadius, mPaint);
                }
            }
        	
        	// Walks toward higher indices at negative x. When i is 0, this repeats the centre
        	// entry.
        	n=size-position+i-1;  
            if (n < size&&n>=0) {
                HealthChartDataMod e = list.get(n);
                float c =0; 
                if(!e.getTiwen().equals(""))
                	c=Float.parseFloat(e.getTiwen());
                float c1=(c-1-MinCount)*mSpaceY*10;
                if(!isRight(e)){//没填数据
                	drawNodateCircle(canvas, dx -i * mSpaceX);
                }
                else {
                	// Links to index n+1, one column toward negative x.
                	if(n < size-1&&n+1>=0&&isRight(list.get(n+1))){
                	HealthChartDataMod a = list.get(n + 1);
                    float c2=0;
                    if(!a.getTiwen().equals(""))
                    	c2=Float.parseFloat(a.getTiwen());
                    float c3=(c2-1-MinCount)*mSpaceY*10;
                    drawBackground ( dx,  -i, 0-(i+1),  c1, c3, canvas);//渐变色连接线和下方填充颜色
                    canvas.drawLine(dx -i * mSpaceX, c1, dx -(i+1) * mSpaceX, c3, mPaint);//折线
                    mPaint.setColor(Color.WHITE);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(-i * mSpaceX + dx, c1, circleInnerRadius-mPaint.getStrokeWidth(), mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                    }                 
                	canvas.drawCircle(-i * mSpaceX + dx, c1, circleInnerRadius, mPaint);
                }
            }
        }
        //画中间大圆
        float c=mSpaceY*10;//默认画线在在中间
        // Truncation equals floor here because mMoveDx is not negative.
        int position_x = (int)(mMoveDx/ mSpaceX );
        int n = size - position_x - 1;
        HealthChartDataMod h0=null;
        HealthChartDataMod h1=null;
        // When both neighbours are valid, the ring slides along the segment between them as the
        // offset moves through the column.
        if(n<size&&n>=0&&n-1>=0&&n-1<size&&isRight(list.get(n-1))&&isRight(list.get(n))){
        	h0 = list.get(n-1);
        	h1 = list.get(n);
            float l0 = 0;
            float l1 = 0;
            if(!h0.getTiwen().equals(""))
            	l0=Float.parseFloat(h0.getTiwen());
            if(!h1.getTiwen().equals(""))
            	l1=Float.parseFloat(h1.getTiwen());
            c=getY((l0-1-MinCount)*mSpaceY*10,(l1-1-MinCount)*mSpaceY*10, position_x*mSpaceX,  mSpaceX);
		}
        else if(n>=0&&n<size&&isRight(list.get(n))){
        	h1=list.get(n);
        	float l1=0;
    		if(!h1.getTiwen().equals(""))
    			l1=Float.parseFloat(h1.getTiwen());
        	// With only the centre entry valid, its height is used only when the offset sits
        	// exactly on a column.
        	if(mMoveDx%mSpaceX==0&&isRight(list.get(n))){
        		 c=(l1-1-MinCount)*mSpaceY*10;
        		}
        	else{
        		c=mSpaceY*10;
        	}
        }
        else if(n==0){
        	h1=list.get(n);
        	float l1=0;
    		if(!h1.getTiwen().equals(""))
    			l1=Float.parseFloat(h1.getTiwen());
    		if(isRight(list.get(n))&&mMoveDx%mSpaceX==0){
       		 	c=(l1-1-MinCount)*mSpaceY*10;
       		}
    		else{
    			c=mSpaceY*10;
    		}
        }
        // Sends what 11, with obj the temperature as a Float, found by inverting the height
        // mapping (15 mSpaceY gives 96.5), and arg1 the centre index.
        if(n>=0&&n<size&&handler!=null){
        	Message message=handler.obtainMessage();
        	message.what=11;//温度的点每次滑动计算出的温度值，方便显示气泡时的显示
        	message.obj=c/mSpaceY/10+1+MinCount;
        	message.arg1=n;//n值
        	message.sendToTarget();
        }
        mPaint.setStyle(Paint.Style.FILL);
        // Draws a filled inner dot plus a thick outer ring at the centre height. The stroke width
        // stays changed until drawLineXY resets it on the next frame.
        canvas.drawCircle(0, c, circleInnerRadius, mPaint); 
    	mPaint.setStyle(Paint.Style.STROKE);
    	mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, c, circleOuterRadius, mPaint);
        drawBothSize(canvas);
	}
    /**
     * 数据无效时画的圆
     */
    public void drawNodateCircle(Canvas canvas,float dx){
    	Log.i(TAG, "drawNodateCircle");
    	// Dims the paint's current colour and style to alpha 100, then restores full alpha.
    	mPaint.setAlpha(100);
    	canvas.drawCircle(dx, mSpaceY*10, circleInnerRadius, mPaint); 
    	mPaint.setAlpha(255);
    }
    public float getY(float y1,float y2,float end,float startEndSize){//y1 开始点的y值 y2结束点的y值 end偏移量的值   startEndSize 开始点与结束点的间距
    	// Linear interpolation by offset within the column. With y1 30, y2 10, end 200,
    	// startEndSize 100 and mMoveDx 250, it gives 20; it returns y2 when the offset equals end.
    	return  (y1-y2)/(startEndSize)*(mMoveDx-end)+y2;
    }
    /**
     * 画渐变背景
     * @param canvas
     */
    public void drawBackground(float dx,int start,int end,float h1,float h2,Canvas canvas){
    	Log.i(TAG, "drawBackground");
    	// The vertical gradient runs from the baseline up to the higher of the two points.
    	mPaint.setShader(new LinearGradient(0,0,0,h1>h2?h1:h2,new int[]{mColorGradient2,mColorGradient1},null,Shader.TileMode.CLAMP));//着色，渐变
    	mPaint.setStyle(Paint.Style.FILL);
    	mPaint.setAlpha(100);
    	Path path = new Path();  
        // Builds a quad from the baseline up to both points. The tops are lowered by the stroke
        // width so the fill stays under the line.
        path.moveTo(start * mSpaceX + dx, 0);  
        path.lineTo(start * mSpaceX + dx, h1-mPaint.getStrokeWidth());  
        path.lineTo(end * mSpaceX + dx, h2-mPaint.getStrokeWidth());  
        path.lineTo(end * mSpaceX + dx, 0);  
        path.lineTo(start * mSpaceX + dx, 0);  
        path.close();
        canvas.drawPath(path, mPaint);   
        // Resets style, shader and alpha so later strokes are not tinted.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null); 	 
        mPaint.setAlpha(255);
    }
    public void drawBothSize(Canvas canvas){
    	 //必须先画线再画下次循环时的上次矩形。否则上次矩形遮盖不了上次线
    	Log.i(TAG, "drawBothSize");
		mPaint.setStyle(Paint.Style.FILL);
    	mPaint.setColor(Color.WHITE);
    	// White bands between 3.25 and 4 columns, and between 3.5 and 4 columns, cover anything
    	// drawn past the grid.
    	canvas.drawRect(4*mSpaceX,0,mSpaceX*3.25f, mViewHight, mPaint);
    	canvas.drawRect(-3.5f*mSpaceX, 0, -4*mSpaceX, mViewHight, mPaint);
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
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	public void  drawText(Canvas canvas){
		Log.i(TAG, "drawText");
		 	mPaint.setColor(ColorText);
			mPaint.setTextSize(20);
			// Turns the canvas back upright so text is not mirrored. Later drawing in this frame
			// uses upright axes.
			canvas.rotate(180, 0, 0);//旋转画布并且平移
			for(int i=0;i<=10;i+=(2)){
				// Labels every two degrees, from 95 up to 105, at their grid heights, left of the
				// grid.
				canvas.drawText(""+(i+MinCount+1), (-3.5f)*mSpaceX, -i*mSpaceY*(10)+widths[0]/2, mPaint);
			}
		int size = list.size();
        // The positive remainder matches the upright axes, where x grows to the right.
        float dx = mMoveDx % mSpaceX;

        int position = (int) Math.floor(mMoveDx / mSpaceX);//中间数据的位置（指的是在不断移动过程中的位置，并不是在容器中的位置）       

        //画左侧的日期,从右向左画
        for (int i = 0; i <= 4; i++) {
        	int n=size-position-i-1;
            if (n < size&&n>=0) {
            	// getCtime must hold text that parses as a long.
            	String time=TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(n).getCtime()));
            		canvas.drawText(time, dx - i * mSpaceX-widths[0]*2, mSpaceY*2.5f
            			+widths[0]/2, mPaint);
           		}
            n=size-position+i-1;
            if (n < size&&n>=0) {
            	String time=TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(n).getCtime()));
         					canvas.drawText(time, dx + i * mSpaceX-widths[0]*2, mSpaceY*2.5f
         						+widths[0]/2, mPaint);
           	}
        }

    }
	/**
	 * Prepending keeps each entry's distance from the end, so the centred entry does not change.
	 * Only the first handler passed is kept.
	 */
	public void bindHandler(Handler handler,List<HealthChartDataMod> list,boolean isclear){
		if(isclear)
		this.list.clear();
		if(this.handler==null)
			this.handler=handler;
		this.list.addAll(0,list);
		drawView();
		postInvalidate();
	}
	/**
	 * Does not redraw; the next drawView shows the cleared list.
	 */
	public void clearList(){
		if(list!=null)
			list.clear();
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("onFling", "onFling.........");
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Posts two runnables, at 0 ms and 10 ms, each adding half of l2-l1 to mMoveDx and redrawing
	 * on the handler's thread.
	 */
	public void postInvalidate(float l1,float l2){
		float len=l2-l1;
		len=len/2;
		final float dx=len;
		for(int i=0;i<2;i++){
			if(handler!=null)
			handler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					mMoveDx=mMoveDx+dx;
					drawView();
					postInvalidate();
				}
			},i*10);
		}
	}
}
