// Stand-in for MPAndroidChart's Entry (small working replacement; the chart library is not served
// by any registry): one point, its value at an x index, with a flag and its own circle colour
// (0: the data set's circle colour).
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;
	private final int xIndex;
	private final Object data;
	private final Integer flag;
	private final int color;

	public Entry(float val, int xIndex, Object data, Integer flag, int color) {
		this.val = val;
		this.xIndex = xIndex;
		this.data = data;
		this.flag = flag;
		this.color = color;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}

	public int getColor() {
		return color;
	}
}
