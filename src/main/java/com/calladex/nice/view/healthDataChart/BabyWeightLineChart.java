/*
 * Draws a weight line chart on a SurfaceView that scrolls sideways and zooms with a pinch. Callers
 * load records through bindHandler or bindHandlerPosition. Data binding, dragging and pinching all
 * end in drawView, which locks the surface canvas, moves and flips the origin, then paints the
 * grid, the curve with its shaded area, the weight band, the centre marker and the date labels.
 * When mMoveDx is 0 the newest record sits at the centre, and dragging right brings older records
 * in. drawData sends the centre value to the bound Handler and asks the hosting NiceWeightActivity
 * for more records when a flagged point comes into view. One Paint is shared by every step, so
 * each helper sets its own colour, style and width.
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
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnTouchListener;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.HealthChartDataMod2;
import com.calladex.nice.healthData.nice.NiceWeightActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.UnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重折线图
 */
public class BabyWeightLineChart extends SurfaceView implements SurfaceHolder.Callback, OnTouchListener {

    /**
     * Horizontal pixels per record column: the view width divided by mCountsofSizeSpacey, for
     * example 1080 / 8 = 135.
     */
    private int mSpaceX;
    /**
     * Vertical pixels per weight unit; a value is drawn at y = (value - MinCount) * mSpaceY in the
     * flipped frame.
     */
    private int mSpaceY;
    private Paint mPaint;
    private int mViewWidth;
    private int mViewHight;
    /**
     * Record columns across the width: 8 in portrait or 15 in landscape at start, then changed by
     * pinch steps.
     */
    private int mCountsofSizeSpacey = 8;
    /**
     * Whole-number axis bounds. drawData pins values outside them just past the bound and draws
     * those points in red.
     */
    private int MaxCount = 50;
    private int MinCount = 0;

    private float defaultWeight = 5;
    float positionBefore = 0;
    float positionAfter = 0;
    float positionLast = 0;

    /**
     * Scroll distance in pixels from the newest record. floor(mMoveDx / mSpaceX) records have
     * passed the centre, and the remainder is the shift within a column.
     */
    private float mMoveDx = 0;
    /**
     * True when the last drag moved the finger right. It chooses which end's cdate is passed to
     * startLoadData and whether ACTION_UP snaps up or down.
     */
    private boolean isMoveLeft = false;
    private int ColorSe = 0;
    private int ColorQe = 0;
    private int ColorCircle = 0;
    private int ColorText = 0;
    private float mX = 0;
    private float mX1 = 0;
    private float mX2 = 0;
    public static final int BEFORE_PREGNANT = 1;
    public static final int AFTER_PREGNANT = 2;
    private int userType = 1;// 1孕前，2产后
    private String TAG = "MyLineView";
    private float target_weight = 0;// 目标体重

    private int backgroundColor = 0xFFF8F8F8;

    private boolean isZoom = false;
    List<HealthChartDataMod2> list;
    /**
     * Pinch step that the next drawView adds to mCountsofSizeSpacey; a negative step widens the
     * columns.
     */
    private int addSize = 0;

    private Handler handler;
    private SurfaceHolder holder;
    
    private float circleInnerRadius;//零点位置圆内框半径
	private float circleOuterRadius;//零点位置圆外框半径
	private float circleOuternerSize;//外圆粗细
    Context context;
	/**
	 * Weight units between horizontal grid lines: (MaxCount - MinCount) / intervalCount in integer
	 * division, so 50 / 5 = 10.
	 */
	private int spanValue;
	private boolean isLandSpace = false;

	/**
	 * Columns drawn on each side of the centre: half of mCountsofSizeSpacey.
	 */
	private int halfCountSpacey = 4;

	private int intervalCount=5;
	private int mColorGradient1;
	private int mColorGradient2;
	Drawable drawable;
	
	private int rangeColor;//绘制范围背景色
	private VelocityTracker mVelocityTracker = null;
    public BabyWeightLineChart(Context context) {
        super(context);
        initView(context);
    }
    /**
     * 设定最大值，最小值区间显示
     * @param max
     * @param min
     */
    public void setMaxAndMin(float max,float min){
    	// Casting truncates the bounds, for example 49.8 becomes 49. Clearing mViewWidth makes
    	// the next draw recompute spanValue and mSpaceY.
    	MaxCount = (int)max;
    	MinCount = (int)min;
    	// Four intervals give five y labels, from MinCount up to MinCount + 4 * spanValue.
    	intervalCount = 4;
    	mViewWidth = 0;
    	drawView();
    }
    /**
     * Null or empty text keeps the current target. Other text must parse as a float, or parseFloat
     * throws.
     */
    public void setTarget_weight(String target_weight) {
		if(TextUtils.isEmpty(target_weight)){
			return;
		}
		this.target_weight =Float.parseFloat(target_weight);
	}

	private void initView(Context context){
		this.context=context;
		Log.i("initView", "initView...");
		// Landscape starts with 15 columns and gets the wider zoom limits in drawView.
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			mCountsofSizeSpacey=15;
			halfCountSpacey = mCountsofSizeSpacey/2;
			isLandSpace = true;
		}
		
		defaultWeight=(float) UnitUtil.getCurrentValue(defaultWeight);
		ColorQe = context.getResources().getColor(R.color.twxylineqianse);
		ColorSe = context.getResources().getColor(R.color.twxylineshense);
		ColorCircle = context.getResources().getColor(R.color.nice_weight_line_color);
		ColorText = context.getResources().getColor(R.color.weight_linetext);
		mColorGradient1 = context.getResources().getColor(R.color.nice_weight_yinying_kaishi_26);
		mColorGradient2 = context.getResources().getColor(R.color.nice_weight_yinying_jieshu);
		rangeColor =context.getResources().getColor(R.color.nice_weight_yinying_range);
		
		circleInnerRadius = DensityUtil.getRawSize(getContext(),TypedValue.COMPLEX_UNIT_DIP, 3.5f);
		circleOuterRadius = DensityUtil.getRawSize(getContext(),TypedValue.COMPLEX_UNIT_DIP, 5.5f);
		circleOuternerSize = DensityUtil.getRawSize(getContext(),TypedValue.COMPLEX_UNIT_DIP, 2);
		
		drawable=ContextCompat.getDrawable(context, R.drawable.weight_jianbian);
		
        // A translucent format lets the surface pixels blend with whatever lies behind the view.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // The default bounds 50 and 0 go through UnitUtil.getStr and are then truncated to int.
        MaxCount = (int) Float.parseFloat(UnitUtil.getStr(String.valueOf(50)));
        MinCount =(int) Float.parseFloat(UnitUtil.getStr(String.valueOf(0)));

        mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // widths[0] receives the width of the glyph "8", which the labels use as an offset unit.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);
        holder=this.getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Cap.ROUND);
        list=new ArrayList<HealthChartDataMod2>();
        setOnTouchListener(this);

        // At construction the surface is normally not created yet, so lockCanvas yields null and
        // drawView returns; surfaceCreated repeats the draw.
        drawView();
        this.postInvalidate();
	}
	
	/**
	 * Field initialisers run before constructor bodies, so this array already exists when initView
	 * fills it.
	 */
	private float[] widths=new float[2];

    
    public BabyWeightLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 1 means BEFORE_PREGNANT; drawRangeBackground treats every other value as the postpartum
     * case.
     */
    public void setUserType(int userType){
    	this.userType = userType;
    }
    
    public BabyWeightLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BabyWeightLineChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

	public void drawView(){
		// Renders one full frame. The layers are drawn in order (grid, then data, then labels) so
		// each paints over the one before. unlockCanvasAndPost has to follow every lock that
		// succeeds.
		Canvas canvas = holder.lockCanvas();
		if(canvas == null)
			return;
		Log.d("halfCountSpacey2", "halfCountSpacey="+halfCountSpacey);
		//计算可视区域--数据转化区域坐标[mViewWidth,mViewHight];
		 if (mViewWidth == 0) {
			 // First layout from the current size. Take a 1080 x 600 view with bounds 0..50, 5
			 // intervals and 8 columns: spanValue = 10, mSpaceX = 135, and mSpaceY = 600 /
			 // (int)(50 * 1.18) = 600 / 59 = 10. The 1.18 factor leaves headroom above MaxCount.
			 mViewWidth = getWidth();
			 mViewHight = getHeight();
		     spanValue = (MaxCount-MinCount)/intervalCount;
		    mSpaceX = mViewWidth / mCountsofSizeSpacey;
		    double height = MaxCount-MinCount;
		    height=height*1.18;
		    mSpaceY = (mViewHight) / (int) height;
		} else {
			// addSize is added once after a pinch step and then cleared. The
			// clamps keep the column count in 15..51 in landscape and 6..30 in portrait.
			mCountsofSizeSpacey+=addSize;
			addSize = 0;
			if(isLandSpace){
				if(mCountsofSizeSpacey<=15){
					mCountsofSizeSpacey=15;
				}
				if(mCountsofSizeSpacey>=51){
					mCountsofSizeSpacey=51;
				}
			}else{
				if(mCountsofSizeSpacey<=6){
					mCountsofSizeSpacey=6;
				}
				if(mCountsofSizeSpacey>=(30)){
					mCountsofSizeSpacey=(30);
				}
			}
        // count uses the old column width, so a zoom keeps the same record at the centre once
        // mMoveDx is rebuilt from the new width. For example, mMoveDx 270 with 135 px columns
        // gives count 2; after zooming to 10 columns of 108 px, mMoveDx becomes 216.
        int count = (int) (mMoveDx / mSpaceX);
        halfCountSpacey = mCountsofSizeSpacey/2;
        mSpaceX = mViewWidth / mCountsofSizeSpacey;
	    if(isZoom){
	    	mMoveDx = count * mSpaceX;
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
		 Log.d("halfCountSpacey1", "halfCountSpacey="+halfCountSpacey);
		//清屏
		canvas.drawColor(backgroundColor);

		//坐标原点移到底部中间并翻转
		mPaint.setStyle(Style.FILL);
		// Origin moves to the horizontal centre, one seventh of the height above the bottom, then
		// turns 180 degrees. In this frame y grows upward on screen and positive x lies left of
		// centre, so scrollOffset + i * mSpaceX is drawn to the left.
		canvas.translate((mViewWidth/2), mViewHight-(mViewHight/7));
		canvas.rotate(180, 0, 0);
		
		//绘制线条x，y
		drawLineXY(canvas);
		
         if(list == null){
        	//绘制边界
             drawBothSize(canvas);
             holder.unlockCanvasAndPost(canvas);
             return;
         }
         //绘制数据
         drawData(canvas);

         //绘制字体详情
         drawText(canvas);
         //绘制边界
         drawBothSize(canvas);
         
         holder.unlockCanvasAndPost(canvas);
    }

    /**
     * 绘制y轴刻度及数据中的文字（日期）
     */
    public void drawText(Canvas canvas){
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));

        // Turning back by 180 degrees makes text read upright. From here x grows rightward and y
        // grows downward, so labels use negative y to go up and scrollOffset changes sign compared with
        // drawLineXY and drawData.
        canvas.rotate(180, 0, 0);
        int YCount = (MaxCount-MinCount)/spanValue;
		// The y labels sit at the left edge, one spanValue * mSpaceY step apart, and two digit
		// widths below their line.
		for (int i = 0; i <= intervalCount; i++) {
			//在y轴上显示文字内容
			canvas.drawText(String.valueOf(MinCount+i*spanValue), -mViewWidth/2 + 3.25f , -mSpaceY * spanValue * (i)+widths[0] * 2, mPaint);
		}
		//数据总size
		int size0 = list.size();
		//当前可视页面中最右边的position的x坐标
        float scrollOffset = mMoveDx % mSpaceX;
		//当前可视页面中最右边的position
		int startPiontCount = (int) Math.floor(mMoveDx / mSpaceX);
       //当前可视页面中positon的长度
		int showSize = halfCountSpacey;
		// These flags decide whether the date under a left or right column is drawn. They follow
		// the same sparse rule as the grid lines in drawLineXY.
		boolean isLeftDisplay=false,isRightDisplay=false;
		for (int i = 0; i <= showSize; i++) {
			int pointNext = list.size()-startPiontCount-i-1;
			int pointLast = list.size()-startPiontCount+i-1;
			if(pointNext >= 0 && pointNext < list.size()){
				HealthChartDataMod2 info2 = list.get(pointNext);
				if(isLandSpace){
					if(mCountsofSizeSpacey<19){
						isLeftDisplay=true;
					}else{
						// At 19 or more columns in landscape, or 13 or more in portrait, only
						// records whose distance from the newest is a multiple of 7 get a label.
						// With 30 records, index 22 (distance 7) is labelled and index 23 is not.
						if(((list.size()-1)-pointNext)%7==0||((list.size()-1)-pointNext)==0){
							isLeftDisplay=true;
						}else{
							isLeftDisplay=false;
						}
					}
				}else{
					if(mCountsofSizeSpacey<13){
						isLeftDisplay=true;
					}else{
						if(((list.size()-1)-pointNext)%7==0||((list.size()-1)-pointNext)==0){
							isLeftDisplay=true;
						}else{
							isLeftDisplay=false;
						}
					}
				}
			}
			if(pointLast >= 0 && pointLast < list.size()){
				HealthChartDataMod2 info2 = list.get(pointLast);
				if(isLandSpace){
					if(mCountsofSizeSpacey<19){
						isLeftDisplay=true;
						isRightDisplay=true;
					}else{
						if(((list.size()-1)-pointLast)%7==0||((list.size()-1)-pointLast)==0){
							isRightDisplay=true;
						}else{
							isRightDisplay=false;
						}
					}
				}else{
					if(mCountsofSizeSpacey<13){
						isRightDisplay=true;
					}else{
						if(((list.size()-1)-pointLast)%7==0||((list.size()-1)-pointLast)==0){
							isRightDisplay=true;
						}else{
							isRightDisplay=false;
						}
					}
				}
			}
			//左边时间
			int k=size0-startPiontCount-i-1;
			// Each label has two lines, getDateWithTime2 and then getStandardTimeWithHour of
			// ctime, and ctime must parse as an int. In this unflipped frame, left labels go i
			// columns left of centre, shifted left by two digit widths.
			if(k < list.size() && k >= 0 && isLeftDisplay){
				String leftTime = TimeHelper.getDateWithTime2(Integer.parseInt(list.get(k).getCtime()));
				if(isLeftDisplay){
					canvas.drawText(leftTime, scrollOffset - mSpaceX*(i)-widths[0] * 2, mSpaceY * 3.5f+widths[0] * 2, mPaint);
				}

				String leftTime2 = TimeHelper.getStandardTimeWithHour(Integer.parseInt(list.get(k).getCtime()));
				if(isLeftDisplay){
					canvas.drawText(leftTime2, scrollOffset - mSpaceX*(i)-widths[0] * 2, mSpaceY * 3.5f+widths[0] * 4, mPaint);
				}
			}
			//右边时间
			int j = size0-startPiontCount+i-1;
			// Right labels mirror the left ones for newer records. At i = 0 both sides name the
			// centre record and draw at the same spot.
			if(j < size0 && j >= 0 && isRightDisplay){
				Log.i("4", "isRightDisplay="+isRightDisplay);
				String rightTime = TimeHelper.getDateWithTime2(Integer.parseInt(list.get(j).getCtime()));
				if(isRightDisplay){
					canvas.drawText(rightTime, scrollOffset + mSpaceX*(i)-widths[0] * 2, mSpaceY * 3.5f+widths[0] * 2, mPaint);
				}
				String rightTime2 = TimeHelper.getStandardTimeWithHour(Integer.parseInt(list.get(j).getCtime()));
				if(isRightDisplay){
					canvas.drawText(rightTime2, scrollOffset + mSpaceX*(i)-widths[0] * 2, mSpaceY * 3.5f+widths[0] * 4, mPaint);
				}
			}
		}
    }

    /**
     * 绘制坐标网格线
     */
    public void drawLineXY(Canvas canvas){
        // Draws the vertical lines for record columns and the horizontal lines at each spanValue
        // step. The frame is flipped, so positive x is left of centre and y grows upward.
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2);
        //当前可视区域中最左边的起始点对应的position位置

		int count_Left1 = (int) Math.floor(mMoveDx / mSpaceX);
		//当前可视区域中最右边的x坐标值
        float scrollOffset = -mMoveDx%mSpaceX;
		// Left column i holds record size - start - i - 1 and right column i holds size - start +
		// i - 1, which is where drawData places them.
		for (int i = 0; i < halfCountSpacey; i++) {
			//在x轴上显示坐标线
				int pointNext= list.size()-count_Left1-i-1;
			int pointLast = list.size()-count_Left1+i-1;
			boolean isLeftDraw = false,isRightDraw = false;
			if(pointNext >= 0 && pointNext < list.size()){
				HealthChartDataMod2 info = list.get(pointNext);
				// Under 19 columns in landscape or 13 in portrait every record gets a line; above
				// that, only every seventh record counted back from the newest.
				if(isLandSpace){
					if(mCountsofSizeSpacey<19){
						isLeftDraw=true;
					}else{
						if(((list.size()-1)-pointNext)%7==0||((list.size()-1)-pointNext)==0){
							isLeftDraw=true;
						}else{
							isLeftDraw=false;
						}
					}
				}else{
					if(mCountsofSizeSpacey<13){
						isLeftDraw=true;
					}else{
						if(((list.size()-1)-pointNext)%7==0||((list.size()-1)-pointNext)==0){
							isLeftDraw=true;
						}else{
							isLeftDraw=false;
						}
					}
				}
			}
				if(pointLast >= 0 && pointLast < list.size()){
					HealthChartDataMod2 info = list.get(pointLast);
					if(isLandSpace){
						if(mCountsofSizeSpacey<19){
							isLeftDraw=true;
							isRightDraw=true;
						}else{
							if(((list.size()-1)-pointLast)%7==0||((list.size()-1)-pointLast)==0){
								isRightDraw=true;
							}else{
								isRightDraw=false;
							}
						}
					}else{
						if(mCountsofSizeSpacey<13){
							isRightDraw=true;
						}else{
							if(((list.size()-1)-pointLast)%7==0||((list.size()-1)-pointLast)==0){
								isRightDraw=true;
							}else{
								isRightDraw=false;
							}
						}
					}
					
				}
			//绘制左边杠
			if(scrollOffset+mSpaceX*i < mSpaceX*halfCountSpacey&&isLeftDraw){
				// Lines more than halfCountSpacey columns from the centre are skipped. Column 0 is
				// drawn only here, so the right-hand lines start at i = 1.
				canvas.drawLine(scrollOffset+mSpaceX*i , 0, scrollOffset+mSpaceX*i, mViewHight, mPaint);
			}
			//绘制右边杠
			if(i!=0){
				if(scrollOffset-mSpaceX*i>-mSpaceX*halfCountSpacey&&isRightDraw){
					canvas.drawLine(scrollOffset-mSpaceX*i , 0, scrollOffset-mSpaceX*i, mViewHight, mPaint);
				}
			}
		}
		
        //Y轴分段数
		int YCount = (MaxCount-MinCount)/spanValue;
		Log.i("lineCountY", "lineCountY="+YCount);
		// Draws YCount + 1 horizontal lines at spanValue * i * mSpaceY, each as two halves running
		// from the centre to the edges. A range of 50 with spanValue 10 and mSpaceY 10 gives lines
		// at 0, 100, ... 500 px.
		for (int i = 0; i <= YCount; i++) {
			//绘制左右两段横线
				canvas.drawLine(0 , spanValue*i*mSpaceY , -mViewWidth/2 , spanValue*i*mSpaceY, mPaint);
				canvas.drawLine(0 , spanValue*i*mSpaceY , mViewWidth/2 , spanValue*i*mSpaceY, mPaint);

		}
    }
    /**
     * 绘制范围背景
     */
    private void drawRangeBackground(Canvas canvas, int position){
    	// Shades the expected weight band for one record. The base weight is getWeight_13, or
    	// getPregnant_weight when that is empty, and the method returns if both are empty. Height,
    	// tishi and weeks must parse, or the parse call throws.
    	mPaint.setColor(rangeColor);
    	mPaint.setStyle(Style.FILL);
    	mPaint.setStyle(Style.FILL);
    	float min = 0;
        float max = 0;
        HealthChartDataMod2 info=list.get(position);

		String yunqianWeight;
		if(TextUtils.isEmpty(info.getWeight_13())){
			yunqianWeight=info.getPregnant_weight();
		}else{
			yunqianWeight=info.getWeight_13();
		}
		if(TextUtils.isEmpty(yunqianWeight)){
			return;
		}
		float yunqian=Float.parseFloat(yunqianWeight);
        // Height is divided by 100 before squaring, so 160 becomes 1.6.
        float user_height_m=Float.parseFloat(info.getUser_height())/100;
        String tishi=info.getTishi();

		// Takes the number after the first colon in getTishi; text without a colon throws
		// ArrayIndexOutOfBoundsException.
		float tishi_number=Float.parseFloat(tishi.split(":")[1]);

		
		int pregnant_weeks=Integer.parseInt(info.getWeeks());
//		孕前
		if(userType==BEFORE_PREGNANT){
			// The band runs from 18.5 to 25.5 times the squared height. At 1.6 that is 47.36 to
			// 65.28 before unit conversion.
			float MAX = 25.5f*(user_height_m*user_height_m);
	    	float MIN = 18.5f*(user_height_m*user_height_m);
	    	min =Float.parseFloat(UnitUtil.getStr(String.valueOf(MIN)));
	    	max = Float.parseFloat(UnitUtil.getStr(String.valueOf(MAX)));
	    	canvas.drawRect(0,(min-MinCount)*mSpaceY, -mViewWidth/2, (max-MinCount)*mSpaceY, mPaint);
			canvas.drawRect(0,(min-MinCount)*mSpaceY, mViewWidth/2, (max-MinCount)*mSpaceY, mPaint);


			// A non-zero target_weight adds a thin line across the full width at its height.
			if(target_weight!=0){
				mPaint.setColor(getResources().getColor(R.color.nice_weight_line_color));
				mPaint.setStrokeWidth(DensityUtil.dip2px(context, 0.5f));
				canvas.drawLine(0 , (target_weight-MinCount)*mSpaceY , -mViewWidth/2 , (target_weight-MinCount)*mSpaceY, mPaint);
				canvas.drawLine(0 , (target_weight-MinCount)*mSpaceY , mViewWidth/2 , (target_weight-MinCount)*mSpaceY, mPaint);
			}
		}else{
//			产后
			
			if(pregnant_weeks>=14){
				//孕周显示
				float taiji_add_yunqian=0.0f;
				float ganjiao_add_yunqian=0.0f;
				
				float taijiAddyunqianweight=0;
				float gaojiaoaddyunqianweight=0;
				
				//临界点，标记增加幅度
				int startWeek=0;
				int endWeek=0;
				//根据提示数值取每周增重幅度
				if(tishi_number<18.5){
					// Weekly rates by tishi number: below 18.5 uses 0.6 and 0.5, 18.5 to under 25
					// uses 0.5 and 0.4, and 25 or more uses 0.3 and 0.2.
					taiji_add_yunqian=0.6f;
					ganjiao_add_yunqian=0.5f;
				}else if(tishi_number>=18.5f&&tishi_number<25){
					taiji_add_yunqian=0.5f;
					ganjiao_add_yunqian=0.4f;
				}else if(tishi_number>=25&&tishi_number<30){
					taiji_add_yunqian=0.3f;
					ganjiao_add_yunqian=0.2f;
				}else if(tishi_number>=30){
					taiji_add_yunqian=0.3f;
					ganjiao_add_yunqian=0.2f;
				}
//				判断孕周属于 哪个时间段 从而 获取相应的增重体重
				//本函数的基础周数
				int weeks=pregnant_weeks+1;
//				判断孕周时间范围
				if(weeks>=14&&weeks<=18){
					// weeks = pregnant_weeks + 1 falls into a five-week block, with 39 to 40 as
					// the last block. The block ends set the band edges.
					startWeek = 14;
					endWeek= 18;
				}else if(weeks>=19&&weeks<=23){
					startWeek = 19;
					endWeek= 23;
				}else if(weeks>=24&&weeks<=28){
					startWeek = 24;
					endWeek= 28;
				}else if(weeks>=29&&weeks<=33){
					startWeek = 29;
					endWeek= 33;
				}else if(weeks>=34&&weeks<=38){
					startWeek = 34;
					endWeek= 38;
				}else if(weeks>=39){
					startWeek = 39;
					endWeek= 40;
				}
				// For example, with base 55, tishi 22 and pregnant_weeks 20, weeks 21 falls in
				// 19..23. The lower edge is 55 + 6 * 0.4 = 57.4 and the upper edge is 55 + 10 *
				// 0.5 = 60.0.
				taijiAddyunqianweight=yunqian+(startWeek-13)*ganjiao_add_yunqian;
				gaojiaoaddyunqianweight=yunqian+(endWeek-13)*taiji_add_yunqian;
				min =Float.parseFloat(UnitUtil.getStr(String.valueOf(taijiAddyunqianweight)));
				max = Float.parseFloat(UnitUtil.getStr(String.valueOf(gaojiaoaddyunqianweight)));
				canvas.drawRect(0,(min-MinCount)*mSpaceY, -mViewWidth/2, (max-MinCount)*mSpaceY, mPaint);
				canvas.drawRect(0,(min-MinCount)*mSpaceY, mViewWidth/2, (max-MinCount)*mSpaceY, mPaint);
			}else if(pregnant_weeks<=13){
//				孕周13及以下显示
				float MAX = yunqian+0.15f*(pregnant_weeks+1);
				// Up to week 13 the band grows linearly. With base 55 and pregnant_weeks 9, MIN =
				// 55 + 0.1 * 10 = 56.0 and MAX = 55 + 0.15 * 10 = 56.5.
				float MIN = yunqian+0.1f*(pregnant_weeks+1);
				min =Float.parseFloat(UnitUtil.getStr(String.valueOf(MIN)));
				max = Float.parseFloat(UnitUtil.getStr(String.valueOf(MAX)));
				canvas.drawRect(0,(min-MinCount)*mSpaceY, -mViewWidth/2, (max-MinCount)*mSpaceY, mPaint);
				canvas.drawRect(0,(min-MinCount)*mSpaceY, mViewWidth/2, (max-MinCount)*mSpaceY, mPaint);
			}
		}
    }

    /**
     * 设置边界画笔
     */
    public void drawBothSize(Canvas canvas){
        // Sets only the fill style and background colour on the shared paint; nothing is drawn.
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(backgroundColor);
    }

    /**
     * 绘制点和曲线
     */
    public void drawData(Canvas canvas){
    	// Draws the points, connecting segments and shaded areas for the visible columns, then the
    	// centre marker. Each step i handles one column left of centre and one right of it. Each
    	// of those is paired with its neighbour one column further out, so the segment between
    	// them can be drawn.
    	float val = 0;
    	float val2 = 0;
    	
        //数据总数
        int count = list.size();
		//滑动距离不超过最后一个数据点
        if(mMoveDx>=mSpaceX*(list.size()-1)&&mMoveDx!=0){
			// Keeps the scroll within the oldest record at mSpaceX * (size - 1); 10 records with
			// 100 px columns give a limit of 900.
			mMoveDx = mSpaceX*(list.size()-1);
		}
        // The negated remainder of the scroll. At mMoveDx 150 with 100 px columns, count_Left is 1
        // and the points sit 50 px right of their whole-column slots.
        float scrollOffset = - mMoveDx%mSpaceX;
		int count_Left = (int) Math.floor(mMoveDx / mSpaceX);
		mPaint.setColor(ColorCircle);
		mPaint.setStyle(Style.STROKE);
        for (int i = 0; i <= halfCountSpacey; i++) {
        	String salt_number ;
			String urine;
			// pointNext is the record i columns left of centre and pointLast is the next older
			// one; a missing record reads as 0.
			int pointNext= (count-count_Left-i)-1;
			int pointLast = (count-count_Left-i)-2;

			if(pointNext < count && pointNext >=0){
				salt_number = String.valueOf(list.get(pointNext).getVal());
				val = Float.parseFloat(UnitUtil.getStr(salt_number));
			}else{
				val = 0;
			}
			if(pointLast < count&& pointLast >= 0){
				urine = String.valueOf(list.get(pointLast).getVal());
				val2 = Float.parseFloat(UnitUtil.getStr(urine));
			}else{
				val2=0;
			}
            /*
             * 前面的点和线段
             */
			if(pointNext < count && pointNext >= 0){

				HealthChartDataMod2 info3=list.get(pointNext);

				//遇到加载标记时按滑动方向加载更多数据
				if(info3.getLoad()==1){
					// The context must be a NiceWeightActivity, or this cast throws
					// ClassCastException. A rightward drag passes the oldest record's cdate and a
					// leftward one the newest's. Clearing the flag afterwards means each flagged
					// record asks only once.
					if(isMoveLeft){
						((NiceWeightActivity)context).startLoadData(list.get(0).getCdate(), isMoveLeft);
					}else{
						((NiceWeightActivity)context).startLoadData(list.get(list.size()-1).getCdate(), isMoveLeft);
					}
					info3.setLoad(0);
				}
			
//				判断是否超出绘制区域
				if(val>MaxCount){
					// Values above MaxCount become MaxCount + 0.01, and non-zero values below
					// MinCount become MinCount - 0.01. isRightData still accepts both, so they are
					// drawn just outside the range. A 0 is kept and passes only when 0 lies within
					// MinCount..MaxCount.
					val = MaxCount+0.01f;
				}
				if(val2>MaxCount){
					val2 = MaxCount+0.01f;
				}
				if(val<MinCount&&val!=0){
					val = MinCount-0.01f;
				}
				if(val2<MinCount&&val2!=0){
					val2 = MinCount-0.01f;
				}
				float y = (val-MinCount)*mSpaceY;

				// An invalid value gets a faded circle at defaultWeight height instead of a point.
				if(!isRightData(val)){
					drawNoDataCircle(canvas, scrollOffset + i * mSpaceX);
				}else{
		            // The segment runs to the older neighbour one column further left. A white
		            // disc slightly smaller than the ring is filled first, then the ring is
		            // stroked over it.
		            if(pointLast < count && pointLast >=0 && isRightData(val2)){
		            	float y2 =  (val2-MinCount)*mSpaceY;
		            	canvas.drawLine(scrollOffset + i * mSpaceX, y, scrollOffset + (i + 1) * mSpaceX, y2, mPaint);
		            	mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Style.FILL);
						canvas.drawCircle(scrollOffset + i * mSpaceX, y, circleInnerRadius-mPaint.getStrokeWidth(), mPaint);//白色内圆
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Style.STROKE);
		            }
//					判断val是否超出绘制区域（圈改红）
					if(val>MaxCount||val<MinCount){
						mPaint.setColor(Color.RED);
					}
					// Pinned values outside MinCount..MaxCount get a red ring; the colour goes
					// back to ColorCircle right after.
					canvas.drawCircle((scrollOffset + i * mSpaceX), y,circleInnerRadius,mPaint);
					mPaint.setColor(ColorCircle);
					mPaint.setStyle(Style.STROKE);
				}
			}
	            
            /*
             * 后面的点和线段
             */
			int pointRight = (count-count_Left+i)-1;
			// The right side mirrors the left: pointRight is i columns right of centre, and
			// pointRightNext is the next newer record, one column further right. At i = 0
			// pointRight equals pointNext, so the centre point is drawn twice.
			int pointRightNext = (count-count_Left+i);
			float rightVal;
			float rightVal2;
			if( pointRight < count && pointRight >=0){
				salt_number = String.valueOf(list.get(pointRight).getVal());
				rightVal = Float.parseFloat(UnitUtil.getStr(salt_number));
			}else{
				rightVal = 0;
			}
			if( pointRightNext < count&& pointRightNext >= 0){
				urine = String.valueOf(list.get(pointRightNext).getVal());
				rightVal2 = Float.parseFloat(UnitUtil.getStr(urine));
			}else{
				rightVal2=0;
			}
			if(pointRight < count && pointRight >= 0){
//				判断是否超出绘制区域
				if(rightVal>MaxCount){
					rightVal = MaxCount+0.01f;
				}
				if(rightVal2>MaxCount){
			 		rightVal2 = MaxCount+0.01f;
				}
				if(rightVal<MinCount&&rightVal!=0){
					rightVal = MinCount-0.01f;
		    	}
				if(rightVal2<MinCount&&rightVal2!=0){
					rightVal2 = MinCount-0.01f;
				}
				float y = (rightVal-MinCount)*mSpaceY;

				if(!isRightData(rightVal)){
					drawNoDataCircle(canvas, scrollOffset - i * mSpaceX);
				}else{
					if(pointRightNext < count && pointRightNext >= 0 && isRightData(rightVal2)){
						float y2 =  (rightVal2-MinCount)*mSpaceY;
						canvas.drawLine(scrollOffset - i * mSpaceX, y, scrollOffset - (i + 1) * mSpaceX, y2, mPaint);
		            	mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Style.FILL);
						canvas.drawCircle(scrollOffset - i * mSpaceX, y, circleInnerRadius-mPaint.getStrokeWidth(), mPaint);//白色内圆
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Style.STROKE);
					}
					if(rightVal>MaxCount||rightVal<MinCount){
						mPaint.setColor(Color.RED);
					}
					canvas.drawCircle(scrollOffset - i * mSpaceX, y, circleInnerRadius, mPaint);
					
					mPaint.setColor(ColorCircle);
					mPaint.setStyle(Style.STROKE);
				}
            }

//			渐变背景
            if(pointLast < count && pointLast >= 0){
            	// Shades under each segment. An invalid end drops to defaultWeight height so the
            	// shape still closes.
            	float agoY = (val-MinCount)*mSpaceY;
            	float nextY = (val2-MinCount)*mSpaceY;
				if(!isRightData(val2)){
					nextY = ((defaultWeight-MinCount)*mSpaceY);
				}
				if(!isRightData(val)){
					agoY = (defaultWeight-MinCount)*mSpaceY;
				}
				drawBackground2(scrollOffset,i,i+1,agoY, nextY, canvas);
			}
			if(pointRightNext < count && pointRightNext >=0){
            	float agoY = (rightVal-MinCount)*mSpaceY;
				float nextY = (rightVal2-MinCount)*mSpaceY;
				if(!isRightData(rightVal2)){
					nextY = ((defaultWeight-MinCount)*mSpaceY);
				}
				if(!isRightData(rightVal)){
					agoY = (defaultWeight-MinCount)*mSpaceY;
				}
				// Negative column indices put this shape right of centre.
				drawBackground2(scrollOffset,-i,-(i+1),agoY, nextY, canvas);
            }
        }
        
        // The marker defaults to one unit above MinCount unless one of the cases below replaces
        // it.
        float Y = mSpaceY;
        
        int offSet=(int) (mMoveDx/mSpaceX);
        // tempPoisitonNext is the record at or just right of centre, and tempPoisitonLast is the
        // older one to its left.
        int tempPoisitonNext = count-offSet-1;
        int tempPoisitonLast = count-offSet-2;
        
        Log.i("sizesize", ""+count);

		float nextVal=0;
		float agoVal=0;
		if( tempPoisitonNext < count && tempPoisitonNext >= 0){
			if( tempPoisitonLast < count && tempPoisitonLast >= 0){
				String salt = String.valueOf(list.get(tempPoisitonNext).getVal());
	            nextVal = Float.parseFloat(UnitUtil.getStr(salt));
	            String urine = String.valueOf(list.get(tempPoisitonLast).getVal());
	            agoVal = Float.parseFloat(UnitUtil.getStr(urine));
//	        	判断是否超出绘制区域
		        if(nextVal>MaxCount){
		        	nextVal = MaxCount+0.01f;
		        }
		        if(agoVal>MaxCount){
		        	agoVal = MaxCount+0.01f;
		        } 
		        if(nextVal<MinCount&&nextVal!=0){
		        	nextVal = MinCount-0.01f;
		    	}
		        if(agoVal<MinCount&&agoVal!=0){
		        	agoVal = MinCount-0.01f;
		        }
		        
		        if(isRightData(agoVal)&&isRightData(nextVal)){
		        	// 计算出Y，然后计算传递出去的值循环的周数值
		        	Y = getYDataLoaction((agoVal-MinCount)*mSpaceY,(nextVal-MinCount)*mSpaceY,(offSet*mSpaceX), mSpaceX);
		        	// When both values are valid, getYDataLoaction places the marker on the
		        	// segment between them. The band for the newer record is painted after the
		        	// curve, so it lies on top of it.
		        	drawRangeBackground(canvas, tempPoisitonNext);
		        	
		        }else if(mMoveDx%mSpaceX==0&&isRightData(nextVal)){
		        	// A lone valid value sets the height only when the scroll sits exactly on a
		        	// column; otherwise the marker rests at defaultWeight.
		        	Y = ((nextVal-MinCount)*mSpaceY);
		        	drawRangeBackground(canvas, tempPoisitonNext);
		        }else{
		        	Y = (defaultWeight-MinCount)*mSpaceY;
		        }

				// The handler gets what 101, arg1 set to the centre index, and obj set to the
				// Float Y / mSpaceY / 10 + MinCount. It is sent on every redraw that reads a
				// centre pair.
				if(handler!=null){
					Message message=handler.obtainMessage();
					message.what=101;
					message.obj=Y/mSpaceY/10+MinCount;
					message.arg1=tempPoisitonNext;
					message.sendToTarget();
				}
			}else if(tempPoisitonNext == 0){
				// The oldest record has no older neighbour, so its value is used only when the
				// scroll sits exactly on it.
				if(list.size()>0){
		        	String salt = String.valueOf(list.get(tempPoisitonNext).getVal());
		            nextVal = Float.parseFloat(UnitUtil.getStr(salt));
		        	//判断是否超出绘制区域
			        if(nextVal>MaxCount){
			        	nextVal = MaxCount+0.01f;
			        } 
			        if(nextVal<MinCount&&nextVal!=0){
			        	nextVal = MinCount-0.01f;
			    	}
		        
		        	if(isRightData(nextVal)&&mMoveDx%mSpaceX==0){
			        	Y = ((nextVal-MinCount)*mSpaceY);
			        	drawRangeBackground(canvas, tempPoisitonNext);
					}else{
						Y = (defaultWeight-MinCount)*mSpaceY;
					}

					if(handler!=null){
						Message message=handler.obtainMessage();
						message.what=101;
						message.obj=Y/mSpaceY/10+MinCount;
						message.arg1=tempPoisitonNext;
						message.sendToTarget();
					}
				}
			}
		}
        
        
        // With no records the marker sits at defaultWeight.
        if(list.size()==0)
        	Y = (defaultWeight-MinCount)*mSpaceY;
        
        //绘制零点白色圆心circle--需要确定x,y的坐标
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(0, Y, circleOuterRadius-1, mPaint);
        //绘制零点外边框圆circle
        mPaint.setStyle(Style.STROKE);
        // The ring turns red when the centre value is outside the axis range. nextVal stays 0 when
        // no centre value was read, which counts as outside only when MinCount is above 0.
        if((nextVal>MaxCount||nextVal<MinCount)&&list.size()!=0){
        	mPaint.setColor(Color.RED);
        }else{
        	mPaint.setColor(ColorCircle);
        }
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, Y, circleOuterRadius, mPaint);

		mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1f));
        //绘制零点以下竖线
		float length=10;//虚线段长度
		// Dashes and gaps of 10 px draw a line from the top of the ring up past the top edge,
		// since y grows upward here. The effect is removed afterwards so later strokes stay solid.
		DashPathEffect effect=new DashPathEffect(new float[]{length,length,length,length},1);
		mPaint.setPathEffect(effect);
		mPaint.setColor(Color.parseColor("#877bd2"));
        canvas.drawLine(0, Y+circleOuterRadius+circleOuternerSize, 0, mViewHight, mPaint);
		mPaint.setPathEffect(null);
        //设置背景
        drawBothSize(canvas);
    }


    /**
     * 数据监听回调
     * @param handler
     * @param list
     * @param isNew
     * @param isLeft 向左滑动，新数据加在前面，向右滑动，数据加在后面。
     */
	public void bindHandler(Handler handler, List<HealthChartDataMod2> list, boolean isNew,boolean isLeft) {
		// A new batch resets the scroll and replaces all records.
		if(isNew){
			mMoveDx = 0;
			this.list.clear();
		}
		// Only the first handler is kept; later handlers are ignored.
		if(this.handler==null)
			this.handler = handler;
		// Prepending older records leaves mMoveDx alone, because positions count from the newest
		// end. Appending newer ones adds one column per record (3 records at 100 px add 300), so
		// the same record stays centred.
		if(isLeft){
			this.list.addAll(0,list);
		}else{
			this.list.addAll(list);
			mMoveDx += mSpaceX * list.size();
		}
		drawView();
		this.postInvalidate();
	}
	/**
     * 数据监听回调,全量数据加载并定位到指定日期
     * @param handler
     * @param list
     * @param cdate 需要定位的日期
     */
	public void bindHandlerPosition(Handler handler, List<HealthChartDataMod2> list, String cdate) {
		if(this.handler==null)
			this.handler = handler;
		this.list.addAll(0,list);
		// Centres the record whose cdate matches by setting mMoveDx to its distance from the end
		// of the incoming list. With several matches the last one wins; with none the scroll is
		// unchanged.
		for (int i = 0; i < list.size(); i++) {
			 if(list.get(i).getCdate().equals(cdate)&& list.get(i).getCdate().equals(cdate)){
				 mMoveDx=mSpaceX*(list.size()-1-i);
			 }
		}
		drawView();
		this.postInvalidate();
	}
	/**
	 * 清除数据
	 */
	public void clearData(){
			this.list.clear();
		drawView();
		this.postInvalidate();
	}
	
	//绘制无数据样式
	private void drawNoDataCircle(Canvas canvas,float x){
		// Draws at defaultWeight height with alpha 100, then restores full opacity for later
		// drawing.
		mPaint.setAlpha(100);
		canvas.drawCircle(x, (defaultWeight-MinCount)*mSpaceY, circleInnerRadius, mPaint);
		mPaint.setAlpha(255);
	}
	/**
	 * 绘制背景颜色
	 * @param scrollOffset 偏移量
	 * @param i 开始x轴
	 * @param j 结束x轴
	 * @param agoY 开始y值
	 * @param nexY 结束y值
	 * @param canvas 
	 */
	public void drawBackground(float scrollOffset,int i,int j,float agoY,float nexY,Canvas canvas){
		// Fills the area under one segment with a vertical gradient at alpha 100, from
		// mColorGradient2 at y 0 to mColorGradient1 at the higher end. i and j are column offsets
		// from scrollOffset. The shader and alpha are reset afterwards.
		LinearGradient linearGradient;

		mPaint.setShader(linearGradient = new LinearGradient(0, 0, 0, agoY>nexY?agoY:nexY,
				new int[]{mColorGradient2,mColorGradient1},null,Shader.TileMode.CLAMP));
		mPaint.setStyle(Style.FILL);
		mPaint.setAlpha(100);
		
		Path polygonPath = new Path();
		
		polygonPath.moveTo(scrollOffset + i * mSpaceX, 0);
		// The top corners are lowered by the stroke width, which keeps the fill below the stroked
		// line.
		polygonPath.lineTo(scrollOffset+i*mSpaceX, (agoY-mPaint.getStrokeWidth()));
		polygonPath.lineTo(scrollOffset+j*mSpaceX, (nexY-mPaint.getStrokeWidth()));
		polygonPath.lineTo(scrollOffset+j*mSpaceX, 0);
        
		polygonPath.lineTo(scrollOffset+i*mSpaceX,0);
        
		polygonPath.close();
		canvas.drawPath(polygonPath, mPaint);
		mPaint.setStyle(Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
		
	}
	
	/**
	 * Builds the same polygon as drawBackground but uses it as a clip for the drawable stretched
	 * over the full width, so the drawable shows only under this segment.
	 */
	public void drawBackground2(float scrollOffset,int i,int j,float agoY,float nexY,Canvas canvas){
		mPaint.setStyle(Style.FILL);
		Path polygonPath = new Path();
		polygonPath.moveTo(scrollOffset + i * mSpaceX, 0);
		polygonPath.lineTo(scrollOffset+i*mSpaceX, (agoY-mPaint.getStrokeWidth()));
		polygonPath.lineTo(scrollOffset+j*mSpaceX, (nexY-mPaint.getStrokeWidth()));
		polygonPath.lineTo(scrollOffset+j*mSpaceX, 0);
        
		polygonPath.lineTo(scrollOffset+i*mSpaceX,0);
        
		polygonPath.close();
		
		// save and restore limit the clip to this drawable; without restore every later draw in
		// the frame would be clipped to this shape.
		canvas.save();
		canvas.clipPath(polygonPath);
    	drawable.setBounds(-mViewWidth/2, 0, mViewWidth/2, getHeight());
    	drawable.draw(canvas);

    	canvas.restore();
		mPaint.setStyle(Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);
	}
	
	/**
	 * 是否在范围内的数据
	 * @param val
	 * @return
	 */
	private boolean isRightData(float val){
		// Accepts values in MinCount..MaxCount plus the two exact pinned values set in drawData,
		// so pinned points still get drawn.
		if(val<=MaxCount&&val>=MinCount){
			return true;
		}else if(val==MaxCount+0.01f||val==MinCount-0.01f){
			return true;
		}
		return false;
	}

	//求出两点连线上当前滑动位置的Y坐标
    public float getYDataLoaction(float Y,float nextY,float x,float mAvrageWidth){

		// Interpolates between two heights by how far the scroll is past x: at mMoveDx = x the
		// result is nextY, and one column later it is Y. For example, with nextY 100, Y 160, 40 px
		// columns and 10 px past x: 60 / 40 * 10 + 100 = 115.
		float y =    (Y-nextY)/mAvrageWidth*(mMoveDx-x)+nextY;

    	return y;
    }

	/**
	 * Redraws once the surface exists, covering draws that were attempted before it was ready.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawView();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A down event that touches a screen edge is not handled here.
		if(event.getAction()==MotionEvent.ACTION_DOWN&&event.getEdgeFlags()!=0){   
           return false;   
		}
		obtainVelocityTracker(event);
		int count = event.getPointerCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			isZoom = false;//单指按下，非缩放
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Exactly two pointers switch to zoom mode and record their starting distance. That
			// distance stays the reference for the whole pinch.
			if(count==2){
				isZoom = true;
				mX1 = event.getX(0);
				mX2 = event.getX(1);
				positionBefore = Math.abs(mX1-mX2);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(!isZoom){
				if(mX != event.getX()){
					// Moving the finger left keeps isMoveLeft false; moving it right sets it. The
					// scroll follows the finger, so dragging right by 40 px raises mMoveDx by 40
					// and brings older records toward the centre. The result is clamped to
					// 0..mSpaceX * (size - 1).
					if(mX-event.getX()>0){
						isMoveLeft = false;
					}else{
						isMoveLeft = true;
					}
					mMoveDx = mMoveDx - mX + event.getX();
					if(mMoveDx<0){
						mMoveDx = 0;
					}
					if(mMoveDx>=mSpaceX*(list.size()-1)){
						mMoveDx = mSpaceX*(list.size()-1);
					}
					if(mMoveDx>=mSpaceX*(list.size()-1)){
						mMoveDx = mSpaceX*(list.size()-1);
					} 
						
					//重绘界面--//手指移动的x坐标
					mX = event.getX();
					drawView();
					this.postInvalidate();
			    }
			}else{
				if(count==2){
					if(mX1!=event.getX(0)||mX2!=event.getX(1)){
						// Compares the distance against the starting distance. Spreading wider by
						// more than 500 px gives -2 columns, and by less gives -1. Closing by more
						// than 500 px gives +2, and anything else, including no change, gives +1.
						// drawView applies the step once and clamps it.
						positionAfter = Math.abs(event.getX(0)-event.getX(1));
						positionLast = positionAfter - positionBefore;
						if(positionLast>0){
							if(positionLast>500){
								addSize = -2;
							}else{
								addSize = -1;
							}
						}else{
							if(positionLast<-500){
								addSize = 2;
							}else{
								addSize = 1;
							}
						}
						Log.i("huadong", "zuihou="+positionLast+" --- mSpaceX="+mSpaceX);
						mX1 = event.getX(0);
						mX2 = event.getX(1);
						drawView();
						this.postInvalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, a scroll that stops between columns snaps: down to the previous whole
			// column after a leftward drag, up after a rightward one. For example, mMoveDx 250
			// with 100 px columns after a leftward drag targets 200.
			if(mMoveDx/mSpaceX != (int)(mMoveDx/mSpaceX)){
				float i = 0;
				if(!isMoveLeft){
				    i = (float) Math.floor(mMoveDx/mSpaceX);
				}else{
					i = (float) Math.ceil(mMoveDx/mSpaceX);
				}		
				this.postInvalidate(mMoveDx, mSpaceX*i);
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}
		return true;
	}

	public void postInvalidate(final float moveDx, float i) {
		// Moves half the distance at 0 ms and half at 10 ms through the bound handler; without a
		// handler nothing moves. Going from 250 to 200, each step adds -25.
		final float dx = (i-moveDx)/2;
		for (int j = 0; j < 2; j++) {
			if(handler!=null)
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMoveDx+=dx;
					drawView();
					BabyWeightLineChart.this.postInvalidate();
				}
			}, j*10);
		}
	}
	
	private void releaseVelocityTracker()
	 {
	 if(null != mVelocityTracker)
	 {
	 mVelocityTracker.recycle();
	 mVelocityTracker = null;
	 }
	 }
	 /**
	  * Creates the tracker on first use and feeds it every touch event; ACTION_UP recycles it.
	  */
	 private void obtainVelocityTracker(MotionEvent event)
	 {
	 if(null == mVelocityTracker)
	 {
	 mVelocityTracker = VelocityTracker.obtain();
	 }
	 mVelocityTracker.addMovement(event);
	
	}

}
