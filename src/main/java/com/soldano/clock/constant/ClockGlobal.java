/*
 * Process-wide mutable fields for screen size, a shared typeface and two flags.
 */
package com.soldano.clock.constant;

import android.graphics.Typeface;

public class ClockGlobal {

    public static int screen_width;

    public static int screen_Height;

    public static Typeface sTextFace;

    public static boolean isSaveLog;

    public static boolean mIsShowIndicate;
}
