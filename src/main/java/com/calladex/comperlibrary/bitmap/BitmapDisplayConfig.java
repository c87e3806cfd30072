package com.calladex.comperlibrary.bitmap;

import android.graphics.drawable.Drawable;

/**
 * How one bitmap is loaded and shown: the largest size to decode, and the drawables shown while
 * loading and after a failure (either may be null).
 */
public class BitmapDisplayConfig {

    private BitmapSize bitmapMaxSize;
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;

    /** The screen size when none was set. */
    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize == null ? BitmapCommonUtils.getScreenSize() : bitmapMaxSize;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    /** A copy that can be changed without touching this one. */
    public BitmapDisplayConfig cloneNew() {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.bitmapMaxSize = bitmapMaxSize;
        config.loadingDrawable = loadingDrawable;
        config.loadFailedDrawable = loadFailedDrawable;
        return config;
    }

    @Override
    public String toString() {
        return bitmapMaxSize == null ? "" : bitmapMaxSize.toString();
    }
}
