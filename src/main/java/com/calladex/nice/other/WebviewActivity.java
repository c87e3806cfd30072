package com.calladex.nice.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calladex.nice.BaseTopActivity;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;

/**
 * Shows a web page inside the app. The page is the "url" extra; without one, "webType" names one
 * of the app's own pages on the server: 1042 about, 1054 buy the thermometer, 1055 buy the
 * doppler, 1057 the doppler guide. The header shows the "title" extra, else the page's title.
 */
public class WebviewActivity extends BaseTopActivity {

	private WebView mWebView;
	private String mTitle;

	public static Intent getStartIntent(Context context, String url) {
		Intent intent = new Intent(context, WebviewActivity.class);
		intent.putExtra("url", url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open in this page, not in the browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (TextUtils.isEmpty(mTitle)) {
					setTitleText(title);
				}
			}
		});

		Intent intent = getIntent();
		mTitle = intent.getStringExtra("title");
		if (!TextUtils.isEmpty(mTitle)) {
			setTitleText(mTitle);
		}
		String url = intent.getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			url = getPageUrl(intent.getIntExtra("webType", 0));
		}
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * The server address of the app's own page for a webType, or null for an unknown type.
	 */
	private String getPageUrl(int webType) {
		String act;
		switch (webType) {
			case 1042:
				act = "about";
				break;
			case 1054:
				act = "buy_thermometer";
				break;
			case 1055:
				act = "buy_doppler";
				break;
			case 1057:
				act = "doppler_guide";
				break;
			default:
				return null;
		}
		return AppConfig.getServierPrefix() + "/index.php?app=w3g&mod=Page&act=" + act + "&from_app=1";
	}

	@Override
	protected void clickLeftBtn() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back steps through the pages opened here before leaving.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
