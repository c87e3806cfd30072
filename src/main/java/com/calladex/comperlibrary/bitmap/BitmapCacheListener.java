/*
 * Callback contract for cache lifecycle events: memory and disk init, clear, flush and close, plus
 * per-URI overloads of the three clear callbacks.
 */
package com.calladex.comperlibrary.bitmap;

public interface BitmapCacheListener {

    public void onInitMemoryCacheFinished();

    public void onInitDiskFinished();

    public void onClearCacheFinished();

    public void onClearMemoryCacheFinished();

    public void onClearDiskCacheFinished();

    public void onClearCacheFinished(String uri);

    public void onClearMemoryCacheFinished(String uri);

    public void onClearDiskCacheFinished(String uri);

    public void onFlushCacheFinished();

    public void onCloseCacheFinished();
}
