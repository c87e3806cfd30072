/*
 * Three load sources: memory cache, disk cache, and the URI.
 */
package com.calladex.comperlibrary.bitmap;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
