/*
 * Reads pixel sizes from the context's display metrics.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /** Converts dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 10 dp at density 2.75 is 27.5 + 0.5 =
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width in the current orientation, as the metrics report it.
        return dm.widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
