/*
 * Vibrates the device once for the given number of milliseconds through the system vibrator
 * service.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 操作震动的工具类
 *
 */
public class VibratorUtils {

    public static void vibrateOnce(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
