/*
 * Rounds a float to the nearest whole or half value.
 */
package com.calladex.nice.utils;

/**
 * <b>Description:</b>  数字处理类
 */

public class NumberUtil {

	/**
	 * <b>Description:取整数或半整数</b>
	 * 规则:(0.75,1.25)  =1
	 *(1.25,1.75) =1.5
	 *(1.75,2.25) =2
	 */
	public static float intoHalfCardinal(float num) {
		float result;
		float noParts=(float) Math.floor(num);//取整数
		float  ParParts=num-noParts;//取后的小数

		// The fraction after floor is in [0,1), so 2.3 gives 2.5, 2.8 gives 3, an exact .25 or .75
		// gives .5, and -0.3 floors to -1 with fraction 0.7, giving -0.5.
		if(Math.abs(ParParts)<0.25){
			result= noParts;
		}else if(Math.abs(ParParts)>0.75){
			result= noParts+1;
		}else{
			result=(float) (noParts+0.5);
		}

		return result;

	}
}
