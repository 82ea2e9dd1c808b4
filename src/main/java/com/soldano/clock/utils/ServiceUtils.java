/*
 * Reports whether a service with a given class name appears among the running services listed by
 * ActivityManager.
 */
package com.soldano.clock.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ServiceUtils {

    private static final String TAG = "ServiceUtils";

    private ServiceUtils() {

    }

    /**
     * 用来判断服务是否运行.
     *
     * @param context   上下文
     * @param className 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        // A null context or an empty name gives false without querying the system.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running services are returned, so a service beyond that count is not found.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(100);

        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            String name = serviceInfo.service.getClassName();
            // The match is on the exact fully qualified class name.
            if (className.equals(name)) {
                return true;
            }
        }

        return false;
    }


}
