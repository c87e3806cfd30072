package com.calladex.nice.view.pulltoloadview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plain pull-to-load list: the same SwipeRefreshLayout and RecyclerView as
 * PullToLoadView2Exclusive, used without header scaling (setScale is never called on it).
 * The list needs a GridLayoutManager, as in the base class.
 */
public class PullToLoadView2 extends PullToLoadView2Exclusive {

    public PullToLoadView2(Context context) {
        super(context);
    }

    public PullToLoadView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToLoadView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
