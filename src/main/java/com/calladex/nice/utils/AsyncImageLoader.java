/*
 * Downloads and decodes an image with a blocking stream read; every exception is printed and
 * turned into null.
 */
package com.calladex.nice.utils;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/**
 * 从网络读图片。要在子线程调用。
 */
public class AsyncImageLoader {

	/** 读取失败时为 null */
	public static Drawable loadImageFromUrl(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return Drawable.createFromStream(in, "src");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether or not decoding threw; close errors are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
