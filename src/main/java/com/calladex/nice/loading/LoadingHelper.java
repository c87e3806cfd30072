/*
 * Swaps a content view and a loading spinner inside the same parent. onCreateView must run once
 * the content view has a parent, because it reads that parent. It inflates the loading layout,
 * inserts it at the content's index and starts with the content shown. After that, showContentView
 * and showLoadingView switch which of the two is visible and start or stop the spinner.
 */
package com.calladex.nice.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calladex.nice.R;

public class LoadingHelper {
    private View mLoadingView;
    private Context mContext;
    private LinearLayout mLoadingLayout;
    private LoadingView mComperLoadingView;
    private View mContentView;

    public void onCreateView(LayoutInflater inflater, View contentView) {
        ViewGroup root = (ViewGroup) contentView.getParent();
        // The loading view is inserted at this index, which moves the content one position later
        // in the parent.
        int index = root.indexOfChild(contentView);
        addViews(inflater, root, index);
        mContext = contentView.getContext();
    }

    /**
     * 在内容视图的位置插入加载视图
     */
    private void addViews(LayoutInflater inflater, ViewGroup root, int viewIndex) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Read before insertion, so this child is still the content view.
        mContentView = root.getChildAt(viewIndex);
        // Inflated without a parent; the MATCH_PARENT params passed to addView set its size.
        mLoadingView = inflater.inflate(R.layout.loading_layout, null, false);
        mLoadingLayout = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        mComperLoadingView = (LoadingView) mLoadingView.findViewById(R.id.lv_view);
        root.addView(mLoadingView, viewIndex, lp);
        showContentView();
    }

    public boolean isContentViewVisible() {
        return mContentView.getVisibility() == View.VISIBLE;
    }

    public void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mComperLoadingView.hide();
    }

    public void showLoadingView() {
        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mComperLoadingView.show();
    }
}
