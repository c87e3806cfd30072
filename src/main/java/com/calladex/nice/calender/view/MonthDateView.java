package com.calladex.nice.calender.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.calender.model.DateUtils;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 月份日期视图 of the period calendar. Like HaoHaoMonthDateView, but the rows share the view's
 * height (the screens size it to the month's weeks) and it also marks the fertile window and the
 * predicted period. Months are 1-12; every mark list holds getDateTag's tags.
 */
public class MonthDateView extends View {

	private static final int NUM_COLUMNS = 7;
	// 行数, the weeks the selected month spans
	private int mNumRows = 6;
	private int mColumnSize, mRowSize;

	private Paint mPaint;
	// 描边画笔
	private Paint mPaint2;

	// 今天
	private int mCurrYear;
	private int mCurrMonth;
	private int mCurrDay;
	// 所选年月日
	private int mSelYear;
	private int mSelMonth;
	private int mSelDay;

	private int mDayColor = Color.parseColor("#2a2c2e");
	private TextView tv_date;
	private TextView tv_week;

	private List<String> listTongfang;   // 同房
	private List<String> listYiyun;      // 易孕期
	private List<String> yiyunListSC;    // 易孕期 (from the cycle records)
	private List<String> listPailuan;    // 排卵日
	private List<String> daysHasThingList; // 月经
	private List<String> yuejingYCList;  // 预测月经
	private int[][] daysString = new int[6][7];

	private int downX, downY;
	private DateClick dateClick;

	public MonthDateView(Context context) {
		this(context, null);
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MonthDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint2.setStyle(Paint.Style.STROKE);
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH) + 1;
		mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int monthDays = DateUtils.getMonthDays(mSelYear, mSelMonth);
		// 1 = Sunday, so Sunday is the first column.
		int firstDayWeek = DateUtils.getFirstDayWeek(mSelYear, mSelMonth);
		mNumRows = (monthDays + firstDayWeek - 2) / 7 + 1;
		mColumnSize = getWidth() / NUM_COLUMNS;
		mRowSize = getHeight() / mNumRows;
		float radius = Math.min(mColumnSize, mRowSize) * 0.4f;
		daysString = new int[6][7];
		mPaint.setTextSize(DensityUtil.dip2px(getContext(), 14));
		int weekRow = 1;
		for (int day = 0; day < monthDays; day++) {
			int num = day + 1;
			int cell = day + firstDayWeek - 1;
			int row = cell / 7;
			int col = cell % 7;
			daysString[row][col] = num;
			if (num == mSelDay) {
				weekRow = row + 1;
			}
			String tag = getDateTag(mSelYear, mSelMonth, num);
			float cx = col * mColumnSize + mColumnSize / 2f;
			float cy = row * mRowSize + mRowSize / 2f;

			// 背景: period, predicted period, fertile window, ovulation day
			int fill = 0;
			if (contains(yuejingYCList, tag)) {
				fill = Color.parseColor("#fff7ea");
			}
			if (contains(listYiyun, tag)) {
				fill = Color.parseColor("#fcf1f7");
			}
			if (contains(yiyunListSC, tag)) {
				fill = Color.parseColor("#f9d1e7");
			}
			if (contains(daysHasThingList, tag)) {
				fill = Color.parseColor("#fff2de");
			}
			if (contains(listPailuan, tag)) {
				fill = Color.parseColor("#e469ae");
			}
			if (fill != 0) {
				mPaint.setColor(fill);
				canvas.drawCircle(cx, cy, radius, mPaint);
			}
			// 选中: a ring
			if (num == mSelDay) {
				mPaint2.setColor(Color.parseColor("#42c2db"));
				mPaint2.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
				canvas.drawCircle(cx, cy, radius, mPaint2);
			}
			// 文字: today reads "today"; white on the ovulation day's dark fill
			String text = num + "";
			if (num == mCurrDay && mSelMonth == mCurrMonth && mSelYear == mCurrYear) {
				text = StringUtil.getStringByResId(R.string.today_simple);
				mPaint.setColor(Color.parseColor("#42c2db"));
			} else {
				mPaint.setColor(mDayColor);
			}
			if (contains(listPailuan, tag)) {
				mPaint.setColor(Color.WHITE);
			}
			float textWidth = mPaint.measureText(text);
			canvas.drawText(text, cx - textWidth / 2, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
			// 同房: the heart under the number
			if (contains(listTongfang, tag)) {
				Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.love_calendar);
				if (image != null) {
					canvas.drawBitmap(image, cx - image.getWidth() / 2f, cy + radius - image.getHeight(), mPaint);
				}
			}
		}
		if (tv_date != null) {
			tv_date.setText(com.calladex.nice.utils.DateUtils.getDateFromCnWithoutDay(mSelYear, mSelMonth));
		}
		if (tv_week != null) {
			tv_week.setText(LanguageUtil.isChinese() ? "第" + weekRow + "周" : weekRow + "weeks");
		}
	}

	private static boolean contains(List<String> list, String tag) {
		return list != null && list.contains(tag);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int upX = (int) event.getX();
			int upY = (int) event.getY();
			// A tap, not a swipe (the screens turn the month on swipes).
			if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
				performClick();
				doClickAction((upX + downX) / 2, (upY + downY) / 2);
			}
			break;
		}
		return true;
	}

	/** 点击天 回调 */
	private void doClickAction(int x, int y) {
		if (mRowSize == 0 || mColumnSize == 0) {
			return;
		}
		int row = y / mRowSize;
		int col = x / mColumnSize;
		if (row < 6 && col < 7) {
			int selectedDay = daysString[row][col];
			// 0 is a cell outside the month.
			if (selectedDay == 0) {
				return;
			}
			setSelectYearMonth(mSelYear, mSelMonth, selectedDay);
			invalidate();
			if (dateClick != null) {
				dateClick.onClickOnDate();
			}
		}
	}

	protected void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
	}

	/** 上个月; the day is kept, or the month's last day when it has fewer days */
	public void onLeftClick() {
		int year = mSelYear;
		int month = mSelMonth - 1;
		if (month == 0) {
			month = 12;
			year -= 1;
		}
		setSelectYearMonth(year, month, Math.min(mSelDay, DateUtils.getMonthDays(year, month)));
		invalidate();
	}

	/** 下个月 */
	public void onRightClick() {
		int year = mSelYear;
		int month = mSelMonth + 1;
		if (month == 13) {
			month = 1;
			year += 1;
		}
		setSelectYearMonth(year, month, Math.min(mSelDay, DateUtils.getMonthDays(year, month)));
		invalidate();
	}

	/** 回到今日 */
	public void setTodayToView() {
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
		invalidate();
	}

	public int getmCurrYear() {
		return mCurrYear;
	}

	/** Months count from 0 (January = 0), as Calendar.MONTH does; the screens build their keys so. */
	public int getmCurrMonth() {
		return mCurrMonth - 1;
	}

	public int getmCurrDay() {
		return mCurrDay;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth - 1;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	/** 显示年月和周数的TextView, filled on each draw */
	public void setTextView(TextView view, TextView viewWeek) {
		this.tv_date = view;
		this.tv_week = viewWeek;
		invalidate();
	}

	/**
	 * The list setters do not redraw; the screens call invalidate.
	 */
	public void setListTongfang(List<String> listTongfang) {
		this.listTongfang = listTongfang;
	}

	public void setListYiyun(List<String> listYiyun) {
		this.listYiyun = listYiyun;
	}

	public void setListYiyunSC(List<String> listYiyun) {
		this.yiyunListSC = listYiyun;
	}

	public void setListPailuan(List<String> listPailuan) {
		this.listPailuan = listPailuan;
	}

	public void setDaysHasThingList(List<String> daysHasThingList) {
		this.daysHasThingList = daysHasThingList;
	}

	public void setYCyuejingList(List<String> yuejingYCList) {
		this.yuejingYCList = yuejingYCList;
	}

	public interface DateClick {
		void onClickOnDate();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	/** year-month(0-based)-day with no padding, e.g. "2023-2-5" for 2023-03-05: the form of the mark lists */
	protected String getDateTag(int year, int month, int day) {
		return year + "-" + (month - 1) + "-" + day;
	}
}
