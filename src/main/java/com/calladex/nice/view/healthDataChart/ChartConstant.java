/*
 * Holds two integer message codes, 101 and 102, as shared constants.
 */
package com.calladex.nice.view.healthDataChart;

public class ChartConstant {
	public static final int MSG_RESULT = 101;
	public static final int MSG_CURRENT_CLICKED = 102;

}
