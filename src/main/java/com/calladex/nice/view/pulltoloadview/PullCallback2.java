/*
 * Callbacks a pull-to-load view invokes for refresh and load-more.
 */
package com.calladex.nice.view.pulltoloadview;

public interface PullCallback2 {
    void onLoadMore();
    void onRefresh();

}
