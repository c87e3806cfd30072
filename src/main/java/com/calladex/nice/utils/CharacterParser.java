/*
 * Builds a lowercase initials string by encoding each non-ASCII character to GB2312 and finding
 * which BOUNDS range its zone-position code falls in.
 */
package com.calladex.nice.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母（GB2312 一级汉字按拼音排序，用区位码区间查首字母）。
 */
public class CharacterParser {

	/** 每个首字母在 GB2312 区位码中的起点，最后一个是一级汉字的终点 */
	private static final int[] BOUNDS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * LETTERS[i] covers codes from BOUNDS[i] up to but not including BOUNDS[i+1], so BOUNDS holds
	 * one more entry than LETTERS.
	 */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * 每个一级汉字换成小写拼音首字母，其它字符原样保留。例如 "中国" 得到 "zg"。
	 */
	public static String getSpelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			sb.append(c < 0x80 ? c : getLetter(c));
		}
		return sb.toString();
	}

	private static char getLetter(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			// A character that GB2312 encodes in fewer than two bytes is returned as is.
			if (bytes.length < 2) {
				return c;
			}
			// Each byte minus 160 gives zone and position; bytes 0xB0 0xA1 give 16*100+1 = 1601,
			// the first bound, so LETTERS[0].
			int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
			for (int i = 0; i < LETTERS.length; i++) {
				if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
					return LETTERS[i];
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Codes outside every range, and encoding failures, keep the original character.
		return c;
	}
}
