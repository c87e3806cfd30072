/*
 * Draws a horizontally scrollable weight chart on a SurfaceView, with a grid, a gradient band, one
 * circle per record joined by lines, date and scale labels, and a marker at the centre. Touch
 * moves change the pixel offset mMoveDx, which picks which list items fall in the visible slots
 * around the centre, and each change repaints through drawView. On release the offset snaps to a
 * whole slot in two steps posted to the bound Handler. While drawing, the view sends that Handler
 * a what=11 message with the centre value, and it asks the hosting activity for more data when a
 * visible record carries a load flag.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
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

public class WeightDateView extends SurfaceView implements SurfaceHolder.Callback,View.OnTouchListener{
	private Context mcontext;
	private int mColorGradient1,mColorGradient2;
	private Handler handler;
	private final int MaxCount=40;
	private final int MinCount=34;
	private final int mCountsofSizeSpacey=8;
	private int mViewWidth,mViewHight;
	private  float mSpaceX,mSpaceY;
	private List<HealthChartDataMod> list;
	private  int ColorSe=0;
	private  int ColorQe=0;
	private  int ColorCircle=0;
	private  int ColorText=0;
	private float circleInnerRadius,circleOuterRadius,circleOuternerSize;
	private Paint mPaint;
	/**
	 * mMoveDx is the scroll offset in pixels, kept at 0 or above by onTouch; mX is the last touch
	 * x used to compute drag deltas.
	 */
	private float mMoveDx=0,mX=0;
	private boolean isMoveLeft=false;
	int width;
	private SurfaceHolder holder;
	int height;
	private static final String TAG ="TWDateView";
	/**
	 * Only widths[0] is filled, with the width of "8" at text size 18; it serves as a
	 * one-character unit for placing labels.
	 */
	private float[] widths = new float[2];
	public WeightDateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public WeightDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WeightDateView(Context context) {
		super(context);
		initView(context);
	}


	/**
	 * Offset 0 puts the last list item in the centre slot, because the centre index is count-0-1.
	 */
	public void initToday(){
		mMoveDx=0;
		drawView();
		this.postInvalidate();
	}
	/**
	 * lockCanvas returns null while no surface exists, so calls before surfaceCreated draw
	 * nothing; surfaceCreated repaints later.
	 */
	public void drawView(){
		Canvas canvas=holder.lockCanvas();//锁定
		if(canvas == null){
			return;
		}
		if(mViewWidth==0){
			mViewWidth=getWidth();
			mViewHight=getHeight();
			// Both operands are int, so the slot width is truncated before it becomes a float,
			// e.g. 1080/8 = 135.
			mSpaceX=mViewWidth / mCountsofSizeSpacey;//每个方格的大小
			mSpaceY=mViewHight/60;
			Log.i("mViewHight", "mViewHight="+mViewHight);
		}
		canvas.drawColor(Color.WHITE);
		mPaint.setStyle(Style.FILL);
		// Moves the origin to the horizontal centre, 10 grid rows above the bottom, then turns it
		// 180 degrees so larger y values are drawn higher and x is mirrored.
		canvas.translate(mViewWidth /2, mViewHight-10*mSpaceY);
		canvas.rotate(180, 0,0);
		drawLineXY(canvas);
		drawBackground(mMoveDx, -(mViewWidth /2), 0, 10*mSpaceY, 30*mSpaceY, canvas);//画背景
		if(list==null){
			drawBothSize(canvas);
			holder.unlockCanvasAndPost(canvas);//解除锁定、对canvas的内容进行提交更新；这两个在实现动画的时候会用到
			return;
		}
		drawDate(canvas);//画每个点的圆和连线
		drawText(canvas);
		drawBothSize(canvas);//画左右两边的两个边越,遮盖住滑动的时候两边的圆
		holder.unlockCanvasAndPost(canvas);//解除锁定、对canvas的内容进行提交更新；这两个在实现动画的时候会用到
	}

	/**
	 * Turns the canvas back upright for readable text and leaves it that way, so the drawBothSize
	 * call made after this in drawView draws in the unrotated frame.
	 */
	public void drawText(Canvas canvas) {
		mPaint.setColor(ColorText);
		mPaint.setTextSize(20);
		canvas.rotate(180, 0,0);
		// Six scale labels, 60 to 220 in steps of 32, one every 10 rows; i=5 gives 60+160=220, the
		// same value as weight_max.
		for(int i=0;i<=5;i++){
			canvas.drawText(String.valueOf(60+32*i), -3.5f*mSpaceX, -i*10*mSpaceY+widths[0]/2, mPaint);
			Log.i("textY", (-i*10*mSpaceY+widths[0]/2)+"");
			Log.i("mSpaceY",mSpaceY+"" );
		}
		int count=list.size();
		// In the upright frame the sign of the remainder is the reverse of drawDate's dx, so each
		// date lands under its mirrored circle.
		float dx=mMoveDx%mSpaceX;
		float countMove=mMoveDx/mSpaceX;
		int movePoint=(int) Math.floor(countMove);//移动的有效格子
		for (int j = 0; j <= 4; j++) {
			int index=count-movePoint-j-1;
			if(index<count&& index>=0){
				String text=TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(index).getCtime()));
				// Subtracting two digit widths roughly centres the date under its slot.
				canvas.drawText(text, dx-j*mSpaceX-widths[0]*2,2.5f*mSpaceY+widths[0]/2, mPaint);
			}
			int indexnow=count-movePoint+j-1;//右边的
			if(indexnow<count&& indexnow>=0){
				String text=TimeHelper.getStandardTimeWithDay(Long.parseLong(list.get(indexnow).getCtime()));
				canvas.drawText(text, dx+j*mSpaceX-widths[0]*2,2.5f*mSpaceY+widths[0]/2, mPaint);
			}
		}
	}
	public void drawLineXY(Canvas canvas) {//画网格的
		mPaint.setColor(ColorSe);//画深蓝色的竖线
		mPaint.setStrokeWidth(2);
		// Only the remainder of the scroll within one slot shifts the vertical lines, so the grid
		// repeats every mSpaceX.
		float dx=-mMoveDx%mSpaceX;
		Log.i("drawLineXY", "dx="+dx+"---mSpaceX="+mSpaceX);
		for(int i=0;i<=4;i++){
			// Lines outside -3.5 to 3.25 slots are skipped so the grid stays inside the side
			// masks.
			if(3.25f*mSpaceX>i*mSpaceX+dx){
				canvas.drawLine(i*mSpaceX+dx, 0, i*mSpaceX+dx, mViewHight, mPaint);
			}
			if(i!=0&&-i*mSpaceX+dx>-3.5f*mSpaceX){
				canvas.drawLine(-i*mSpaceX+dx, 0, -i*mSpaceX+dx, mViewHight, mPaint);
			}
		}
		float stopX1=-3.5f*mSpaceX;
		float stopX2=3.25f*mSpaceX;
		for(int i=0;i<60;i++){
			// Every tenth horizontal row uses the darker colour, which matches the rows that carry
			// scale labels.
			if(i%10==0){
				mPaint.setColor(ColorSe);//画深蓝色的横线
			}else{
				mPaint.setColor(ColorQe);
			}
			canvas.drawLine(0,i*mSpaceY, stopX1, i*mSpaceY, mPaint);//左边的横线
			canvas.drawLine(0,i*mSpaceY, stopX2, i*mSpaceY, mPaint);
			Log.i("drawLineXY", "startY="+i*mSpaceY+"-------stopX1="+stopX1+"-------stopX2="+stopX2+"------stopY="+i*mSpaceY);
		}
	}
	/**
	 * Empty or null text counts as weight 0, which the chart treats as "no data"; non-numeric text
	 * throws NumberFormatException.
	 */
	private float str2Float(String s){
		if(s==null||s.equals("")){
			return 0;
		}
		return Float.parseFloat(s);
	}
	float weight_min=60;
	float weight_max=220;//可体重计算的范围
	float dyDefault=0;
	/**
	 * Works with its own vertical unit, height/97 (or 8.7 when the screen height is within 100 of
	 * 1920), and sets mSpaceY back to height/60 at the end so that the other methods see the grid
	 * unit again.
	 */
	public void drawDate(Canvas canvas) {//要画的是圆和线
		mSpaceY=mViewHight/97f;
		if(height!=0&&(Math.abs(1920-height))<100){
			mSpaceY=8.7f;
		}
		// The no-data circles sit at 15 units, the height a 90 weight would have, since (90-60)/2
		// = 15.
		dyDefault=15*mSpaceY;
		Log.i("mSpaceY", "mSpaceY="+mSpaceY);
		int count=list.size();
		float dx=-mMoveDx%mSpaceX;
		float countMove=mMoveDx/mSpaceX;
		int movePoint=(int) Math.floor(countMove);//移动的有效格子
		mPaint.setStyle(Style.STROKE);
		for(int i=0;i<=4;i++){//画圆
			mPaint.setColor(ColorCircle);
			// Slot i on this side shows the item i places older than the centre item; the second
			// loop below shows newer items, and both loops draw the centre item at i=0.
			int index=count-movePoint-i-1;//左边的
			if(index<count&& index>=0){
				HealthChartDataMod mod=list.get(index);
				// The cast requires the view to be hosted by a NiceWeightActivity; clearing the
				// flag makes the request fire once per flagged record, passing the date of the
				// earliest loaded item.
				if(mod.getLoad()==1){
					((NiceWeightActivity)mcontext).startLoadData(list.get(0).getCdate(), true);
					mod.setLoad(0);
				}
				float weight=str2Float(mod.getTiwen());
				// Values above 220 or nonzero values below 60 are pinned just inside the range and
				// drawn red; 0 is left alone as missing data.
				if(weight>weight_max){//超出范围用红色
					weight=weight_max+0.1f;
					mPaint.setColor(Color.RED);
				}
				if(weight<weight_min&&weight!=0){
					weight=weight_min+0.1f;
					mPaint.setColor(Color.RED);
				}
				// Each vertical unit is 2 weight units above 60, e.g. weight 80 gives (80-60)/2 =
				// 10 units.
				float dy=(weight-weight_min)/2*mSpaceY;
				canvas.drawCircle(i*mSpaceX+dx, dy, circleInnerRadius, mPaint);
				// After clamping, any nonzero weight is at least 60.1, so only a weight of 0 goes
				// to the no-data branch.
				if(isRight(weight)){//如果这个点存在，画线
					int indexOld=count-movePoint-i-2;
					if(indexOld<count&&indexOld>=0&&isRight(list.get(indexOld))){//如果上一个点也存在，画线
						float weightOld=str2Float(list.get(indexOld).getTiwen());//上个点的体重值
						if(weightOld>weight_max){
							weightOld=weight_max+0.1f;
						}
						if(weightOld<weight_min&&weight!=0){
							weightOld=weight_min+0.1f;
						}
						float dyOld=(weightOld-weight_min)/2*mSpaceY;
						mPaint.setColor(ColorCircle);
						// Joins this point to the older neighbour one slot further out, then fills
						// the circle white so the line does not show through it.
						canvas.drawLine(i*mSpaceX+dx, dy, (i+1)*mSpaceX+dx, dyOld, mPaint);
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Style.FILL);
						canvas.drawCircle(i*mSpaceX+dx, dy,// 画里面的白色的圆
								circleInnerRadius-mPaint.getStrokeWidth(), mPaint);
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Style.STROKE);
					}
				}else{
					drawNodateCircle(canvas, i*mSpaceX+dx);//画没有数据的点
				}
			}
			
			//画过去的
			int index1=count-movePoint+i-1;//右边的
			if(index1<count&& index1>=0){
				float weight=str2Float(list.get(index1).getTiwen());//这个点的体重值
				if(weight>weight_max){
					mPaint.setColor(Color.RED);
					weight=weight_max;
				}
				if(weight<weight_min&&weight!=0){
					weight=weight_min+0.1f;
					mPaint.setColor(Color.RED);
				}
				float dy=(weight-weight_min)*mSpaceY/2;
				canvas.drawCircle(dx-i*mSpaceX, dy, circleInnerRadius, mPaint);// 画圆

				if(isRight(weight)){//如果这个点存在，画线
					int indexOld=count-movePoint+i-0;
					if(indexOld<count&&indexOld>=0&&isRight(list.get(indexOld))){//如果上一个点也存在，画线
						float weightOld=str2Float(list.get(indexOld).getTiwen());//上个点的体重值
						if(weightOld>weight_max){
							weightOld=weight_max+0.1f;
						}
						if(weightOld<weight_min&&weight!=0){
							weightOld=weight_min+0.1f;
						}
						float dyOld=(weightOld-weight_min)/2*mSpaceY;
						mPaint.setColor(ColorCircle);
						canvas.drawLine(dx-i*mSpaceX, dy, dx-(i+1)*mSpaceX, dyOld, mPaint);
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Style.FILL);
						canvas.drawCircle(dx-i*mSpaceX, dy, circleInnerRadius-mPaint.getStrokeWidth(), mPaint);//画里面的白色的圆
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Style.STROKE);
						Log.d("metaData", "dy2="+dyOld);
						Log.d("metaData", "dy1="+dy);
						Log.d("metaData", "tizhong="+list.get(indexOld).getTiwen());
						Log.d("metaData", "画完第2222222222个。");
					}
				}else{
					drawNodateCircle(canvas, dx-i*mSpaceX);
				}
			}
		}
		
		float ciry=0;  
		ColorCircle=mcontext.getResources().getColor(R.color.twxycircle);
		ciry=15*mSpaceY;
			// The centre index uses truncation, which equals floor here because mMoveDx is never
			// negative.
			int indexNow=count-(int) (mMoveDx/mSpaceX)-1;
			if(indexNow<count&&indexNow>=0){
				int indexOld=count-(int) (mMoveDx/mSpaceX)-1-1;
				if(indexOld<count&&indexOld>=0){//此点和上一个点的下标都有效
					if(isRight(list.get(indexOld))&&isRight(list.get(indexNow))){
						float dy1=(getdate(list.get(indexOld))-weight_min)*mSpaceY/2;
						float dy2=(getdate(list.get(indexNow))-weight_min)*mSpaceY/2;
						// Between two slots with data the marker height is interpolated linearly,
						// e.g. half a slot past x1 gives the midpoint of dy1 and dy2.
						ciry=getY(dy1, dy2,mSpaceX*(int) (mMoveDx/mSpaceX),mSpaceX);
					}else{//有一个点没有数据
						// With a gap in the data the marker sits on a real point only when exactly
						// aligned to a slot; otherwise it goes to the default height.
						if(mMoveDx%mSpaceX==0&&isRight(list.get(indexNow))){
							ciry=(getdate(list.get(indexNow))-weight_min)*mSpaceY/2;
						}else{
							ciry=15*mSpaceY;
						}
					}
					if(handler!=null){
						Message m=handler.obtainMessage();
						m.what=11;
						// Converts the marker height back to a weight offset above 60, truncated
						// to an even number: 10.7 units sends 20.
						m.obj=((int)(ciry/mSpaceY))*2;
						m.arg1=indexNow;
						m.sendToTarget();
					}
				}else{//此点存在，上一个点没有
					if(isRight(list.get(indexNow))&&mMoveDx%mSpaceX==0){
						ciry=(getdate(list.get(indexNow))-weight_min)*mSpaceY/2;
					}else{
						ciry=15*mSpaceY;
					}
					if(handler!=null){
						Message m=handler.obtainMessage();
						m.what=11;
						m.obj=((int)(ciry/mSpaceY))*2;
						m.arg1=indexNow;
						m.sendToTarget();
					}
				}
			}else if(count>0 &&indexNow==0){
				if(isRight(list.get(indexNow))&&mMoveDx%mSpaceX==0){
					ciry=(getdate(list.get(indexNow))-weight_min)*mSpaceY/2;
				}else{
					ciry=15*mSpaceY;
				}
				if(handler!=null){
					Message m=handler.obtainMessage();
					m.what=11;
					m.obj=((int)(ciry/mSpaceY))*2;
					m.arg1=indexNow;
					m.sendToTarget();
				}
			}
			
		// The centre marker is a filled dot with a thicker ring; the stroke width set here stays
		// in place until drawLineXY sets it to 2 on the next frame.
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(ColorCircle);
		canvas.drawCircle(0, ciry,// 画最中间的圆
				circleInnerRadius, mPaint);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(circleOuternerSize);
		canvas.drawCircle(0, ciry,// 画外面的圆
				circleOuterRadius, mPaint);
		
		drawBothSize(canvas);//画左右两边的两个边越
		mSpaceY=mViewHight/60;
		Log.i("ciry", "ciry="+ciry);
	}
	/**
	 * Overload for records: any positive value counts as data, while the String and float
	 * overloads need at least weight_min.
	 */
	public boolean isRight(HealthChartDataMod mod){
		if(str2Float(mod.getTiwen())>0){
			return true;
		}
		return false;
		
	}
	public boolean isRight(String str){
		if(str2Float(str)>=weight_min){
			return true;
		}
		return false;
	}
	public boolean isRight(float f){
		if(f>=weight_min){
			return true;
		}
		return false;
	}
	/**
	 * Returns the same clamped value drawDate plots, so the marker lines up with the circles; 0
	 * stays 0.
	 */
	public float getdate(HealthChartDataMod mod){
		if(str2Float(mod.getTiwen())>weight_max){
			return (weight_max+0.1f);
		}
		if(str2Float(mod.getTiwen())<weight_min&&str2Float(mod.getTiwen())!=0){
			return (weight_min+0.1f);
		}
		return str2Float(mod.getTiwen());
	}
	/**
	 * Draws in whatever colour and style the paint already has, at 100/255 opacity, then restores
	 * full opacity.
	 */
	public void drawNodateCircle(Canvas canvas, float dx){
		mPaint.setAlpha(100);
		canvas.drawCircle(dx, dyDefault, circleInnerRadius, mPaint);// 画没有数据的半透明圆
		mPaint.setAlpha(255);
	}

	/**
	 * Keeps the caller's list object rather than a copy and does not call drawView, so the surface
	 * shows it on the next drawView.
	 */
	public void updateView(List<HealthChartDataMod> list){
		if(list!=null){
			this.list=list;
		}
		this.postInvalidate();
	}
	
	/**
	 * The gradient spans from 0 to the larger of y1 and y2, while the filled band is fixed at -4
	 * to 3 slots wide and 10 to 40 rows high.
	 */
	public void drawBackground(float moveX,int start,int stop,float y1,float y2,Canvas canvas){//画背景
		mPaint.setShader(new LinearGradient(0, 0, 0, y1>y2?y1:y2, 
				new int[] {mColorGradient2,mColorGradient1} 
				, null, Shader.TileMode.CLAMP));
		mPaint.setStyle(Style.FILL);
		mPaint.setAlpha(100);
		Path mPath=new Path();
		//左上
		mPath.moveTo(-4*mSpaceX, 10*mSpaceY);
		//左下
		mPath.lineTo(-4*mSpaceX, 40*mSpaceY);
		//右下
		mPath.lineTo(3*mSpaceX, 40*mSpaceY);
		//右上
		mPath.lineTo(3*mSpaceX, 10*mSpaceY);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
		mPaint.setStyle(Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}
	/**
	 * White strips beyond the grid edges hide points and lines that scroll past them; the strips
	 * land on both sides because one call comes before drawText turns the canvas upright and one
	 * comes after.
	 */
	public void drawBothSize(Canvas canvas){//画左右两边的两个边越
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(4*mSpaceX, 0, 3.25f*mSpaceX, mViewHight, mPaint);
		canvas.drawRect(-3.5f*mSpaceX, 0, -4*mSpaceX, mViewHight, mPaint);
	}

	
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Empties the list in place, which also empties any list object handed in through updateView.
	 */
	public void clearList(){
		if(list!=null){
			list.clear();
		}
	}

	public void initView(Context context){
		mcontext=context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		width = size.x;
		height = size.y;
		Log.i("width", width+"");
		Log.i("height", height+"");
		ColorQe=context.getResources().getColor(R.color.twxylineqianse);
		ColorSe=context.getResources().getColor(R.color.twxylineshense);
		ColorCircle=context.getResources().getColor(R.color.twxycircle);
		ColorText=context.getResources().getColor(R.color.twxylinetext);
		mColorGradient1=context.getResources().getColor(R.color.gradientcolor1);
		mColorGradient2=context.getResources().getColor(R.color.gradientcolor2);
		circleInnerRadius=DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 6);
		circleOuterRadius=DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 14);
		circleOuternerSize=DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4);
		mPaint=new Paint();
		mPaint.setTextSize(18);
		// The digit width is measured at size 18, while drawText later draws at size 20.
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		holder = getHolder();//取得holder
		holder.addCallback(this);
		mPaint.setStrokeCap(Cap.ROUND);
		list=new ArrayList<HealthChartDataMod>();
		this.setOnTouchListener(this);
		drawView();
		this.postInvalidate();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A down event that starts on a screen edge is refused, so the rest of that gesture is not
		// handled.
		if(event.getAction()==MotionEvent.ACTION_DOWN && event.getEdgeFlags()!=0){
			return false;
		}else{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
					mX=event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// Snaps to a whole slot in the direction of the last move, e.g. slot 100 and
				// offset 230 gives 300 after a move to the right and 200 after a move to the left.
				float d=mMoveDx/mSpaceX;
				if(mMoveDx/mSpaceX!=(int)(mMoveDx/mSpaceX)){
					if(!isMoveLeft){
						d=(float) Math.floor(mMoveDx/mSpaceX);
					}else{
						d=(float) Math.ceil(mMoveDx/mSpaceX);
					}
					postInvalidate(mMoveDx, d*mSpaceX);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(mX!=event.getX()){
					if(mX-event.getX()>0){
						isMoveLeft=false;
					}else{
						isMoveLeft=true;
					}
					// Dragging right adds to the offset and shows older items; the offset cannot
					// go below 0, which is the newest item in the centre.
					mMoveDx=mMoveDx-mX+event.getX();
					if(mMoveDx<0){
						mMoveDx=0;
					}
					mX=event.getX();
					drawView();
					this.postInvalidate();
				}
				
				break;
			}
		}
		return true;
	}

	/**
	 * The Handler is kept only the first time. Inserting thisList at index 0 raises both count and
	 * every existing index by its size, so count-movePoint-1 still points at the same centre item.
	 */
	public void bindHandler(Handler thisHandler, List<HealthChartDataMod> thisList,boolean refresh){
		if(refresh){
			list.clear();
		}
		if(this.handler==null){
			this.handler=thisHandler;
		}
		if(thisList!=null){
			list.addAll(0, thisList);
		}
		drawView();
		this.postInvalidate();
	}
	/**
	 * Splits the snap into two half-steps run on the Handler after 0 and 10 ms; without a bound
	 * Handler the offset stays between slots.
	 */
	public void postInvalidate(float scr,float end){
		final float dx=(end-scr)/2;
		int i;
		for(i=0;i<2;i++){
			if(handler!=null){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMoveDx+=dx;
						drawView();
						WeightDateView.this.postInvalidate();
					}
				}, i*10);
			}
		}
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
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
	 * 根据两点的y值y1,y2,起点x1和格子宽度x2,求出当前移动位置的y值
	 */
	public  float getY(float y1,float y2,float x1,float x2){
		return y2+((y1-y2)/x2)*(mMoveDx-x1);
		
	}
}
