package com.calladex.comperlibrary.bitmap;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes for decoding bitmaps.
 */
public class BitmapCommonUtils {

    /** The screen size in pixels. */
    public static BitmapSize getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A positive maxWidth/maxHeight is kept. Otherwise the view's laid-out size, then its layout
     * params, then the screen size gives that side.
     */
    public static BitmapSize optimizeMaxSizeByView(View view, int maxImageWidth, int maxImageHeight) {
        int width = maxImageWidth;
        int height = maxImageHeight;
        if (width > 0 && height > 0) {
            return new BitmapSize(width, height);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width <= 0) {
            width = view.getWidth();
            if (width <= 0 && params != null && params.width > 0) {
                width = params.width;
            }
        }
        if (height <= 0) {
            height = view.getHeight();
            if (height <= 0 && params != null && params.height > 0) {
                height = params.height;
            }
        }
        BitmapSize screen = getScreenSize();
        if (width <= 0) {
            width = screen.getWidth();
        }
        if (height <= 0) {
            height = screen.getHeight();
        }
        return new BitmapSize(width, height);
    }
}
