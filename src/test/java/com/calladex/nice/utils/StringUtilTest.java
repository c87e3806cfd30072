/*
 * Checks that StringUtil.MD5 gives "中" and "-" different digests, which fails if only each
 * character's low byte is hashed.
 */
package com.calladex.nice.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void chineseTextHashesAsUtf8AndNotAsTheCharactersLowByte() {
		// "中" is U+4E2D, whose low byte is "-".
		assertEquals("aed1dfbc31703955e64806b799b67645", StringUtil.MD5("中"));
		assertEquals("336d5ebc5436534e61d16e63ddfca327", StringUtil.MD5("-"));
	}
}
