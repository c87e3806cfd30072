/*
 * Checks whether a store's app can be opened and, if it can, builds the app-scheme link for an
 * item id; otherwise it returns null. It also recognises web item URLs by prefix and opens any URL
 * through a VIEW intent. Two link builders test for an installed package by name, while the third
 * asks PackageManager whether any activity resolves the link it built.
 */
package com.calladex.nice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class PackageUtils {

	/**
	 * Returns true if PackageManager knows the package as installed. Packages that were
	 * uninstalled but kept their data are not counted.
	 */
	public static boolean check(Context context, String packageName) {

		if(TextUtils.isEmpty(packageName))return false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which are
	 * the ones an implicit startActivity can reach; an empty list gives false.
	 */
	public static boolean check(Context context, Intent intent) {
		if(intent==null)return false;
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> appList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return appList.size() > 0;

	}
	public static String checkTaobao(Context context, String itemId){
		if(check(context,"com.taobao.taobao")) {
			return String.format("taobao://item.taobao.com/item.htm?id=%s", itemId);
		}else{
			return null;
		}
	}
	public static String checkTmall(Context context, String itemId){
		String url = String.format("tmall://tmallclient/?{\"action\":\"item:id=%s\"}", itemId);
		// The built link itself is resolved here, so the result depends on whether some installed
		// app handles that scheme, not on one package name.
		if(check(context,new Intent(Intent.ACTION_VIEW, Uri.parse(url)))) {
			return url;
		}else{
			return null;
		}
	}
	public static String checkJd(Context context, String itemId){
		String url = "openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"+itemId+"%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
		if(check(context,"com.jingdong.app.mall")) {
			return url;
		}else{
			return null;
		}
	}

	/**
	 * These are prefix tests on an exact scheme and host, so an http link or another host does not
	 * match, and a null url throws.
	 */
	public static boolean isTmallUrl(String url){
		return url.startsWith("https://detail.tmall.com/");
	}
	public static boolean isTaobaoUrl(String url){
		return url.startsWith("https://item.taobao.com/");
	}
	public static String formatWeb(String itemid){
		return String.format("https://item.taobao.com/item.htm?id=%s",itemid);
	}

	public static boolean isJdUrl(String url){
		return url.startsWith("https://item.jd.com");
	}

	/**
	 * 是否是顶级域名的页面
	 */
	public static boolean isHomePageUrl(String url){
		return url.startsWith("http://www.homepage.example");
	}

	/**
	 * startActivity throws ActivityNotFoundException when nothing handles the URL; check(Context,
	 * Intent) can test the same intent beforehand.
	 */
	public static void gotoUrl(Context context,String url){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}

}
