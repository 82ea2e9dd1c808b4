/*
 * Reads and writes two ints in a private SharedPreferences file. The splash uses them to store
 * which rotation entry to show next and the app version code recorded on the first fetch.
 */
package com.vallelia.news.splashlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The splash's stored state: the rotation index and the version code first seen.
 */
public class SPGlobalConfigMgr {

    private static final String SP_NAME = "splash_global_config";
    private static final String KEY_LUNBO_INDEX = "lunbo_index";
    private static final String KEY_VERSION_FLAG = "version_flag";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The rotation entry to show next; 0 when unset. */
    public static int getLunBoIndex(Context context) {
        return sp(context).getInt(KEY_LUNBO_INDEX, 0);
    }

    public static void setLunBoIndex(Context context, int index) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value from memory.
        sp(context).edit().putInt(KEY_LUNBO_INDEX, index).apply();
    }

    /** The version code stored on the first fetch; -1 when unset. */
    public static int getVersionFlag(Context context) {
        // -1 means no version has been stored yet.
        return sp(context).getInt(KEY_VERSION_FLAG, -1);
    }

    public static void setVersionFlag(Context context, int versionCode) {
        sp(context).edit().putInt(KEY_VERSION_FLAG, versionCode).apply();
    }
}
