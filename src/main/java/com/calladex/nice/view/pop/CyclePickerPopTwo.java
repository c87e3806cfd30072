/*
 * Shows two linked number pickers at the bottom of the screen and reports both values as strings
 * on commit. Every showPop inflates a fresh view from the current field values, so range and
 * default setters take effect only on the next show, and earlier picks are reset. The first picker
 * is held within mMinSelectedOne–mMaxSelectedOne. When the first picker sits exactly on one of
 * those bounds, the second picker is kept on the matching side of mMinSelectedTwo or
 * mMaxSelectedTwo.
 */
package com.calladex.nice.view.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.view.datePicker.NumberPicker;

public class CyclePickerPopTwo extends PopupWindow implements  View.OnClickListener{
    private Context mContext;
    private CyclePickerListenerTwo mListener;
    private String mSelectedOne, mSelectedTwo;
    /**
     * By default, both pickers range over 21–60 and start at 36.
     */
    private int mMinCycleOne = 21, mMaxCycleOne = 60;
    private int mMinCycleTwo = 21, mMaxCycleTwo = 60;
    private int mDefaultCycleOne = 36, mDefaultCycleTwo = 36;
    /**
     * The default limits, -1 and 1000, lie outside the default 21–60 range, so no clamping happens
     * until they are set.
     */
    private int mMaxSelectedOne = 1000,mMinSelectedOne = -1;
    private int mMaxSelectedTwo = 1000,mMinSelectedTwo = -1;

    public CyclePickerPopTwo(Context context, CyclePickerListenerTwo listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The pick listeners read these limits when a pick happens, so changing them while the popup
     * is shown affects later picks.
     */
    public void setMaxSelectedOne(int mMaxSelectedOne) {
        this.mMaxSelectedOne = mMaxSelectedOne;
    }

    public void setMinSelectedOne(int mMinSelectedOne) {
        this.mMinSelectedOne = mMinSelectedOne;
    }

    public void setMaxSelectedTwo(int mMaxSelectedTwo) {
        this.mMaxSelectedTwo = mMaxSelectedTwo;
    }

    public void setMinSelectedTwo(int mMinSelectedTwo) {
        this.mMinSelectedTwo = mMinSelectedTwo;
    }

    public void setMinCycleOne(int minCycleOne) {
        mMinCycleOne = minCycleOne;
    }

    public void setMaxCycleOne(int maxCycleOne) {
        mMaxCycleOne = maxCycleOne;
    }

    public void setMinCycleTwo(int minCycleTwo) {
        mMinCycleTwo = minCycleTwo;
    }

    public void setMaxCycleTwo(int maxCycleTwo) {
        mMaxCycleTwo = maxCycleTwo;
    }

    public void setDefaultCycleOne(int defaultCycleOne) {
        mDefaultCycleOne = defaultCycleOne;
    }

    public void setDefaultCycleTwo(int defaultCycleTwo) {
        mDefaultCycleTwo = defaultCycleTwo;
    }

    /**
     * Sets the first picker's min, max and default in one call.
     */
    public void setCycleOne(int min, int max, int defaultv) {
        mMinCycleOne = min;
        mMaxCycleOne = max;
        mDefaultCycleOne = defaultv;
    }

    public void setCycleTwo(int min, int max, int defaultv) {
        mMinCycleTwo = min;
        mMaxCycleTwo = max;
        mDefaultCycleTwo = defaultv;
    }

    /**
     * Builds a new view on each call, and both cached selections restart from the defaults.
     */
    private void initView() {
        View view = View.inflate(mContext, R.layout.cyclepicker2, null);
        setAnimationStyle(R.style.AnimDatePopup);
        setPopContent(view);
        setView(view);
        mSelectedOne = "" + mDefaultCycleOne;
        mSelectedTwo = "" + mDefaultCycleTwo;
    }

    private void setPopContent(View view) {
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setContentView(view);
    }

    private void setView(View view) {
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        TextView commitTv = view.findViewById(R.id.tv_commit);
        final NumberPicker cyclePickerOne = view.findViewById(R.id.cyclepicker);
        final NumberPicker cyclePickerTwo = view.findViewById(R.id.cyclepicker2);

        cancelTv.setOnClickListener(this);
        commitTv.setOnClickListener(this);

        cyclePickerOne.setValueRange(mMinCycleOne, mMaxCycleOne);
        cyclePickerOne.setDefaultValue(mDefaultCycleOne);
        mSelectedOne = String.valueOf(mDefaultCycleOne);
        // keep the first picker inside its allowed range and pull the second one back when it crosses a bound
        cyclePickerOne.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String s, int i) {
                // Example: with mMinSelectedOne 25, scrolling the first picker to 23 snaps it back
                // to 25, and this branch does not store 23.
                if(i <mMinSelectedOne){
                    cyclePickerOne.setPickedValue(mMinSelectedOne);
                }else if (i > mMaxSelectedOne){
                    cyclePickerOne.setPickedValue(mMaxSelectedOne);
                }else {
                    mSelectedOne = s;
                    // Example: with first limits 25..30 and second limits 10..20, moving the first
                    // picker to 25 while the second shows 5 sets the second to 10. Moving the
                    // first to 30 while the second shows 22 sets the second to 20.
                    if(Integer.parseInt(mSelectedOne) == mMinSelectedOne && Integer.parseInt(mSelectedTwo) < mMinSelectedTwo ){
                        cyclePickerTwo.setPickedValue(mMinSelectedTwo);
                    }else if(Integer.parseInt(mSelectedOne) == mMaxSelectedOne && Integer.parseInt(mSelectedTwo) >mMaxSelectedTwo){
                        cyclePickerTwo.setPickedValue(mMaxSelectedTwo);
                    }
                }
            }
        });

        cyclePickerTwo.setValueRange(mMinCycleTwo, mMaxCycleTwo);
        cyclePickerTwo.setDefaultValue(mDefaultCycleTwo);
        mSelectedTwo = String.valueOf(mDefaultCycleTwo);
        cyclePickerTwo.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String s, int i) {
                // The second picker is limited only while the first equals one of its bounds.
                // Otherwise, any value in the second picker's range is kept. The parseInt calls
                // assume the pickers yield numeric strings.
                if(Integer.parseInt(mSelectedOne) == mMaxSelectedOne && i >mMaxSelectedTwo ){
                    cyclePickerTwo.setPickedValue(mMaxSelectedTwo);
                }else if(Integer.parseInt(mSelectedOne) == mMinSelectedOne && i < mMinSelectedTwo ){
                    cyclePickerTwo.setPickedValue(mMinSelectedTwo);
                }else{
                    mSelectedTwo = s;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_commit:
                // With no listener, tapping commit neither reports anything nor closes the popup.
                if (mListener != null) {
                    mListener.onChosen(mSelectedOne, mSelectedTwo);
                    dismiss();
                }
                break;
        }
    }

    public void showPop(View parent) {
        // The view is rebuilt right before showing, so the latest configuration is applied.
        initView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setCyclePickerListener(CyclePickerListenerTwo listener) {
        mListener = listener;
    }

    public interface CyclePickerListenerTwo {
        void onChosen(String a, String b);
    }
}
