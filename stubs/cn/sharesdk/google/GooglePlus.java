// Stand-in for ShareSDK's GooglePlus platform (sign-in, not served by any registry); see Platform.
package cn.sharesdk.google;

import cn.sharesdk.framework.Platform;

public class GooglePlus extends Platform {

	public static final String NAME = "GooglePlus";

	public GooglePlus() {
		super(NAME);
	}
}
