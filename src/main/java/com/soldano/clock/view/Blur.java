/*
 * Blurs a copy of a bitmap by running GaussianBlur twice over its ARGB pixel array, with the width
 * and height swapped for the second run. Both runs share two buffers, and the result ends in
 * inPixels, which becomes the new bitmap.
 */
package com.soldano.clock.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with GaussianBlur's box passes at the given radius, rows then columns.
 */
public class Blur {

    /**
     * Returns a new blurred copy of src; the source is left as it is. A radius below 1 gives an
     * unblurred copy.
     */
    public static Bitmap fastblur(Context context, Bitmap src, int radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        src.getPixels(inPixels, 0, width, 0, 0, width, height);
        // With radius 0 or below, inPixels still holds the source pixels, so the result is an
        // unchanged copy.
        if (radius >= 1) {
            // Each pass writes transposed, so the second one blurs the columns and turns back.
            GaussianBlur.blur(inPixels, outPixels, width, height, radius);
            // Width and height are passed swapped because outPixels holds the transposed image
            // after the first pass.
            GaussianBlur.blur(outPixels, inPixels, height, width, radius);
        }
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dst.setPixels(inPixels, 0, width, 0, 0, width, height);
        return dst;
    }
}
