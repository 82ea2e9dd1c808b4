/*
 * Calls Editor.apply, which changes the in-memory values at once and writes to disk
 * asynchronously, with no result returned.
 */
package com.soldano.clock.utils;

import android.content.SharedPreferences;

/**
 * Writes preference edits in the background.
 */
public class SharedPreferencesCompat {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
