/*
 * Holds process-wide library state, namely the application context, app name and main process name
 * given to initEnvironment, plus a lazily cached large-screen flag, and offers small helpers built
 * on it. initEnvironment must run before getApplicationContext, and so before isLargeScreen, which
 * calls it; otherwise an IllegalStateException is thrown. runBackgroundInitializer hands work to
 * ThreadPool.runOnPool, so ThreadPool.startup must have run first. The remaining helpers tune the
 * Dalvik heap by reflection, close resources while swallowing errors, and build bracketed array
 * strings.
 */
package com.soldano.clock.thread;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 *
 * Global configuration and utilities function for common library
 */
public class Utilities {
    static String sAppliationName;
    static Context sApplicationContext;
    /**
     * A boxed Boolean, so null can mean not yet computed; isLargeScreen fills it on first call and
     * reuses it after that.
     */
    private static Boolean sIsLargeScreen;
    static String sMainProcessName;

    /**
     * Stores the references as given, and a later call replaces all three.
     */
    public static void initEnvironment(Context application, String appName, String processName) {
        sApplicationContext = application;
        sAppliationName = appName;
        sMainProcessName = processName;
    }

    public static Context getApplicationContext() {
        if (sApplicationContext == null)
            throw new IllegalStateException("Common library is used before initialize!");
        return sApplicationContext;
    }

    public static String getApplicationName() {
        return sAppliationName;
    }

    /**
     * Both tasks go through runOnPool, which dereferences the pool created in ThreadPool.startup,
     * so calling this before startup throws NullPointerException.
     */
    public static void runBackgroundInitializer() {
        ThreadPool.runOnPool(new Runnable() {

            @Override
            public void run() {
                // Caution!This operate is time-consuming
                DevicesUtils.getPhysicalMemoryKBs();
            }

        });

        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                // Referencing MissedAPI here runs its reflective static initializer on a pool
                // thread instead of the caller's thread.
                MissedAPI.init();
            }
        });
    }

    /**
     * Every lookup and call is reflective, and any failure is swallowed. A failure after
     * setMinimumHeapSize has succeeded leaves that change in place without setting the
     * utilization.
     */
    public static void setVmMemoryPolicy() {
        try {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            Class<?> VMRuntime = classLoader.loadClass("dalvik.system.VMRuntime");
            Method getRuntime = VMRuntime.getMethod("getRuntime");
            Method setMinimumHeapSize = VMRuntime.getMethod("setMinimumHeapSize", Long.TYPE);
            Method setTargetHeapUtilization = VMRuntime.getMethod("setTargetHeapUtilization", Float.TYPE);
            // Gingerbread MR1 and earlier get 8 MB, and later levels get 12 MB.
            long minHeapSizeInMB = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ? 2 * 4 : 3 * 4; // 8MB OR 12MB
            float targetUtilization = 0.85f;
            // getRuntime is static, so the null Object[] passes as a null receiver with no
            // arguments.
            Object vmRuntime = getRuntime.invoke((Object[]) null);
            // For 12 MB this is 1048576 * 12 = 12,582,912 bytes. The int product widens to long
            // when multiplied by the long size, so it cannot overflow int.
            setMinimumHeapSize.invoke(vmRuntime, Long.valueOf(1024 * 1024 * minHeapSizeInMB));
            setTargetHeapUtilization.invoke(vmRuntime, Float.valueOf(targetUtilization));
        } catch (ClassNotFoundException e) {
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    public static boolean isSDCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * this is an quiet version of <code>close(InputStream|OutputStream)</code> method. Return directly if the stream is null ;Ignore any error
     * in closing stream
     *
     **/
    public static void silentlyClose(Closeable stream) {
        if (stream == null)
            return;
        // Catching Throwable also swallows runtime exceptions and errors thrown by close.
        try {
            stream.close();
        } catch (Throwable t) {
            // Ignore any error
        }
    }

    /**
     * this is a quiet version of <code>close(Cursor)</code> method. Return directly if he cursor is null ;Ignore any error
     * in closing cursor.
     *
     * @param cursor
     */
    public static void silentlyClose(Cursor cursor) {
        if (cursor == null)
            return;
        try {
            cursor.close();
        } catch (Throwable t) {
            // Ignore any error
        }
    }

    /**
     * this is an quiet version of <code>close(SQLiteDatabase)</code> method. Return directly if the db is null ;Ignore any error
     * in closing database
     *
     * @param db
     */
    public static void silentlyClose(SQLiteDatabase db) {
        if (db == null)
            return;
        try {
            db.close();
        } catch (Throwable t) {
            // Ignore any error
        }
    }

    /**
     * @return the language code of the default locale, e.g. <b>zh</b> or <b>en</b>.
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return true for large screen device
     */
    public static boolean isLargeScreen() {
        if (sIsLargeScreen == null) {
            Configuration config = getApplicationContext().getResources().getConfiguration();
            // Masking keeps only the size bits. LARGE or XLARGE gives true, while NORMAL or SMALL
            // gives false.
            int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            sIsLargeScreen = (size ==Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        }
        return sIsLargeScreen;
    }

    public static void printArray(String str, int[] array) {
        StringBuilder sb = new StringBuilder();
        sb.append(str == null ? "" : str);
        sb.append(":[");
        // Appends every element but the last with a trailing comma, then the last with a closing
        // bracket. Label "a" with {1,2,3} gives "a:[1,2,3]", and a null label becomes an empty
        // prefix.
        for (int i = 0; i < array.length - 1; i++) {
            sb.append(array[i]).append(",");
        }
        sb.append(array[array.length - 1]).append("]");
    }

    public static void printArray(String str, float[] array) {
        StringBuilder sb = new StringBuilder();
        sb.append(str == null ? "" : str);
        sb.append(":[");
        for (int i = 0; i < array.length - 1; i++) {
            sb.append(array[i]).append(",");
        }
        sb.append(array[array.length - 1]).append("]");
    }

    public static void printArray(String str, Object[] array) {
        StringBuilder sb = new StringBuilder();
        sb.append(str == null ? "" : str);
        sb.append(":[");
        for (int i = 0; i < array.length - 1; i++) {
            sb.append(array[i]).append(",");
        }
        sb.append(array[array.length - 1]).append("]");
    }

    /**
     * True on Froyo or later, the levels this check treats as taking a pointer argument for
     * velocity.
     */
    public static boolean supportVelocityWithParam() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }


}
