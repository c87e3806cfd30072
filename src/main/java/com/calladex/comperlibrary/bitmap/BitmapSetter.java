/*
 * Contract, typed to a View subclass, for reading a container's Drawable and for giving it either
 * a Drawable or a Bitmap.
 */
package com.calladex.comperlibrary.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface BitmapSetter<T extends View> {

    public Drawable getDrawable(T container);

    public void setDrawable(T container, Drawable drawable);

    public void setBitmap(T container, Bitmap bitmap);
}
