package com.calladex.comperlibrary;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

/**
 * Types shared by the library's bitmap loading.
 */
public class ComperBitmapUtils {

    /**
     * Loads one bitmap for a view in the background. A downloader stops as soon as the task is
     * cancelled or its view is gone (getTargetContainer() is null), and reports progress through
     * updateProgress.
     */
    public static abstract class BitmapLoadTask<T extends View> extends AsyncTask<Object, Object, Bitmap> {

        /** The view to load into, or null when it no longer waits for this task. */
        public abstract T getTargetContainer();

        public abstract void updateProgress(long total, long current);
    }
}
