/*
 * Draws one month as a grid of seven columns, with a day number or a "today" label in each cell
 * and circles, rings and an icon for days listed in several date-tag lists. Callers pass in those
 * lists and the two header TextViews, then change the shown month with onLeftClick, onRightClick
 * or setTodayToView, each of which calls invalidate. onDraw rebuilds every derived value on each
 * pass: cell sizes, the merged tag list, the day-to-cell table and the header texts. onTouchEvent
 * reads that table to map a tap to a day. The table is only filled by a draw, so a tap before the
 * first draw reaches daysString while it is still unset.
 */
package com.calladex.nice.calender.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.calender.model.DateUtils;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月份日期视图
 */
public class HaoHaoMonthDateView extends View {

    private Context context;
     //行数
     private int NUM_ROWS = 6;
     //列数
     private static final int NUM_COLUMNS = 7;
    // 每列宽、每行高
    private int mColumnSize, mRowSize;

    // 屏幕显示参数
    private DisplayMetrics mDisplayMetrics;

    // 文字及填充画笔
    private Paint mPaint;
    // 描边画笔
    private Paint mPaint2;

    // 当前日期
    private final Calendar calendar;
    private int mCurrYear;
    private int mCurrMonth;
    private int mCurrDay;

    // 所选年月日
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;

	// 日期文字颜色
	private int mDayColor = Color.parseColor("#2a2c2e");

	// 选择日期文字颜色
	private int mSelectDayColor = Color.parseColor("#ffffff");

	// 选择日期背景颜色
	private int mSelectBGColor = Color.parseColor("#1FC2F3");

	// 当天日期文字颜色
	private int mCurrentColor = Color.parseColor("#ff0000");

	// 日期文字大小
	private int mDaySize = 18;

	// 圆点半径
	private int mCircleRadius = 6;
	// 圆点颜色
	private int mCircleColor = Color.parseColor("#ff0000");
	private TextView tv_date;
	private TextView tv_week;
	/**
	 * Each list holds tags in the getDateTag form, year-MM-dd, and the draw helpers match days
	 * with contains on that exact string. None of the list setters calls invalidate, so a new list
	 * shows only on the next redraw.
	 */
	private List<String> listTongfang;
    private List<String> yiyunListSC;
	private List<String> listYiyun;
    private List<String> listPailuan;
    private List<String> daysHasThingList;
    private List<String> yuejingYCList;
    /**
     * Merged copy of listPailuan, yiyunListSC, daysHasThingList and yuejingYCList, rebuilt at the
     * start of each onDraw. It decides the ring size of the selected day and the colour of today's
     * label.
     */
    private List<String> listAll = new ArrayList<>();
    /**
     * Maps [row][col] to a day number for the month last drawn, with 0 for cells that hold no day,
     * so doClickAction can ignore those cells.
     */
    private int[][] daysString;

    private float px_14;
    private float px_10;
    private float px_1_5;
    private float px_0_5;
    private boolean isInCollection = false;

    private float drawCircleRadius;
    private float drawCircleRadius22;
    /**
     * Touch-down position, kept so the matching ACTION_UP can tell a tap from a drag.
     */
    private int downX=0;
    private int downY=0;

    private int upX;
    private int upY;
    /**
     * One-based grid row of the selected day, set during onDraw and shown in tv_week.
     */
    private int weekRow;

    public boolean isInCollection() {
		return isInCollection;
	}

	public void setInCollection(boolean inCollection) {
		isInCollection = inCollection;
	}

	public void setListTongfang(List<String> listTongfang) {
		this.listTongfang = listTongfang;
	}
	public void setListYiyunSC(List<String> listYiyun) {
		this.yiyunListSC = listYiyun;
	}
	public void setListYiyun(List<String> listYiyun) {
		this.listYiyun = listYiyun;
	}

	public List<String> getListPailuan() {
		return listPailuan;
	}

	public void setListPailuan(List<String> listPailuan) {
		this.listPailuan = listPailuan;
	}

	// 点击日期回调
	private DateClick dateClick;

	public HaoHaoMonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
        mDisplayMetrics = getResources().getDisplayMetrics();
        calendar = Calendar.getInstance();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // 当前年月日
        mCurrYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; every month in this view, including the
        // value passed to getDateTag, is counted from 1.
        mCurrMonth = calendar.get(Calendar.MONTH) + 1;
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        Log.i("ndavidsfhadusv",""+mCurrDay);
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        // The second paint only draws outlines: ring strokes and circle borders.
        mPaint2.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
	    // Pixel sizes are converted from dp on every draw, before any helper uses them.
	    px_14 = DensityUtil.dip2px(context, 14);
	    px_10 = DensityUtil.dip2px(context, 10);
	    px_1_5 = DensityUtil.dip2px(context, 1.5f);
	    px_0_5 = DensityUtil.dip2px(context, 0.5f);
        drawCircleRadius = DensityUtil.dip2px(context, 18);
        drawCircleRadius22 = DensityUtil.dip2px(context, 22);
	    // listAll is cleared and refilled so that a list replaced through a setter never leaves
	    // stale tags behind.
	    if(listAll!=null&&listAll.size()>0){
			listAll.clear();
		}
	    if(listPailuan!=null){
			listAll.addAll(listPailuan);
        }if(yiyunListSC!=null){
            listAll.addAll(yiyunListSC);
        }if(daysHasThingList!=null){
            listAll.addAll(daysHasThingList);
        }if(yuejingYCList!=null){
            listAll.addAll(yuejingYCList);
        }
        // 一个月多少天
        int mMonthDays = DateUtils.getMonthDays(mSelYear, mSelMonth);
        // 这个月第一天是周几
        int mMonthFirstDayWeek = DateUtils.getFirstDayWeek(mSelYear,
                mSelMonth);
        Log.i("cnajdsckaskjdjnckas",""+mMonthDays);
        calendar.set(mSelYear, mSelMonth, mMonthDays);
        NUM_ROWS=calendar.get(Calendar.WEEK_OF_MONTH);
        initSize();
         // A fresh table on each draw resets every cell to 0, so days from the month drawn before
         // cannot be clicked.
         daysString = new int[6][7];

		mPaint.setColor(Color.parseColor("#5b5e61"));
		mPaint.setTextSize(px_14);
		Log.d("DateView", "DateView:" + mSelMonth + "月1号周" + mMonthFirstDayWeek);
		// 遍历日期
		for (int day = 0; day < mMonthDays; day++) {
			int num = day + 1;
			// The day index is shifted by the first-day value minus one and then split into a row
			// and a column. If mMonthFirstDayWeek is 3, day 1 gets index 2, which is row 0, column
			// 2; day 10 gets index 11, which is row 1, column 4.
			int mMonthDay =  day + mMonthFirstDayWeek - 1;
			// 行数（第几周）
			int row = mMonthDay / 7;
			// 列数 (周几)
			int col = mMonthDay % 7;
			// 将日期存入二维数组中
			daysString[row][col] = num;
			// 文字居中偏移
			float textPadding = (mColumnSize - mPaint.measureText(num + ""))/2;
			// ascent is negative and descent positive, so subtracting half their sum moves the
			// baseline down and centres the glyphs vertically in the row.
			float textPaddingTop = mRowSize / 2 - (mPaint.ascent() + mPaint
					.descent()) / 2;
			// 文字绘制坐标
			int backX = (int) (col * mColumnSize + textPadding);
			int backY = (int) (row * mRowSize + textPaddingTop);
			if(num==mSelDay){
			    weekRow=row+1;
            }
			    // The header views are rewritten on every loop pass. The week text shows the
			    // previous weekRow until the loop reaches the selected day, so only the text from
			    // the last pass reflects the current selection.
			    if(tv_date!=null){
                    tv_date.setText(com.calladex.nice.utils.DateUtils.getDateFromCnWithoutDay(mSelYear,mSelMonth));
                }
			    if(tv_week!=null){
                    String weeks;
			        if(LanguageUtil.isChinese()){
                        weeks="第"+weekRow+"周";
                    }else{
                        weeks=weekRow+"weeks";
                    }
                    tv_week.setText(weeks);
                }
			//有日程的话，绘制背景
			if(!isInCollection) {
                drawYiyunSC(row, col, num, canvas);
                drawPailuan(row, col, num, canvas);
            }
                drawCircle(row, col, num, canvas);
                drawSelectedCircle(row, col, num, canvas);
			drawText(row, col, num, canvas, backX, backY);
			drawTongFang(row, col, num, canvas);

        }
    }

    /**
     * Today's cell shows the today_simple string in place of the number. Its size is 14dp for
     * Chinese and 10dp otherwise, and its baseline is half of row height plus text size below the
     * row top. All other days use the centred coordinates worked out in onDraw.
     */
    private void drawText(int row, int col, int num, Canvas canvas, int backX, int backY) {

        // str and dateTag hold the same tag for this day.
        String str = getDateTag(mSelYear, mSelMonth, num);
        String dateTag = getDateTag(mSelYear,mSelMonth,num);

        // The day, month and year are all compared with today's date.
        if (num == mCurrDay && mCurrMonth == mSelMonth && mCurrYear == mSelYear) {
            // 今天颜色
            if(listAll!=null&&listAll.size()>0&&str!=null&&listAll.contains(str)){
                mPaint.setColor(Color.parseColor("#2a2c2e"));
            }else{
                mPaint.setColor(Color.parseColor("#42c2db"));
            }
            float size;
            if(LanguageUtil.isChinese()){
                size=px_14;
            }else{
                size=px_10;
            }
            mPaint.setTextSize(size);
            String todayStr = StringUtil.getStringByResId(R.string.today_simple);
            float textWidth = mPaint.measureText(todayStr);
            // These two checks run in order, so a day found in both lists ends up in the
            // daysHasThingList colour. White text is kept only for days in listPailuan alone,
            // where it sits on the dark pink fill.
            if(listPailuan!=null&&listPailuan.size()>0&&dateTag!=null&&listPailuan.contains(dateTag)){
                mPaint.setColor(Color.parseColor("#FFFFFF"));
            }if(daysHasThingList!=null&&daysHasThingList.size()>0&&dateTag!=null&&daysHasThingList.contains(dateTag)){
                mPaint.setColor(mDayColor);
            }
            mPaint.setTextSize(size);
            canvas.drawText(todayStr, (float) (col * mColumnSize + (mColumnSize - textWidth)*0.5),(float) (row * mRowSize+(mRowSize+size)*0.5), mPaint);

        }
        else  {
            // 日期颜色，默认黑色
            mPaint.setTextSize(px_14);
            mPaint.setColor(mDayColor);
            if(listPailuan!=null&&listPailuan.size()>0&&dateTag!=null&&listPailuan.contains(dateTag)){
                mPaint.setColor(Color.parseColor("#FFFFFF"));
            }if(daysHasThingList!=null&&daysHasThingList.size()>0&&dateTag!=null&&daysHasThingList.contains(dateTag)){
                mPaint.setColor(mDayColor);
            }

            canvas.drawText(num + "", backX, backY, mPaint);
        }
    }

    /**
     * Only the selected day gets a ring. A day with a tag in listAll already has an 18dp filled
     * circle, so its ring uses the 22dp radius to sit outside that circle; other days get an 18dp
     * ring.
     */
    private void drawSelectedCircle(int row,int col, int num, Canvas canvas) {
        String dateTag=getDateTag(mSelYear,mSelMonth,num);
        //添加选中效果--圆圈
        if(num==mSelDay){
            mPaint2.setColor(Color.parseColor("#42c2db"));
            mPaint2.setStrokeWidth(px_1_5);
           float xPs= (float) (col*mColumnSize+mColumnSize*0.5);
            float yPs= (float) (row*mRowSize+mRowSize*0.5);
            if(listAll!=null&&listAll.size()>0&&dateTag!=null&&listAll.contains(dateTag)){
                canvas.drawCircle(xPs,yPs,  drawCircleRadius22, mPaint2);
            }else{
                canvas.drawCircle(xPs,yPs,  drawCircleRadius, mPaint2);
            }
        }
    }

    /**
     * Pale fill with a thin border for days in daysHasThingList. mPaint's colour is reset
     * afterwards because drawText and later cells reuse the same paint.
     */
    private void drawCircle(int row,int col, int num, Canvas canvas) {
        String dateTag=getDateTag(mSelYear,mSelMonth,num);
        Log.i("snidhsijd",dateTag);
        if(daysHasThingList!=null&&daysHasThingList.size()>0&&dateTag!=null){
            if(daysHasThingList.contains(dateTag)) {
                Log.i("nadsckaldknsclkadkls",dateTag);
                mPaint.setColor(Color.parseColor("#fff2de"));
                float xP= (float) (col*mColumnSize+mColumnSize*0.5);
                float yP= (float) (row*mRowSize+mRowSize*0.5);
                canvas.drawCircle(xP,yP,drawCircleRadius , mPaint);
                mPaint2.setColor(Color.parseColor("#f9e4c3"));
                mPaint2.setStrokeWidth(px_0_5);
                canvas.drawCircle(xP,yP ,drawCircleRadius, mPaint2);
            }
        }
        mPaint.setColor(mDayColor);
    }

    /**
     * Fills an 18dp circle in the cell centre when the day's tag is in yuejingYCList, then
     * restores the day colour on mPaint.
     */
    private void drawYCyuejing(int row,int col, int num, Canvas canvas) {
        String dateTag=getDateTag(mSelYear,mSelMonth,num);
        Log.i("snidhsijd",dateTag);
        if(yuejingYCList!=null&&yuejingYCList.size()>0&&dateTag!=null){
            if(yuejingYCList.contains(dateTag)) {
                mPaint.setColor(Color.parseColor("#fff7ea"));
                canvas.drawCircle((float) (col*mColumnSize+mColumnSize*0.5), (float) (row*mRowSize+mRowSize*0.5), drawCircleRadius, mPaint);
            }
        }
        mPaint.setColor(mDayColor);
    }

    /**
     * Pink fill with a darker 0.5dp border for days in listPailuan. The colour reset runs only
     * when a circle was drawn.
     */
    private void drawPailuan(int row,int col, int num, Canvas canvas) {
        String dateTag=getDateTag(mSelYear,mSelMonth,num);
        Log.i("snidhsijd",dateTag);
        if(listPailuan!=null&&listPailuan.size()>0&&dateTag!=null){
            if(listPailuan.contains(dateTag)) {
                mPaint.setColor(Color.parseColor("#e469ae"));
                float xP= (float) (col*mColumnSize+mColumnSize*0.5);
                float yP= (float) (row*mRowSize+mRowSize*0.5);
                canvas.drawCircle(xP, yP, drawCircleRadius, mPaint);
                mPaint2.setColor(Color.parseColor("#c65394"));
                mPaint2.setStrokeWidth(px_0_5);
                canvas.drawCircle(xP,yP ,drawCircleRadius, mPaint2);
                mPaint.setColor(mDayColor);
            }
        }
    }

    /**
     * Fills a pale circle for days whose tag is in listYiyun, with no border.
     */
    private void drawYiyun(int row,int col, int num, Canvas canvas) {
        String dateTag=getDateTag(mSelYear,mSelMonth,num);
        Log.i("snidhsijd",dateTag);
        if(listYiyun!=null&&listYiyun.size()>0&&dateTag!=null){
            if(listYiyun.contains(dateTag)) {
                mPaint.setColor(Color.parseColor("#fcf1f7"));
                float xP= (float) (col*mColumnSize+mColumnSize*0.5);
                float yP= (float) (row*mRowSize+mRowSize*0.5);
                canvas.drawCircle(xP,yP,  drawCircleRadius, mPaint);
                mPaint.setColor(mDayColor);
            }
        }
    }

    /**
     * Fills the whole cell rectangle, from column and row start to one cell further on, in a light
     * grey.
     */
    private void drawBg(int row,int col, int num, Canvas canvas) {
        mPaint.setColor(Color.parseColor("#fcfcfc"));
        canvas.drawRect(mColumnSize*col + mColumnSize * 0, mRowSize*row + mRowSize * 0, mColumnSize*col + mColumnSize * 1, mRowSize*row + mRowSize * 1, mPaint);
        mPaint.setColor(mDayColor);
    }
    /**
     * Logs every entry of yiyunListSC once per drawn day, then draws a filled and outlined circle
     * if this day's tag is among them.
     */
    private void drawYiyunSC(int row,int col, int num, Canvas canvas) {

        String dateTag=getDateTag(mSelYear,mSelMonth,num);
        Log.i("drawYiyunSC","--------------------------------"+dateTag);
        if(yiyunListSC!=null) {
            for (int i = 0; i <yiyunListSC.size() ; i++) {
                Log.i("drawYiyunSC",yiyunListSC.get(i));
            }
        }
        Log.i("snidhsijd",dateTag);
        if(yiyunListSC!=null&&yiyunListSC.size()>0&&dateTag!=null){
            if(yiyunListSC.contains(dateTag)) {
                mPaint.setColor(Color.parseColor("#f9d1e7"));
                float xP= (float) (col*mColumnSize+mColumnSize*0.5);
                float yP= (float) (row*mRowSize+mRowSize*0.5);
                canvas.drawCircle(xP,yP,  drawCircleRadius, mPaint);
                mPaint2.setColor(Color.parseColor("#f1b1d5"));
                mPaint2.setStrokeWidth(px_0_5);
                canvas.drawCircle(xP,yP,drawCircleRadius , mPaint2);
                mPaint.setColor(mDayColor);
            }
        }
    }
    /**
     * Draws the love_calendar bitmap near the bottom of the circle for days in listTongfang. x
     * sits at the column start plus half of column width minus 6dp, and y at the row centre plus
     * the circle radius minus 7.5dp. The bitmap is decoded from resources again on each call.
     */
    private void drawTongFang(int row,int col, int num, Canvas canvas) {
        String dateTag=getDateTag(mSelYear,mSelMonth,num);
        Log.i("snidhsijd",dateTag);
        if(listTongfang!=null&&listTongfang.size()>0&&dateTag!=null){
            if(listTongfang.contains(dateTag)) {
                mPaint.setColor(Color.parseColor("#ff0000"));
                Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.love_calendar);
                int basisX= DensityUtil.dip2px(context,3);
                canvas.drawBitmap(image, (float) (col*mColumnSize+(mColumnSize-basisX*2)*0.5), (float) (row*mRowSize+(mRowSize/2+drawCircleRadius-basisX*2.5)), mPaint);
            }
        }
        mPaint.setColor(mDayColor);
    }

    @Override
    public boolean performClick() {
        // Overridden so the tap path can call performClick, which keeps accessibility click
        // handling working alongside the custom touch code.
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX= (int) event.getX();
                downY= (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX= (int) event.getX();
                upY= (int) event.getY();
                // A touch counts as a tap only if it moved less than 10 px on both axes between
                // down and up; drags do nothing. The midpoint of the two positions is used as the
                // tap point.
                if(Math.abs(upX-downX)<10&&Math.abs(upY-downY)<10) {
                    performClick();
                    doClickAction((upX + downX) / 2, (upY + downY) / 2);
                }
                Log.i("lfkadshlfwe",""+(upX-downX));
                break;
        }

        // Returning true for every event, ACTION_DOWN included, is what makes the view receive the
        // later ACTION_UP.
        return true;
    }

    /** 初始化列宽与行高 */
    private void initSize() {
    	// Integer division can leave a few pixels on the right. With a width of 1080 px, each
    	// column is 154 px and the columns end at 1078.
    	mColumnSize = getWidth() / 7;
    	// Row height is a fixed 59dp, whatever the view's height.
    	mRowSize = DensityUtil.dip2px(context, 59);
    }

    // 设置所选年月日，初始为当前年月日，展示数据
    private void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
    }


    /** 点击天 回调 更新数据 */
    private void doClickAction(int x, int y) {
        // 判断点击在哪天
        int row = y / mRowSize;
        int col = x / mColumnSize;
        if(row<6&&col<7){
            // 刷新界面
            int selectedDay = daysString[row][col];
            if (selectedDay == 0) {
                return;
            }
            // Only the day changes here; the month and year stay as they are, and the redraw then
            // moves the ring and updates the headers.
            setSelectYearMonth(mSelYear, mSelMonth, selectedDay);
            invalidate();

		    // 外部接口
		    if (dateClick != null){
                dateClick.onClickOnDate();
            }
        }
    }

    /** 点击月 左移 */
    public void onLeftClick() {
        int newYear = mSelYear;
        int newMonth = mSelMonth;
        int newDay = mSelDay;

        // 上个月-12月，年份-1
        if (mSelMonth == 1) {
            newMonth = 12;
            newYear -= 1;

	        // 所选为本月最后一天时，改为上月最后一天
        } else {
            // Example: if the 31st is the last day of the month, going back to a 30-day month
            // selects the 30th. In every other case the day number is carried over, capped at the
            // length of the new month.
            if (DateUtils.getMonthDays(newYear, newMonth) == mSelDay) {
                newMonth -= 1;
                newDay = DateUtils.getMonthDays(newYear, newMonth);

            } else {
                newMonth -= 1;
                newDay = Math.min(mSelDay, DateUtils.getMonthDays(newYear, newMonth));
            }
        }
        setSelectYearMonth(newYear, newMonth, newDay);
        invalidate();
    }

    /** 点击月 右移 */
    public void onRightClick() {
        int newYear = mSelYear;
        int newMonth = mSelMonth;
        int newDay = mSelDay;

        // 12月的下个月为1月，年份+1
        if (mSelMonth == 12) {
            newMonth = 1;
            newYear += 1;

            // 所选为本月最后一天时，改为下月最后一天
        } else {
            // As in onLeftClick, this compares against the length of the current month before
            // stepping forward. For example, the last day of a 30-day month moves to the 31st of a
            // following 31-day month.
            if (DateUtils.getMonthDays(newYear, newMonth) == mSelDay) {
                newMonth += 1;
                newDay = DateUtils.getMonthDays(newYear, newMonth);

            } else {
                newMonth += 1;
                newDay = Math.min(mSelDay, DateUtils.getMonthDays(newYear, newMonth));
            }
        }
        setSelectYearMonth(newYear, newMonth, newDay);
        invalidate();
    }

	public int getmCurrYear() {
		return mCurrYear;
	}

	public int getmCurrMonth() {
		return mCurrMonth;
	}

	public int getmCurrDay() {
		return mCurrDay;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

    /** 设置字体颜色 */
    public void setmDayColor(int color) {
        this.mDayColor = color;
    }

    /** 设置选择字体颜色 */
    public void setmSelectDayColor(int color) {
        this.mSelectDayColor = color;
    }

    /** 设置选择背景颜色 */
    public void setmSelectBGColor(int color) {
        this.mSelectBGColor = color;
    }

    /** 设置当天字体颜色 */
    public void setmCurrentColor(int color) {
        this.mCurrentColor = color;
    }

    /** 设置日期字体大小 */
    public void setmDaySize(int size) {
        this.mDaySize = size;
    }

    /** 设置显示年月和周数的TextView */
    public void setTextView(TextView view,TextView viewWeek) {
        this.tv_date = view;
        this.tv_week=viewWeek;
    	invalidate();
    }

    public void setDaysHasThingList(List<String> daysHasThingList) {
        this.daysHasThingList = daysHasThingList;
    }
    public void setYCyuejingList(List<String> yuejingYCList) {
        this.yuejingYCList = yuejingYCList;
    }

    /** 设置圆点尺寸 */
	public void setmCircleRadius(int mCircleRadius) {
		this.mCircleRadius = mCircleRadius;
	}

    /** 设置圆点颜色 */
	public void setmCircleColor(int mCircleColor) {
		this.mCircleColor = mCircleColor;
	}

    //日历点击接口
	public interface DateClick {
		public void onClickOnDate();
	}

    /** 点击接口 */
	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	/** 回到今日 选中当前天日期 */
	public void setTodayToView() {
		// Goes back to the date captured in the constructor; that date is not refreshed while the
		// view lives.
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
		invalidate();
	}

    /**
     * Returns the one-based row of the selected day as of the last draw; it is 0 if no draw has
     * yet reached that day.
     */
    public int getWeeks(){
        return weekRow;
    }
    /**
     * Pads month and day to two digits so that tags match the stored list entries: month 3 and day
     * 5 become "-03-05" after the year. Years are not padded.
     */
    private String getDateTag(int year, int month, int day) {
        String dateTag;
        String mon = "" + month;
        String coday = "" + day;
        if (month < 10) {
            mon = "0" + mon;
        }
        if (day < 10) {
            coday = "0" + coday;
        }
        dateTag = year + "-" + mon + "-" + coday;
        return dateTag;
    }


}
