/*
 * Provides a bottom single-value picker configured in builder style, either from a list of display
 * strings or from an integer range with a default, plus a unit label. The calls must come in
 * order: setValues before setDefaultPosition (the position is checked against the list), then all
 * setters, then create(), then showPop(). create() copies the configuration into the views and
 * wires the buttons. Commit hands the latest picked string to the listener and dismisses the
 * popup; cancel only dismisses.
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

import java.util.List;

public class CyclePickerPop extends PopupWindow {
    /**
     * The range and default are used only when no non-empty list is set, and they stay 0 unless
     * set.
     */
    private int mMinValue, mMaxValue, mDefaultValue;
    private String mUnit = "";
    /**
     * This is an index into mList. It stays 0 unless setDefaultPosition receives a valid index.
     */
    private int mDefaultPositon;

    private NumberPicker mNumberPicker;
    private TextView mCancelTv;
    private TextView mCommitTv;
    private TextView mUnitTv;

    private CyclePickerListener mListener;

    /**
     * Holds the current choice as a string in both modes, so commit reports it the same way either
     * way.
     */
    private String mPickedValue;
    private List<String> mList;

    public CyclePickerPop(Context context, CyclePickerListener listener) {
        mListener = listener;
        View view = View.inflate(context, R.layout.cyclepicker, null);
        setAnimationStyle(R.style.AnimDatePopup);
        bindView(view);
        setContentView(view);
    }

    /**
     * Ignored whenever a non-empty list has been set.
     */
    public CyclePickerPop setValueRange(int min, int max) {
        mMinValue = min;
        mMaxValue = max;
        return this;
    }

    public CyclePickerPop setValues(List<String> list) {
        mList = list;
        return this;
    }

    public CyclePickerPop setUnit(String unit) {
        mUnit = unit;
        return this;
    }

    public CyclePickerPop setDefaultValue(int defaultValue) {
        mDefaultValue = defaultValue;
        return this;
    }

    /**
     * Out-of-range positions are silently dropped. For example, with a 3-item list, position 3
     * keeps the previous index; if called before setValues, any position is dropped.
     */
    public CyclePickerPop setDefaultPosition(int position) {
        if (position >= 0 && mList != null && position < mList.size()) {
            mDefaultPositon = position;
        }
        return this;
    }

    private void setView() {
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // The popup is not focusable, but the background still lets outside touches dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    private void bindView(View view) {
        mUnitTv = view.findViewById(R.id.tv_unit);
        mNumberPicker = view.findViewById(R.id.number_picker);
        mCancelTv = view.findViewById(R.id.tv_cancel);
        mCommitTv = view.findViewById(R.id.tv_commit);
    }

    public CyclePickerPop create() {
        setView();
        mUnitTv.setText(mUnit);
        mNumberPicker.requestFocus();
        // A non-empty list takes priority. For example, with ["28","29","30"] and position 1, the
        // picker starts on "29" and mPickedValue is "29".
        if (mList != null && mList.size() >= 1) {
            mNumberPicker.setDisplayValues(mList);
            mPickedValue = mList.get(mDefaultPositon);
            mNumberPicker.setPickedValue(mPickedValue);
        } else {
            // A null or empty list falls back to the integer range, and the default is cached as
            // its string form.
            mNumberPicker.setValueRange(mMinValue, mMaxValue);
            mNumberPicker.setPickedValue(mDefaultValue);
            mPickedValue = String.valueOf(mDefaultValue);
        }
        mNumberPicker.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String s, int i) {
                // Only the cached value changes here; nothing is reported until commit is tapped.
                mPickedValue = s;
            }
        });
        mCommitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, commit still closes the popup.
                if (mListener != null) {
                    mListener.onPicked(mPickedValue);
                }
                dismiss();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Returns this so the caller can chain straight into showPop.
        return this;
    }

    public void showPop(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setCyclePickerListener(CyclePickerListener listener) {
        mListener = listener;
    }

    public interface CyclePickerListener {
        void onPicked(String s);
    }
}
