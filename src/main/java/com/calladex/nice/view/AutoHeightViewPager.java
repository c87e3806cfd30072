package com.calladex.nice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that wraps its height to the tallest page. Once setNoReMeasure(true) is called the
 * height given in the layout params is kept as it is.
 */
public class AutoHeightViewPager extends ScrollControlViewPager {

    private boolean mNoReMeasure = false;

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public void setNoReMeasure(boolean noReMeasure) {
        mNoReMeasure = noReMeasure;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mNoReMeasure) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no page yet the usual measure applies.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
