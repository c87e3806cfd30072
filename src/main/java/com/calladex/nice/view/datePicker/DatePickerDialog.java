/*
 * Bottom popup for picking a date inside a range. create() fills in any missing range and default,
 * clamps the start date into the range, builds the button bar and three NumberPicker wheels, and
 * wires them so a year pick refills the months and a month pick refills the days. Each refill
 * clamps the held mYear, mMonth and mDay. show() displays the popup, and the commit button hands
 * the held values to the listener. Call the setters before create(), which builds the wheels from
 * them.
 */
package com.calladex.nice.view.datePicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;

import java.util.Calendar;

/**
 * Date picker popup at the bottom of the screen: year, month and day wheels kept inside the pick
 * range, cancel and commit. Set the range and the default, then create().show(view); commit
 * reports the date with a 1-based month. The setters copy the Calendar's date, so the caller may
 * reuse its Calendar.
 */
public class DatePickerDialog extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private OnDatePickedListener mListener;
    // {year, month 1-12, day}
    private int[] mMax;
    private int[] mMin;
    private int[] mDefault;
    /**
     * The date on the wheels, month 1-based; create() and the refills keep it inside mMin..mMax,
     * and commit reports it.
     */
    private int mYear, mMonth, mDay;
    private NumberPicker mYearNp, mMonthNp, mDayNp;

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day);
    }

    public DatePickerDialog(Context context, OnDatePickedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setMaxPickRange(Calendar calendar) {
        mMax = toDate(calendar);
    }

    public void setMinPickRange(Calendar calendar) {
        mMin = toDate(calendar);
    }

    public void setDefaultValue(Calendar calendar) {
        mDefault = toDate(calendar);
    }

    /**
     * month is 1-based.
     */
    public void setDefaultValue(int year, int month, int day) {
        mDefault = new int[]{year, month, day};
    }

    /**
     * Calendar months run 0-11, so one is added: March is 2 in Calendar and is stored as 3.
     */
    private static int[] toDate(Calendar c) {
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * Only the sign is used. Each date becomes year*10000 + month*100 + day, which orders
     * correctly because month and day stay below 100: {2020,3,15} is 20200315 and {2019,12,31} is
     * 20191231, so the result is positive.
     */
    private static int compare(int[] a, int[] b) {
        return (a[0] * 10000 + a[1] * 100 + a[2]) - (b[0] * 10000 + b[1] * 100 + b[2]);
    }

    public DatePickerDialog create() {
        // Without a range: today back 100 years. Without a default: today, kept inside the range.
        int[] today = toDate(Calendar.getInstance());
        if (mMax == null) {
            mMax = today;
        }
        if (mMin == null) {
            mMin = new int[]{mMax[0] - 100, mMax[1], mMax[2]};
        }
        int[] start = mDefault != null ? mDefault : today;
        // The max is checked first, then the min: a default of {2030,1,1} with the max left at
        // today starts at today.
        if (compare(start, mMax) > 0) {
            start = mMax;
        }
        if (compare(start, mMin) < 0) {
            start = mMin;
        }
        // These must be set before updateMonths, which reads and clamps them.
        mYear = start[0];
        mMonth = start[1];
        mDay = start[2];

        int pad = DensityUtil.dip2px(mContext, 15);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mContext);
        TextView cancel = new TextView(mContext);
        cancel.setId(R.id.tv_cancel);
        cancel.setText(R.string.cancel);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(this);
        TextView commit = new TextView(mContext);
        commit.setId(R.id.tv_commit);
        commit.setText(R.string.commit);
        commit.setTextColor(Color.parseColor("#54cbe4"));
        commit.setPadding(pad, pad, pad, pad);
        commit.setGravity(Gravity.END);
        commit.setOnClickListener(this);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(commit, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(mContext);
        // The pickers need layout params before they get values.
        mYearNp = new NumberPicker(mContext);
        mMonthNp = new NumberPicker(mContext);
        mDayNp = new NumberPicker(mContext);
        wheels.addView(mYearNp, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mMonthNp, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mDayNp, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        // The year wheel spans the whole range; updateMonths then cuts the month and day wheels to
        // what the picked year allows.
        mYearNp.setValueRange(mMin[0], mMax[0]);
        mYearNp.setPickedValue(mYear);
        updateMonths();
        // Picks chain year to months to days, so every pick leaves all three values inside the
        // range.
        mYearNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String pickValue, int vlueVaule) {
                mYear = vlueVaule;
                updateMonths();
            }
        });
        mMonthNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String pickValue, int vlueVaule) {
                mMonth = vlueVaule;
                updateDays();
            }
        });
        mDayNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String pickValue, int vlueVaule) {
                mDay = vlueVaule;
            }
        });

        setContentView(root);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // With a background set and outside touches on, a touch outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimDatePopup);
        return this;
    }

    /**
     * Months of the picked year inside the range; the picked month is kept or moved inside it.
     */
    private void updateMonths() {
        // Only the boundary years are cut: with mMin {1990,5,10}, picking 1990 gives months 5-12
        // and a held month of 2 becomes 5, while a middle year gives 1-12.
        int first = mYear == mMin[0] ? mMin[1] : 1;
        int last = mYear == mMax[0] ? mMax[1] : 12;
        mMonth = Math.max(first, Math.min(last, mMonth));
        mMonthNp.setValueRange(first, last);
        mMonthNp.setPickedValue(mMonth);
        updateDays();
    }

    private void updateDays() {
        // clear() drops the current time and fields, so the Calendar holds exactly the first of
        // the picked month; Calendar months are 0-based, hence mMonth - 1.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        int first = (mYear == mMin[0] && mMonth == mMin[1]) ? mMin[2] : 1;
        // The real length of that month, leap years included: February 2020 gives 29, February
        // 2019 gives 28.
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // In the max month the last day is cut to the max day: a max of {2020,2,10} gives days
        // 1-10.
        if (mYear == mMax[0] && mMonth == mMax[1]) {
            last = Math.min(last, mMax[2]);
        }
        // A held day of 31 moved into a 30-day month becomes 30.
        mDay = Math.max(first, Math.min(last, mDay));
        mDayNp.setValueRange(first, last);
        mDayNp.setPickedValue(mDay);
    }

    /**
     * Shown across the bottom of the window that holds parent.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the popup; only commit, and only with a listener set, reports the
        // date.
        if (v.getId() == R.id.tv_commit && mListener != null) {
            mListener.onDatePicked(mYear, mMonth, mDay);
        }
        dismiss();
    }
}
