/*
 * Resolves, once and by reflection, platform constants and methods that the SDK may hide or lack,
 * and offers static wrappers that let callers use them without handling reflection errors. The
 * static initializer fills each constant field from the framework class, using a built-in fallback
 * or leaving the default when the lookup fails. It stores each method it finds in a
 * package-private static Method and leaves the handle null when the method is absent. Most
 * wrappers invoke their handle when it is non-null and otherwise return a fixed fallback result.
 * Calling init() only forces the initializer to run before first use.
 */
package com.soldano.clock.thread;

import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p/>
 * This class is used for those API which are default hidden.Many of them are hidden on SDK
 * but never on API.We define them by using reflection in order to use them on SDK without breaking
 * current functions.
 * <p/>
 * 我们使用反射在几类情况下声明API:1 真实存在但是隐藏的 ；2 在更高平台的SDK声明但是在低版本平台的SDK中没有的 ；
 * 3 非Android标准java中的 ；4 因为隐藏而无法取到其值的硬改变量值
 */
public class MissedAPI {
    /**
     * Binary name of the internal styleable class; the initializer loads it with the system class
     * loader rather than through a compile-time reference.
     */
    public static final String com_android_internal_R_styleable = "com.android.internal.R$styleable";
    /**
     * Stays null, and the int indexes below stay 0, when the internal styleable class or one of
     * its fields cannot be read.
     */
    public static int[] com_android_internal_R_styleable_AppWidgetProviderInfo;
    public static int com_android_internal_R_styleable_AppWidgetProviderInfo_configure;
    public static int com_android_internal_R_styleable_AppWidgetProviderInfo_initialLayout;

    public static int com_android_internal_R_styleable_AppWidgetProviderInfo_minHeight;

    public static int com_android_internal_R_styleable_AppWidgetProviderInfo_minWidth;

    public static int com_android_internal_R_styleable_AppWidgetProviderInfo_updatePeriodMillis;
    /**
     * These static finals are each assigned exactly once in the initializer, on both the success
     * and the failure path.
     */
    public static final String android_provider_Settings_ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS;
    public static final String android_provider_Settings_MOBILE_DATA;
    public static final int android_os_Power_BRIGHTNESS_ON;
    public static final int WifiManager_WIFI_AP_STATE_ENABLING;
    public static final int WifiManager_WIFI_AP_STATE_ENABLED;
    public static final int WifiManager_WIFI_AP_STATE_FAILED;
    /**
     * Non-final, but the initializer assigns each one either the framework value or a literal, so
     * none is left null.
     */
    public static String Intent_EXTRA_CHANGED_PACKAGE_LIST;
    public static String Intent_ACTION_EXTERNAL_APPLICATIONS_AVAILABLE;
    public static String Intent_ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE;
    public static int MotionEvent_ACTION_POINTER_INDEX_SHIFT;
    public static int MotionEvent_ACTION_POINTER_INDEX_MASK;

    /**
     * Each handle is null when its lookup failed, and each wrapper below checks for that before
     * invoking.
     */
    static Method methodSameAs;
    static Method methodGetXVelocityInt;
    static Method methodGetXVelocityVoid;
    static Method methodCurrentToCanonicalPackageNames;
    static Method methodGetGlobalSearchActivity;
    static Method methodConnectivityManager_getMobileDataEnabled;
    static Method methodConnectivityManager_setMobileDataEnabled;
    static Method methodWifiManager_getWifiApState;
    static Method methodWifiManager_setWifiApEnabled;
    static Method methodAppWidgetHost_clearViews;

    static {
        final ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> clzStyleable;
        try {
            // All styleable fields are read inside one try in this order, so the first missing
            // field stops the block and leaves that field and every later one at its default.
            clzStyleable = classLoader.loadClass(com_android_internal_R_styleable);
            Field field = clzStyleable.getDeclaredField("AppWidgetProviderInfo");
            com_android_internal_R_styleable_AppWidgetProviderInfo = (int[]) field.get(null);
            field = clzStyleable.getDeclaredField("AppWidgetProviderInfo_configure");
            com_android_internal_R_styleable_AppWidgetProviderInfo_configure = (Integer) field.get(null);
            field = clzStyleable.getDeclaredField("AppWidgetProviderInfo_initialLayout");
            com_android_internal_R_styleable_AppWidgetProviderInfo_initialLayout = (Integer) field.get(null);
            field = clzStyleable.getDeclaredField("AppWidgetProviderInfo_minHeight");
            com_android_internal_R_styleable_AppWidgetProviderInfo_minHeight = (Integer) field.get(null);
            field = clzStyleable.getDeclaredField("AppWidgetProviderInfo_minWidth");
            com_android_internal_R_styleable_AppWidgetProviderInfo_minWidth = (Integer) field.get(null);
            field = clzStyleable.getDeclaredField("AppWidgetProviderInfo_updatePeriodMillis");
            com_android_internal_R_styleable_AppWidgetProviderInfo_updatePeriodMillis = (Integer) field.get(null);
        } catch (Exception e) {
        }
        // Each final constant is computed into a local that starts at a fallback, so exactly one
        // assignment to the final field happens whether or not the lookup throws, as Java requires
        // for static finals.
        String action = "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS";
        try {
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS");
            action = (String) field.get(null);
        } catch (Exception e) {
        }
        android_provider_Settings_ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS = action;
        String mobileDataStr;
        Field field = null;
        try {
            // Tries Settings.Secure first, then Settings.Global, and uses the literal name only
            // when both fail; clzStyleable and field are reused here as scratch variables.
            clzStyleable = classLoader.loadClass("android.provider.Settings$Secure");
            field = clzStyleable.getDeclaredField("MOBILE_DATA");
            mobileDataStr = (String) field.get(null);
        } catch (Exception e) {
            try {
                clzStyleable = classLoader.loadClass("android.provider.Settings$Global");
                field = clzStyleable.getDeclaredField("MOBILE_DATA");
                mobileDataStr = (String) field.get(null);
            } catch (Exception e1) {
                mobileDataStr = "mobile_data";
            }
        }
        android_provider_Settings_MOBILE_DATA = mobileDataStr;
        // The fallback stays when neither android.os.Power nor PowerManager loads. When the first
        // class loads but its field is missing or unreadable, the outer catch ends the search
        // without trying PowerManager.
        int brightOn = 0xFF;
        try {
            try {
                Class<?> clzPower = Class.forName("android.os.Power");
                field = clzPower.getDeclaredField("BRIGHTNESS_ON");
                brightOn = field.getInt(null);
            } catch (ClassNotFoundException e) {
                try {
                    Class<?> clzPower = Class.forName("android.os.PowerManager");
                    field = clzPower.getDeclaredField("BRIGHTNESS_ON");
                    brightOn = field.getInt(null);
                } catch (ClassNotFoundException ce) {
                }
            }
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
        android_os_Power_BRIGHTNESS_ON = brightOn;

        // Each hotspot state constant keeps its own literal fallback when WifiManager lacks the
        // field. The FAILED value is also what WifiManager_getWifiApState returns when the call
        // cannot be made.
        int state = 12;
        try {
            Field field1 = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
            state = field1.getInt(null);
        } catch (Exception e) {

        }
        WifiManager_WIFI_AP_STATE_ENABLING = state;

        state = 13;
        try {
            Field field2 = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLED");
            state = field2.getInt(null);
        } catch (Exception e) {
        }
        WifiManager_WIFI_AP_STATE_ENABLED = state;

        state = 14;
        try {
            Field field3 = WifiManager.class.getDeclaredField("WIFI_AP_STATE_FAILED");
            state = field3.getInt(null);
        } catch (Exception e) {
        }
        WifiManager_WIFI_AP_STATE_FAILED = state;

        // Each Intent name falls back to its literal string when the field is missing or
        // unreadable.
        try {
            Field field4 = Intent.class.getDeclaredField("EXTRA_CHANGED_PACKAGE_LIST");
            Intent_EXTRA_CHANGED_PACKAGE_LIST = (String) field4.get(null);
        } catch (Exception e) {
            Intent_EXTRA_CHANGED_PACKAGE_LIST = "android.intent.extra.changed_package_list";
        }
        try {
            Field field5 = Intent.class.getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_AVAILABLE");
            Intent_ACTION_EXTERNAL_APPLICATIONS_AVAILABLE = (String) field5.get(null);
        } catch (Exception e) {
            Intent_ACTION_EXTERNAL_APPLICATIONS_AVAILABLE = "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";
        }
        try {
            Field field6 = Intent.class.getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE");
            Intent_ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE = (String) field6.get(null);
        } catch (Exception e) {
            Intent_ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE = "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";
        }

        try {
            Field field7 = MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_SHIFT");
            MotionEvent_ACTION_POINTER_INDEX_SHIFT = (Integer) field7.get(null);
        } catch (Exception e) {
            //compatible with the old version
            MotionEvent_ACTION_POINTER_INDEX_SHIFT = 8;
        }

        try {
            Field field8 = MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_MASK");
            MotionEvent_ACTION_POINTER_INDEX_MASK = (Integer) field8.get(null);
        } catch (Exception e) {
            //compatible with the old version
            MotionEvent_ACTION_POINTER_INDEX_MASK = 0xFF00;
        }


        // Left null when Bitmap has no sameAs(Bitmap), which makes Bitmap_sameAs use its equals
        // fallback.
        try {
            methodSameAs = Bitmap.class.getDeclaredMethod("sameAs", Bitmap.class);
        } catch (Exception e) {

        }

        // Both lookups share one try, so if the int overload is missing, the no-argument lookup is
        // skipped as well and both handles stay null.
        try {
            methodGetXVelocityInt = VelocityTracker.class.getDeclaredMethod("getXVelocity", int.class);
            methodGetXVelocityVoid = VelocityTracker.class.getDeclaredMethod("getXVelocity");
        } catch (Exception e) {

        }

        try {
            methodCurrentToCanonicalPackageNames = PackageManager.class.getDeclaredMethod("currentToCanonicalPackageNames", String[].class);
        } catch (Exception e) {
        }

        try {
            methodGetGlobalSearchActivity = SearchManager.class.getDeclaredMethod("getGlobalSearchActivity");
        } catch (Exception e) {
        }
        // Only NoSuchMethodException is caught here, and a missing method leaves the handle null.
        try {
            methodConnectivityManager_getMobileDataEnabled = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
        } catch (NoSuchMethodException ne) {

        }

        try {
            methodConnectivityManager_setMobileDataEnabled = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
        } catch (NoSuchMethodException ne) {

        }
        try {
            methodWifiManager_getWifiApState = WifiManager.class.getDeclaredMethod("getWifiApState");
        } catch (NoSuchMethodException ne) {

        }
        try {
            methodWifiManager_setWifiApEnabled = WifiManager.class.getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        } catch (NoSuchMethodException ne) {

        }
        try {
            // setAccessible is needed so that invoke does not fail with IllegalAccessException
            // when clearViews is not public.
            methodAppWidgetHost_clearViews = AppWidgetHost.class.getDeclaredMethod("clearViews");
            methodAppWidgetHost_clearViews.setAccessible(true);
        } catch (NoSuchMethodException ne) {
        }
    }

    /**
     * Returns the result of sameAs when it resolved and the call succeeds. Otherwise it falls back
     * to equals, and a null obj then yields false.
     */
    public static boolean Bitmap_sameAs(Bitmap obj, Bitmap bitmap) {
        if (methodSameAs != null) {
            try {
                return (Boolean) methodSameAs.invoke(obj, bitmap);
            } catch (Exception e) {

            }
        }
        if (obj != null)
            return obj.equals(bitmap);
        else return false;
    }

    /**
     * Prefers the per-pointer overload. When that is unresolved or the call throws, it returns
     * getXVelocity() for the whole tracker and ignores pointerId, so obj must be non-null on that
     * path.
     */
    public static float VelocityTracker_getXVelocity(VelocityTracker obj, int pointerId) {
        if (methodGetXVelocityInt != null) {
            try {
                return (Float)methodGetXVelocityInt.invoke(obj, pointerId);
            } catch (Exception e) {

            }
        }
        return obj.getXVelocity();
    }

    public static String[] PackageManager_currentToCanonicalPackageNames(PackageManager obj, String[] args) {
        if (methodCurrentToCanonicalPackageNames != null) {
            try {
                // The array is wrapped because invoke takes varargs Object... and String[] is an
                // Object[]. Unwrapped, a two-name array would be spread into two arguments and the
                // call would fail on argument count.
                return (String[]) methodCurrentToCanonicalPackageNames.invoke(obj, new Object[] {args});
            } catch (Exception e) {

            }
            // On any failure, the input array is returned unchanged as its own canonical names.
            return args;
        }
        return args;
    }

    /**
     * Returns null when the method is unavailable or the call fails, so callers must handle a null
     * component.
     */
    public static ComponentName SearchManager_getGlobalSearchActivity(SearchManager obj) {
        if (methodGetGlobalSearchActivity != null) {
            try {
                return (ComponentName) methodGetGlobalSearchActivity.invoke(obj);
            } catch (Exception e) {

            }
        }
        return null;

    }

    /**
     * False here means either disabled or unknown, because a missing method or a failed call gives
     * the same result as a disabled state.
     */
    public static boolean ConnectivityManager_getMobileDataEnabled(ConnectivityManager obj) {
        if (methodConnectivityManager_getMobileDataEnabled != null) {
            try {
                return (Boolean) methodConnectivityManager_getMobileDataEnabled.invoke(obj);
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Does nothing, and reports nothing, when the method is missing or the call throws.
     */
    public static void ConnectivityManager_setMobileDataEnabled(ConnectivityManager obj, boolean state) {
        if (methodConnectivityManager_setMobileDataEnabled != null) {
            try {
                methodConnectivityManager_setMobileDataEnabled.invoke(obj, state);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Falls back to the resolved WIFI_AP_STATE_FAILED value, so callers compare the result against
     * these constants and not against literals.
     */
    public static int WifiManager_getWifiApState(WifiManager obj) {
        if (methodWifiManager_getWifiApState != null) {
            try {
                return (Integer) methodWifiManager_getWifiApState.invoke(obj);
            } catch (Exception e) {
            }
        }
        return WifiManager_WIFI_AP_STATE_FAILED;
    }

    /**
     * Returns false both when the platform reports failure and when the call cannot be made.
     */
    public static boolean WifiManager_setWifiApEnabled(WifiManager obj, WifiConfiguration wc, boolean enabled) {
        if (methodWifiManager_setWifiApEnabled != null) {
            try {
                return (Boolean) methodWifiManager_setWifiApEnabled.invoke(obj, wc, enabled);
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * A non-null bitmap is always set. A null one detaches the canvas only on Ice Cream Sandwich
     * or later and is ignored on earlier levels.
     */
    public static void Canvas_setBitmap(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null)
            canvas.setBitmap(bitmap);
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            canvas.setBitmap(null);
    }

    /**
     * A null handle makes this a no-op. Only the three reflection exceptions are caught, so a null
     * host reaches invoke and surfaces as IllegalArgumentException, which is caught.
     */
    public static void AppWidgetHost_clearViews(AppWidgetHost host) {
        if (methodAppWidgetHost_clearViews != null) {
            try {
                methodAppWidgetHost_clearViews.invoke(host);
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {
            }
        }
    }

    public static void init() {
        // this method does nothing, calling it only makes sure the static initializer
        // of this class has run.
    }
}
