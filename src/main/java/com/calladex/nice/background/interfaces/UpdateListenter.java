package com.calladex.nice.background.interfaces;

/**
 * Pull-to-refresh and load-more callbacks of a list screen.
 */
public interface UpdateListenter {

	void onRefresh();

	void onLoadMore();
}
