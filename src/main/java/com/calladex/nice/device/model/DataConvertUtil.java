package com.calladex.nice.device.model;

/**
 * 绑定码计算用的字节运算。
 */
public class DataConvertUtil {

	/**
	 * 8 位循环右移 n 位（n 取 0-7）
	 */
	public static byte rotateRight(byte b, int n) {
		int v = b & 0xff;
		n = n & 7;
		return (byte) (((v >>> n) | (v << (8 - n))) & 0xff);
	}
}
