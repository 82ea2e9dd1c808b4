/*
 * Opens an app's store page, choosing the link by the UMENG_CHANNEL meta-data value in the
 * manifest. The channel "googleplay" gets the Play Store web link, and any other value, or none,
 * gets a generic market link.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 打开应用市场
 */
public class APPPlayUtil {
    public static final boolean IS_GOOGLE_VERSION = false;
    /**
     * 跳转应用商店
     */
    public static void jump2Market(final Context context, final String pkg) {
        // A missing key gives null here, which falls through to appMarket.
        String info = getAppMetaData(context, "UMENG_CHANNEL");

        if("googleplay".equals(info)){
            googleMarket(context,pkg);
        }else{
            appMarket(context,pkg);
        }
    }

    /**
     * 获取Manifest内的MetaData信息
     */
    public static String getAppMetaData(final Context ctx, final String key) {
        // Returns null for a null context, an empty key, a missing meta-data bundle or an unknown
        // package; a non-string value under the key also gives null, as Bundle.getString does.
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            final PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    final Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        resultData = metaData.getString(key);
                    }
                }

            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }




    public static void appMarket(final Context context, final String pkg) {
        final Uri uri = Uri.parse("market://details?id=" + pkg);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
            return;
        } catch (final Exception e2) {
        }
    }

    /**
     * Unlike appMarket, a failure to start the activity reaches the caller.
     */
    public static void googleMarket(final Context context, final String packageName) {
        // 跳转到 应用市场详情页
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
}
