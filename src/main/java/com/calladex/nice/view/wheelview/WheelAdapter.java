package com.calladex.nice.view.wheelview;

/**
 * Wheel items adapter interface
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * 由索引获取车轮项目
	 * @param index the item index
	 * @return the wheel item text or null 返回车轮项目文本或null
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the wheel width.
	 * If -1 is returned there will be used the default wheel width.
	 * 获得最大的项目长度，这是用于确定 车轮宽度
	 *   如果 -1 车轮宽度 将会使用默认的
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}
