/*
 * Saves alarm data as Gson JSON strings in private SharedPreferences, keeping the alarm list, a
 * single alarm and a delayed alarm each under its own file and key. saveJsonArray writes the list
 * and then posts a ClockChangeEvent on the bus so listeners can reload. The parse methods read the
 * same key back and return null when nothing usable is stored. The single-alarm pair round-trips
 * one ClockBean without posting any event.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.blankj.BusProvider;
import com.soldano.clock.blankj.ClockChangeEvent;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 保存Json格式数据
 *
 */
public class SharedPreferenceJson {

    /**
     * In this class each prefs file is used only with the key declared beside it.
     */
    private static final String PREFS_FILE = "jason_array";
    private static final String LIST_DATA = "list_data";// 闹钟列表

    private static final String PREFS_FILE_BEAN = "json_bean";
    private static final String BEAN_DATA = "bean_data";// 闹钟

    private static final String DELAT_BEAN_DATA_FILE = "delay_bean_data_file";
    private static final String DELAY_BEAN_DATA = "delay_bean_data";

    /**
     * 保存闹钟列表，并发送闹钟变更事件
     */
    public static void saveJsonArray(Context context, List<ClockBean> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit().putString(LIST_DATA, json);
        SharedPreferencesCompat.apply(editor);
        // The event is posted only after the edit is handed to SharedPreferencesCompat.apply.
        BusProvider.getBus().post(new ClockChangeEvent());
    }

    /**
     * Parses the stored list with a raw Class, and Gson exceptions are not caught here, so they
     * reach the caller, unlike with the Type overload.
     */
    public static <T> T parseJsonArray(Context context, Class<T> cls) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        String params = sharedPreferences.getString(LIST_DATA, null);
        if (!StringUtil.isEmpty(params)) {
            Gson gson = new Gson();
            T t = gson.fromJson(params, cls);
            return t;
        }
        return null;
    }

    /**
     * Takes a Type, such as one from a Gson TypeToken for List<ClockBean>, so element types
     * survive parsing; malformed JSON is printed and gives null.
     */
    public static <T> T parseJsonArray(Context context, Type type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        String params = sharedPreferences.getString(LIST_DATA, null);
        if (!StringUtil.isEmpty(params)) {
            Gson gson = new Gson();
            try {
                T t = gson.fromJson(params, type);
                return t;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Reads the delayed alarm from its own prefs file; no method in this class writes that file.
     */
    public static <T> T parseJsonDelayClock(Context context, Type type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DELAT_BEAN_DATA_FILE, Context.MODE_PRIVATE);
        String params = sharedPreferences.getString(DELAY_BEAN_DATA, null);
        if (!StringUtil.isEmpty(params)) {
            Gson gson = new Gson();
            try {
                T t = gson.fromJson(params, type);
                return t;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 保存单个闹钟
     */
    public static void saveJsonBean(Context context, ClockBean bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFS_FILE_BEAN, Context.MODE_PRIVATE);
        // Unlike saveJsonArray, saving a single alarm posts no change event.
        Editor editor = sharedPreferences.edit().putString(BEAN_DATA, json);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的单个闹钟
     */
    public static ClockBean parseJsonBean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFS_FILE_BEAN, Context.MODE_PRIVATE);
        String params = sharedPreferences.getString(BEAN_DATA, null);
        // Only null is checked here, so an empty stored string still reaches Gson.
        if (params != null) {
            Gson gson = new Gson();
            try {
                ClockBean bean = gson.fromJson(params, ClockBean.class);
                return bean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
