/*
 * Copies an image source into the caller's output stream while reporting progress to the load
 * task. It returns an expiry time in epoch milliseconds, or -1 if the task is cancelled, its
 * container is gone, or any error occurs. The uri prefix picks the source: a leading "/" means a
 * file path, "assets/" means a bundled asset, and anything else is opened as a URL with the
 * downloader's timeouts.
 */
package com.calladex.nice.background.bitmap;

import com.calladex.comperlibrary.utils.IOUtils;
import com.calladex.comperlibrary.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DefaultDownloader extends Downloader {

	@Override
	public long downloadToStream(String uri, OutputStream outputStream, BitmapLoadTask<?> task) {
		// Returns before any stream is opened, so a task that is already dead costs no I/O.
		if (task == null || task.isCancelled() ||
				task.getTargetContainer() == null) {
			return -1;
		}
		BufferedInputStream bis = null;
		
		try {
			long total = 0;
			long expiration = -1L;
			long contentLength = -1L;
			if (uri.startsWith("/")) { // file path
				InputStream is = new FileInputStream(uri);
				contentLength = is.available();
				bis = new BufferedInputStream(is);
				expiration = System.currentTimeMillis() + getDefaultExpiry();
			} else if (uri.startsWith("assets/")) {
				// substring(7) drops the 7-character "assets/" prefix, so "assets/img/a.png" opens
				// "img/a.png"; asset content is then given an expiry that never passes.
				InputStream is = getContext().getAssets().open(uri.substring(7, uri.length()));
				contentLength = is.available();
				bis = new BufferedInputStream(is);
				expiration = Long.MAX_VALUE;
			} else {
				URL url = new URL(uri);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(getDefaultConnectTimeout());
				conn.setReadTimeout(getDefaultReadTimeout());
				bis = new BufferedInputStream(conn.getInputStream());
				expiration = conn.getExpiration();
				// URLConnection reports 0 when no expiry header is sent, so a missing or past
				// expiry becomes now plus the default expiry.
				expiration = expiration < System.currentTimeMillis() ? System.currentTimeMillis() + getDefaultExpiry() : expiration;
				contentLength = conn.getContentLength();
			}
			// Checked again because opening a connection can be slow, and the task may have been
			// cancelled meanwhile.
			if (task.isCancelled() || task.getTargetContainer() == null) {
				return -1;
			}
			byte[] buffer = new byte[4096];
			int len = 0;
			BufferedOutputStream bos = new BufferedOutputStream(outputStream);
			while ((len = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
				total += len;
				if (task.isCancelled() || task.getTargetContainer() == null) {
					return -1;
				}
				// contentLength may be -1 when the server sends no length, so the progress total
				// can be unknown.
				task.updateProgress(contentLength, total);
			}
			bos.flush();
			return expiration;
		} catch (Throwable e) {
			// Any failure, including a write error on the output stream, is logged and falls
			// through to -1.
			LogUtils.e(e.getMessage(), e);
		} finally {
			// Only the input side is closed here; outputStream stays open and belongs to the
			// caller.
			IOUtils.closeQuietly(bis);
		}
		return -1;
	}
}
