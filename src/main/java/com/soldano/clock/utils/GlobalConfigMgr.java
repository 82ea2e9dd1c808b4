/*
 * Persists a single first-run flag under key "wang_zhe" in its own private preferences file.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalConfigMgr {

    private static final String PREFS_FILE = "wang_zhe_clock";

    public static void setFirst(Context context, boolean result) {
        SharedPreferencesCompat.apply(context
                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean("wang_zhe", result));
    }

    public static boolean getFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Reads false until setFirst has stored a value.
        return sp.getBoolean("wang_zhe", false);
    }
}
