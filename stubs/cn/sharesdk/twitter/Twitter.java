// Stand-in for ShareSDK's Twitter platform (sign-in, not served by any registry); see Platform.
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {

	public static final String NAME = "Twitter";

	public Twitter() {
		super(NAME);
	}
}
