package com.calladex.comperlibrary.download;

import android.content.Context;

import com.calladex.comperlibrary.ComperBitmapUtils;

import java.io.OutputStream;

/**
 * Copies a uri (file path, "assets/..." or URL) into a stream for the bitmap cache.
 */
public abstract class Downloader {

    private Context context;
    /** Lifetime of a cached file when the source gives none, in milliseconds (30 days). */
    private long defaultExpiry = 1000L * 60 * 60 * 24 * 30;
    private int defaultConnectTimeout = 15000;
    private int defaultReadTimeout = 15000;

    /** Returns the expiry time in epoch milliseconds, or -1 on failure or cancel. */
    public abstract long downloadToStream(String uri, OutputStream outputStream, ComperBitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getDefaultExpiry() {
        return defaultExpiry;
    }

    public int getDefaultConnectTimeout() {
        return defaultConnectTimeout;
    }

    public int getDefaultReadTimeout() {
        return defaultReadTimeout;
    }
}
