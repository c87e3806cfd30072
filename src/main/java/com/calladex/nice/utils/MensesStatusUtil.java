/*
 * Exposes three status code constants and counts the stored temperature records through the
 * temperature DAO of the shared database helper.
 */
package com.calladex.nice.utils;

import com.calladex.nice.greendao.DBHelper;

public class MensesStatusUtil {
	/**状态一：只输入体温**/
	public static final int STATUS_CODE_1 = 1;
	/**状态二：体温，经带可输入**/
	public static final int STATUS_CODE_2 = 2;
	/**状态三：体温，经带只读**/
	public static final int STATUS_CODE_3 = 3;

	public long getTemperatureCount (){
		return DBHelper.getInstance().getTemperatureDao().count();
	}

	/**
	 * 判断出现了几个连续天数
	 */
	public int getContinuityNumber(String dateStr){
		int number =0;
		return number;
	}
}
