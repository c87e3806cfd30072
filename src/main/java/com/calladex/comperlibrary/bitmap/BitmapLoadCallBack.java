/*
 * Receives the stages of one bitmap load for a view and puts the result on it. The three progress
 * hooks do nothing by default, so a subclass overrides only what it needs, while completion and
 * failure must be written. The three BitmapSetter methods send every image to one slot: an
 * ImageView gets it as its image, any other view as its background, and getDrawable reads back
 * whichever slot the setters wrote.
 */
package com.calladex.comperlibrary.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * The steps of loading one bitmap into a view. The image goes to an ImageView's drawable, or to
 * the background of any other view.
 */
public abstract class BitmapLoadCallBack<T extends View> implements BitmapSetter<T> {

    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);

    @Override
    public void setBitmap(T container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            // The bitmap is wrapped with the view's resources so it is scaled for the screen
            // density, and it replaces the previous background.
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }

    @Override
    public void setDrawable(T container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }

    @Override
    public Drawable getDrawable(T container) {
        if (container instanceof ImageView) {
            return ((ImageView) container).getDrawable();
        }
        return container.getBackground();
    }
}
