// Stand-in for the maker's utility library (package facts of the running app).
package com.zenvivel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * Reads the app's channel, version, icon and name from the package manager.
 */
public class PackageUtils {

    private static final String TAG = "PackageUtils";

    /**
     * The UMENG_CHANNEL meta-data of the application, or "" when it is not set.
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getUmengChannel", e);
        }
        return "";
    }

    /**
     * The app's versionCode, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionCode", e);
            return 0;
        }
    }

    /**
     * The launcher icon of the given package drawn into a Bitmap, or null when it is unknown.
     */
    public static Bitmap getAppIcon(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
            if (icon instanceof BitmapDrawable) return ((BitmapDrawable) icon).getBitmap();
            int w = Math.max(1, icon.getIntrinsicWidth());
            int h = Math.max(1, icon.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, w, h);
            icon.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppIcon", e);
            return null;
        }
    }

    /**
     * The app's label.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
