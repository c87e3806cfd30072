/*
 * Builds server URLs from the site_url string resource.
 */
package com.calladex.nice.baseclass;

import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;

/**
 * 服务器地址配置。地址来自 R.string.site_url（以 "/" 结尾）。
 */
public class AppConfig {

	/**
	 * 服务器地址，不带结尾的 "/"。
	 */
	public static String getServierPrefix() {
		String site = MetaComperApplication.getContext().getString(R.string.site_url);
		// A site value ending in "/" loses it, so appending "/index.php" gives a single slash.
		return site.endsWith("/") ? site.substring(0, site.length() - 1) : site;
	}

	/**
	 * 接口地址，已带查询串和登录凭证，调用方可以直接追加 "&k=v"。
	 */
	public static String getHostUrl(String mod, String act) {
		// The token and secret are read on each call, so a URL built before a token change keeps
		// the old values.
		Token token = Token.getInstance();
		return getServierPrefix() + "/index.php?app=api&mod=" + mod + "&act=" + act
				+ "&oauth_token=" + token.getToken()
				+ "&oauth_token_secret=" + token.getTokenSecret();
	}

	/**
	 * 文章网页地址。
	 */
	public static String getWebViewLoadUrlWithAid(String mod, String aid) {
		return getServierPrefix() + "/index.php?app=w3g&mod=" + mod + "&act=detail&from_app=1&aid=" + aid;
	}
}
