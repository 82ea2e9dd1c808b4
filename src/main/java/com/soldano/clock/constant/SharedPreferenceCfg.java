/*
 * Reads and writes single app settings in the private preference file clock_sp. Each setting has a
 * key, a setter that puts one value and hands the editor to SharedPreferencesCompat.apply, and a
 * getter that reads it back with a fixed default. Setters and getters share only the file and
 * their key, so a getter sees a stored value only if it uses the same key and type. Reading a key
 * with a type other than the one it was written with makes SharedPreferences throw
 * ClassCastException.
 */
package com.soldano.clock.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldano.clock.utils.SharedPreferencesCompat;

public class SharedPreferenceCfg {

    /**
     * Every setting in this class lives in this one file; TimePieceSPCfg keeps its state in a
     * separate one.
     */
    private static final String PREFS_FILE = "clock_sp";

    public static final String SP_IS_NEW_APP = "is_has_new_app";

    /**
     * Each call opens the file by name; Android returns the same cached SharedPreferences object
     * for a name within a process, so opening it on every call stays cheap.
     */
    public static void setHasNewApp(Context context, boolean isNewApp) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putBoolean(SP_IS_NEW_APP, isNewApp));
    }

    public static boolean hasNewApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Reads false until setHasNewApp has stored a value.
        return preferences.getBoolean(SP_IS_NEW_APP, false);
    }

    public static final String SP_CUR_TIMEZONE = "cur_timezone";

    public static void setCurTimezone(Context context, String zone) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putString(SP_CUR_TIMEZONE, zone));
    }

    public static String getTimezone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Null when no zone was ever saved, so callers must handle a missing timezone.
        return preferences.getString(SP_CUR_TIMEZONE, null);
    }

    public static final String SP_TIME_SHOW_STATE = "time_state";

    public static void setTimeIsShowList(Context context, boolean isShow) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putBoolean(SP_TIME_SHOW_STATE, isShow));
    }

    public static boolean getTimeIsShowList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Reads false until setTimeIsShowList stores true.
        return preferences.getBoolean(SP_TIME_SHOW_STATE, false);
    }

    public static final String SP_TIME_SHOW_CITY_ID = "show_time_city_id";

    public static void setTimeShowCityID(Context context, int cityId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putInt(SP_TIME_SHOW_CITY_ID, cityId));
    }

    public static int getTimeShowCityID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Returns -1 when no city id is stored; a stored -1 reads the same as unset.
        return preferences.getInt(SP_TIME_SHOW_CITY_ID, -1);
    }

    public static final String SP_ClOCK_SHOW_STATE = "clock_show_state";

    /**
     * Declared before its setter but reads the same key; false until setClockIsShowList stores a
     * value.
     */
    public static boolean getClockIsShowList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(SP_ClOCK_SHOW_STATE, false);
    }

    public static void setClockIsShowList(Context context, boolean isShow) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putBoolean(SP_ClOCK_SHOW_STATE, isShow));
    }

    public static final String SP_SHOW_CLOCK_ID = "show_clock_id";

    public static void setShowClockId(Context context, int id) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putInt(SP_SHOW_CLOCK_ID, id));
    }

    public static int getShowClockId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Defaults to 0, so an unset id and a stored 0 cannot be told apart.
        return preferences.getInt(SP_SHOW_CLOCK_ID, 0);
    }

    /**
     * The getter defaults to false, so before any write this flag reads the same as an explicit
     * false.
     */
    public static final String SP_FIRST_ADD_CLOCK = "first_add_clock";

    public static void setIsFirstAddClock(Context context, boolean isFirst) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putBoolean(SP_FIRST_ADD_CLOCK, isFirst));
    }

    public static boolean getIsFirstAddClock(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(SP_FIRST_ADD_CLOCK, false);
    }

    /**
     * As with the other flags, false is both the default and a possible stored value.
     */
    public static final String SP_FIRST_TIMEPIECE = "first_timepiece";

    public static void setIsFirstTimepiece(Context context, boolean isFirst) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putBoolean(SP_FIRST_TIMEPIECE, isFirst));
    }

    public static boolean getIsFirstTimepiece(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(SP_FIRST_TIMEPIECE, false);
    }

    public static final String SP_USED_APP = "used_app";

    public static void setIsUsedApp(Context context, boolean isUsed) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putBoolean(SP_USED_APP, isUsed));
    }

    public static boolean getIsUsedApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Reads false until setIsUsedApp stores true.
        return preferences.getBoolean(SP_USED_APP, false);
    }

    public static final String SP_HONEY_TIP = "honey_tip";

    public static void setIsHoneyTip(Context context, boolean isShow) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putBoolean(SP_HONEY_TIP, isShow));
    }

    public static boolean getIsHoneyTip(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Reads false until setIsHoneyTip stores true.
        return preferences.getBoolean(SP_HONEY_TIP, false);
    }

    /**
     * Stored as a long; reading this key with getInt would throw ClassCastException.
     */
    public static final String SP_DELAY_TIME = "delay_time";

    /**
     * 已经延时的时间
     *
     * @param context
     */
    public static long getClockDelayTime(Context context) {
        // Returns 0 when nothing is stored, which reads the same as no delay.
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return preferences.getLong(SP_DELAY_TIME, 0);
    }

    /**
     * Replaces the stored value rather than adding to it, so callers must pass the full delay, not
     * an increment.
     */
    public static void setClockDelayTime(Context context, long time) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putLong(SP_DELAY_TIME, time));
    }

    public static final String SP_DONT_SHOW_SPLASH = "dont_show_splash";

    /**
     * Stores a tag string, not a boolean; putString with null removes the key, so the getter then
     * returns null again.
     */
    public static void setIsDontShowSplash(Context context, String adverTag) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putString(SP_DONT_SHOW_SPLASH, adverTag));
    }

    public static String getIsDontShowSplash(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Null when no tag is stored.
        return preferences.getString(SP_DONT_SHOW_SPLASH, null);
    }

    public static final String SP_RECOMMEND_LOCKSCREEN = "show_down_lock_screen";

    public static boolean getIsRecommendLockScreen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Reads false until setIsRecommendLockScreen stores true.
        return preferences.getBoolean(SP_RECOMMEND_LOCKSCREEN, false);
    }

    public static void setIsRecommendLockScreen(Context context, boolean isShow) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putBoolean(SP_RECOMMEND_LOCKSCREEN, isShow));
    }

    public static final String SP_THEME_RECORD = "recode_theme";

    public static void setThemeID(Context context, int id) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putInt(SP_THEME_RECORD, id));
    }

    public static int getThemeID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Theme id 0 is what callers get before any theme is saved.
        return preferences.getInt(SP_THEME_RECORD, 0);
    }

    /**
     * Uses the inline key clock_lunboindex instead of a constant; getLunBoIndex must keep the
     * identical text, or it reads the default 0.
     */
    public static void setLunBoIndex(Context context, int lunboIndex) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(preferences.edit().putInt("clock_lunboindex", lunboIndex));
    }

    public static int getLunBoIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return preferences.getInt("clock_lunboindex", 0);
    }

}
