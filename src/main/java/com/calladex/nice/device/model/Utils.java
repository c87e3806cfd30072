/*
 * Converts byte arrays to hex strings and back; both methods return null for null input.
 */
package com.calladex.nice.device.model;

/**
 * 蓝牙指令的十六进制与字节转换。
 */
public class Utils {

	/**
	 * 字节数组转十六进制字符串，每字节两位小写，无分隔，如 {0xA5,0x03} -> "a503"
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : src) {
			// Masking with 0xff keeps negative bytes positive, so 0xA5 gives "a5", not "ffffffa5".
			String hv = Integer.toHexString(b & 0xff);
			if (hv.length() < 2) {
				sb.append('0');
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串转字节数组，两位一字节，大小写均可，如 "AA038F" -> {0xAA,0x03,0x8F}
	 */
	public static byte[] hexStr2ByteArray(String hexStr) {
		if (hexStr == null) {
			return null;
		}
		// An odd-length input drops its last character: "ABC" gives len 1 and the single byte
		// 0xAB.
		int len = hexStr.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}
}
