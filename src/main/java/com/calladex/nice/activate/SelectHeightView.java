/*
 * Shows a bottom popup with two number wheels, ft and in, and passes the two picked strings to an
 * OnPickListener on commit. Setup runs in a fixed order: the constructor inflates the layout and
 * finds the views, the chained setters store ranges, defaults and a unit label, create() builds
 * the wheels from those values and wires the clicks, and showPop displays the popup. Setters
 * called after create() don't change wheels that are already built. Each wheel's listener keeps
 * mPickedFt or mPickedIn current for the commit click to read.
 */
package com.calladex.nice.activate;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.view.datePicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class SelectHeightView extends PopupWindow implements View.OnClickListener {
    private TextView mCommitTv;
    private TextView mCancelTv;
    private NumberPicker mFtNp;
    private NumberPicker mInNp;
    private TextView mUnitTv;
    private String mPickedFt;
    private String mPickedIn;
    /**
     * Default ranges are 30 to 149 for ft and 0 to 9 for in, both inclusive.
     */
    private int mMinFt = 30;
    private int mMaxFt = 149;
    private int mMinIn = 0;
    private int mMaxIn = 9;
    private int mDefaultFt;
    private int mDefaultIn;
    private String mUnit;
    private Context mContext;
    private OnPickListener mOnPickListener;

    public interface OnPickListener {
        void onPick(String ft, String in);
    }

    public SelectHeightView(Context ct, OnPickListener listener) {
        mContext = ct;
        mOnPickListener = listener;
        initData();
    }

    public SelectHeightView setFtRange(int ftMin, int ftMax) {
        mMinFt = ftMin;
        mMaxFt = ftMax;
        return this;
    }

    public SelectHeightView setInRange(int inMin, int inMax) {
        mMinIn = inMin;
        mMaxIn = inMax;
        return this;
    }

    public SelectHeightView setDefault(int ft, int in) {
        mDefaultFt = ft;
        mDefaultIn = in;
        return this;
    }

    public SelectHeightView setUnit(String unit) {
        mUnit = unit;
        return this;
    }

    private void initData() {
        View view = View.inflate(mContext, R.layout.select_height_view, null);
        setAnimationStyle(R.style.AnimDatePopup);
        bindView(view);
        setContentView(view);
    }

    private void bindView(View view) {
        mFtNp = (NumberPicker) view.findViewById(R.id.picker_ft);
        mInNp = (NumberPicker) view.findViewById(R.id.picker_in);
        mUnitTv = (TextView) view.findViewById(R.id.tv_unit);
        mCommitTv = (TextView) view.findViewById(R.id.tv_cancel);
        mCancelTv = (TextView) view.findViewById(R.id.tv_commit);
    }

    public SelectHeightView create() {
        initView();
        setFtNp();
        setInNp();
        return this;
    }

    private void initView() {
        mCancelTv.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
        // A null or empty unit keeps whatever text the layout gives the label.
        if (!TextUtils.isEmpty(mUnit)) {
            mUnitTv.setText(mUnit);
        }
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    private void setFtNp() {
        List<String> ftX = new ArrayList<String>();
        for (int i = mMinFt; i <= mMaxFt; i++) {
            ftX.add(String.valueOf(i));
        }
        mFtNp.setDisplayValues(ftX);
        // A zero default ft counts as unset and becomes 60, so 0 can't be preselected for ft;
        // mDefaultIn has no such fallback and stays 0.
        if (mDefaultFt == 0) {
            mDefaultFt = 60;
        }
        mFtNp.setPickedValue(mDefaultFt);
        // Seeding the picked value with the default means a commit without scrolling still reports
        // it.
        mPickedFt = String.valueOf(mDefaultFt);
        mFtNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String value, int index) {
                mPickedFt = value;
            }
        });
    }

    private void setInNp() {
        List<String> inX = new ArrayList<String>();
        for (int i = mMinIn; i <= mMaxIn; i++) {
            inX.add(String.valueOf(i));
        }
        mInNp.setDisplayValues(inX);
        mInNp.setPickedValue(mDefaultIn);
        mPickedIn = String.valueOf(mDefaultIn);
        mInNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String value, int index) {
                mPickedIn = value;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id: the tv_cancel id only dismisses, and the tv_commit id reports
        // both picked values before dismissing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_commit:
                if (mOnPickListener != null) {
                    mOnPickListener.onPick(mPickedFt, mPickedIn);
                }
                dismiss();
                break;
        }
    }

    public void showPop(View view){
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
    }
}
