/*
 * Holds one LMS reference row (power, median and variation coefficient) and converts a measured
 * value into a z-score rounded to one decimal. TipsManager fills it through setL, setM and setS
 * from its table lookup before getZ is called.
 */
package com.calladex.nice.db.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class ZData implements Serializable {
	//箱型转换
	private double boxCoxPower;
	//中位数
	private double median;
	//变异系数
	private double variationCoefficient;
	public void setL(double boxCoxPower) {
		this.boxCoxPower = boxCoxPower;
	}
	
	public void setM(double median) {
		this.median = median;
	}

	public void setS(double variationCoefficient) {
		this.variationCoefficient = variationCoefficient;
	}

	public double getZ(double value){
		// Uses the LMS formula; with L=1, M=10 and S=0.1, a value of 12 gives (1.2-1)/0.1 = 2.0.
		double z = (Math.pow((value / median), boxCoxPower) - 1) / (variationCoefficient * boxCoxPower);
		// Beyond ±3 the score is extended linearly, using the gap between the values at 2 and 3
		// SD. With the numbers above, a value of 5 gives cut-offs 8 and 7, so the result is
		// (5-7)/(8-7) - 3 = -5.0.
		if(z <= -3){
			double z4 = median * Math.pow((variationCoefficient * boxCoxPower * (-2) + 1), (1 / boxCoxPower));
			double z5 = median * Math.pow((variationCoefficient * boxCoxPower * (-3) + 1), (1 / boxCoxPower));
			return round((value - z5) / (z4 - z5), 1) - 3.0;
		}else if(z > 3){
			double z4 = median * Math.pow((variationCoefficient * boxCoxPower * 3 + 1), (1 / boxCoxPower));
			double z3 = median * Math.pow((variationCoefficient * boxCoxPower * 2 + 1), (1 / boxCoxPower));
			return round((value - z4) / (z4 - z3), 1) + 3.0;
		}
		return ZData.round(z, 1);
	}
	/**
	 * 按指定小数位数四舍五入
	 * @param A
	 * @param n
	 * @return
	 */
	public static double round(double A, int n){
		// Built from the exact binary value of A and rounded half up; 2.25 is exact, so
		// round(2.25, 1) gives 2.3.
		BigDecimal bigDecimal = new BigDecimal(A);
		bigDecimal =  bigDecimal.setScale(n, bigDecimal.ROUND_HALF_UP);
		return bigDecimal.doubleValue();
	}
}
