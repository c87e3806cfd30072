/*
 * Hex conversions for the older thermometer protocol, built on the inherited hexStr2ByteArray.
 */
package com.calladex.nice.background.bluetooth;

/**
 * 旧版体温计协议的字节/十六进制转换；bytesToHexString 与 hexStr2ByteArray 沿用 device.model.Utils。
 */
public class Utils extends com.calladex.nice.device.model.Utils {

	/**
	 * 日志用：每字节两位大写十六进制，空格分隔，如 "AA 0D 80"
	 */
	public static String byteToString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// & 0xff turns a signed byte such as (byte) 0xAA, which is -86, into 170, so %02X
			// prints "AA".
			sb.append(String.format("%02X ", b & 0xff));
		}
		// trim drops the space after the last byte; an empty array gives "".
		return sb.toString().trim();
	}

	/**
	 * 每字节转成两位大写十六进制字符串，如 {0x0E,0x5B} -> {"0E","5B"}
	 */
	public static String[] byteToStringArrays2(byte[] data) {
		String[] result = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = String.format("%02X", data[i] & 0xff);
		}
		return result;
	}

	/**
	 * 每个十六进制字符串转成一个字节，如 {"0","7"} -> {0x00,0x07}
	 */
	public static byte[] hex2Byte(String[] hex) {
		byte[] result = new byte[hex.length];
		for (int i = 0; i < hex.length; i++) {
			// Each entry is parsed on its own, so "7" and "07" both give 0x07; "1FF" is cut to its
			// low byte 0xFF by the cast; a non-hex entry throws NumberFormatException.
			result[i] = (byte) Integer.parseInt(hex[i].trim(), 16);
		}
		return result;
	}

	/**
	 * 十六进制字符串转字节数组，两位一字节，如 "12ab" -> {0x12,0xAB}
	 */
	public static byte[] hex2Byte(String hex) {
		return hexStr2ByteArray(hex);
	}
}
