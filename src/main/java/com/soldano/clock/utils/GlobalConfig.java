/*
 * Stores praise-prompt state in the private preferences file "global_config_cl": a last-prompt
 * timestamp and two flags. isOverDay compares that timestamp with the current calendar date. Each
 * write goes through SharedPreferencesCompat.apply.
 */
package com.soldano.clock.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>类描述：全局配置</p>
 */
public class GlobalConfig {


    private static final String PREFS_FILE = "global_config_cl";
    @SuppressLint("SimpleDateFormat")
    public static boolean isOverDay(Context context) {
        if(getLongMillisPraise(context) == 0){return true;}
        Date lasTimedate = new Date(getLongMillisPraise(context));
        Date date = new Date();
        Calendar nowCalender = Calendar.getInstance();
        nowCalender.setTime(date);
        Calendar lastTimeCalender = Calendar.getInstance();
        lastTimeCalender.setTime(lasTimedate);
        if (nowCalender.get(Calendar.YEAR) > lastTimeCalender.get(Calendar.YEAR)){
            return true;
        }else if(nowCalender.get(Calendar.YEAR) == lastTimeCalender.get(Calendar.YEAR)){
            if (nowCalender.get(Calendar.MONTH) > lastTimeCalender.get(Calendar.MONTH)){
                return true;
            }else if(nowCalender.get(Calendar.MONTH) == lastTimeCalender.get(Calendar.MONTH)){
                if (nowCalender.get(Calendar.DAY_OF_MONTH) > lastTimeCalender.get(Calendar.DAY_OF_MONTH)){
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }else {
            return false;
        }

    }


    public static long getLongMillisPraise(Context pContext) {
        SharedPreferences sp = pContext
                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // 0 means never set, which isOverDay treats as a new day.
        return sp.getLong("LongMillisPraise", 0L);
    }

    public static void setLongMillisPraise(Context pContext, long values) {
        SharedPreferencesCompat.apply(pContext
                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putLong("LongMillisPraise", values));
    }


    public static boolean getIsFirstPraise(Context pContext) {
        SharedPreferences sp = pContext
                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Defaults to false until setIsFirstPraise writes it.
        return sp.getBoolean("IsFirstPraise", false);
    }

    /**
     * The Boolean is unboxed by putBoolean, so null throws a NullPointerException.
     */
    public static void setIsFirstPraise(Context pContext, Boolean value) {
        SharedPreferencesCompat.apply(pContext
                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean("IsFirstPraise", value));
    }

    public static boolean getIsPraise(Context pContext) {
        SharedPreferences sp = pContext
                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Unlike IsFirstPraise, this flag defaults to true.
        return sp.getBoolean("IsPraise", true);
    }

    public static void setIsPraise(Context pContext, Boolean value) {
        SharedPreferencesCompat.apply(pContext
                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean("IsPraise", value));
    }
}
