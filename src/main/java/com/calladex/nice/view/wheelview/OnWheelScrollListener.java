package com.calladex.nice.view.wheelview;

/**
 * 
 * Wheel scrolled listener interface.
 * <p>
 * Wheel scrolled 就是 车轮滚动加 听
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * 当 调用 开始滚动回函数
	 * @param wheel the wheel view whose state has changed.
	 * 				wheel view 状态好改变
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * 回调函数 当滚动结束 调用的函数
	 * @param wheel the wheel view whose state has changed.
	 * 			wheel view 状态此时是否改变
	 */
	void onScrollingFinished(WheelView wheel);
}
