/*
 * A default callback that leaves the progress stages empty and passes the outcome to the inherited
 * setters, so the view type decides where the image lands.
 */
package com.calladex.comperlibrary.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Shows the loaded bitmap, or the failure drawable.
 */
public class ComperDefaultBitmapCallback<T extends View> extends BitmapLoadCallBack<T> {

    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        setBitmap(container, bitmap);
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable failedDrawable) {
        // A null failedDrawable clears the view's image or background.
        setDrawable(container, failedDrawable);
    }
}
