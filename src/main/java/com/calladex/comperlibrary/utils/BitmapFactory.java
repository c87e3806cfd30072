/*
 * Produces a Bitmap from a given Bitmap, and supplies another factory through cloneNew.
 */
package com.calladex.comperlibrary.utils;

import android.graphics.Bitmap;

public interface BitmapFactory {

    public Bitmap createBitmap(Bitmap options);

    public BitmapFactory cloneNew();
}
