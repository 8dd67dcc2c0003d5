/*
 * Two static decoders, one from a stream and one from a drawable resource; any Throwable,
 * including OutOfMemoryError, becomes a null result.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Decodes bitmaps; returns null instead of throwing.
 */
public final class BitmapDecodeUtil {

    private BitmapDecodeUtil() {
    }

    /**
     * The context is not used; the stream is read but not closed, so closing it is the caller's
     * job.
     */
    public static Bitmap decodeBitmap(Context context, InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Draws a drawable resource (bitmap or shape) into a bitmap.
     */
    public static Bitmap decodeBitmap(Context context, int drawableRes) {
        if (context == null) {
            return null;
        }
        try {
            // An unknown resource id throws Resources.NotFoundException, which ends in null.
            Drawable drawable = context.getResources().getDrawable(drawableRes, context.getTheme());
            // Shapes and colours report an intrinsic size of -1; clamping to 1 keeps createBitmap
            // from rejecting it, so such a drawable yields a 1x1 bitmap.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }
}
