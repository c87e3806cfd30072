/*
 * Callbacks for loading more, refreshing, and reporting loading state.
 */
package com.calladex.nice.view.pulltoloadview;

@Deprecated
public interface PullCallback {
    void onLoadMore();
    void onRefresh();
    boolean isLoading();
    boolean hasLoadedAllItems();
}
