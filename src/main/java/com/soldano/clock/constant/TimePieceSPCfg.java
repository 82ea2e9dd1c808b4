/*
 * Persists one timepiece state string under a single key in its own private file timepiece_sp;
 * each save replaces the previous string.
 */
package com.soldano.clock.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldano.clock.utils.SharedPreferencesCompat;

public class TimePieceSPCfg {

    private static final String PREFS_FILE = "timepiece_sp";

    private static final String SP_STATE = "state_bean";

    public static void saveTimepieceState(Context context, String state) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putString(SP_STATE, state));
    }

    public static String getTimepieceState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Null when no state was saved, so callers must treat null as no stored timepiece.
        return preferences.getString(SP_STATE, null);
    }
}
