/*
 * Lookup and store contract that MemoryAndDiskCache implements; there a miss returns null.
 */
package com.seldenix.ssp.ad.imageloader.cache;

import android.graphics.Bitmap;

/**
 * Bitmaps by key (the image URL).
 */
public interface ImageCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);
}
