/*
 * Copies the bytes behind a URI into the caller's stream and returns the time in milliseconds
 * until which they may be cached, or -1 on cancellation or error. A path starting with "/" is read
 * as a local file, one starting with "assets/" as an app asset, and anything else through a URL
 * connection. The task is checked before and during the copy and gets progress after each chunk.
 */
package com.calladex.comperlibrary.download;

import com.calladex.comperlibrary.ComperBitmapUtils;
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
    public long downloadToStream(String uri, OutputStream outputStream, ComperBitmapUtils.BitmapLoadTask<?> task) {
        // A missing or cancelled task, or one without a target container, gets -1 before any
        // source is opened.
        if (task == null || task.isCancelled() || task.getTargetContainer() == null)
            return -1;

        InputStream inputStream = null;

        try {
            long expiry;
            long total;
            long current = 0;
            if (uri.startsWith("/")) {
                FileInputStream fis = new FileInputStream(uri);
                total = fis.available();
                inputStream = new BufferedInputStream(fis);
                expiry = System.currentTimeMillis() + getDefaultExpiry();
            } else if (uri.startsWith("assets/")) {
                // Drops the 7-character prefix, so "assets/img/a.png" opens "img/a.png"; asset
                // results never expire.
                InputStream fis = getContext().getAssets().open(uri.substring(7, uri.length()));
                total = fis.available();
                inputStream = new BufferedInputStream(fis);
                expiry = Long.MAX_VALUE;
            } else {
                URL url = new URL(uri);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(getDefaultConnectTimeout());
                urlConnection.setReadTimeout(getDefaultReadTimeout());
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                // getExpiration gives 0 when no Expires header is sent, which is below now, so the
                // default lifetime applies.
                expiry = urlConnection.getExpiration();
                if (expiry < System.currentTimeMillis()) {
                    expiry = System.currentTimeMillis() + getDefaultExpiry();
                }
                // May be -1 when the length is unknown; available() in the other branches counts
                // only bytes readable without blocking.
                total = urlConnection.getContentLength();
            }

            if (!task.isCancelled() && task.getTargetContainer() != null) {
                byte[] buffer = new byte[1024 * 4];
                int len;
                BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                    current += len;
                    if (task.isCancelled() || task.getTargetContainer() == null) {
                        return -1;
                    }
                    task.updateProgress(total, current);
                }
                bos.flush();

                return expiry;
            }
        } catch (Throwable e) {
            LogUtils.e(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        // Reached after any caught exception, or when the task was cancelled after the source
        // opened.
        return -1;
    }
}
