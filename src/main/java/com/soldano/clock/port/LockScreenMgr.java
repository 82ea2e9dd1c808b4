/*
 * Tracks whether a lock-screen app opened this app to start the stopwatch, and later sends a
 * service intent back to that app. isStartTimepieceWatch sets a static flag and stores the
 * caller's package and class from intent extras. notifyLockScreenClose reads that stored package
 * and class, so it relies on an earlier successful isStartTimepieceWatch. The remaining helpers
 * ask ActivityManager whether this app's package is on top or in the foreground.
 */
package com.soldano.clock.port;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LockScreenMgr {

    /**
     * Static state shared by every caller in the process. It is cleared by notifyLockScreenClose
     * and by any non-matching intent.
     */
    private static boolean mIsOpenFromLockScreen = false;
    public static String mLockScreenAppPkgName, mLockScreenAppClassName;

    public static boolean isStartTimepieceWatch(Intent intent) {
        if (intent != null) {
            String stringExtra = intent.getStringExtra("start_action");
            // A launch that carries the stopwatch action but was reopened from recents does not
            // count as a lock-screen start.
            if ("start_timepiece".equals(stringExtra) && !fromAppLastList(intent)) {
                mLockScreenAppPkgName = intent.getStringExtra("lockscreen_pkg");
                mLockScreenAppClassName = intent.getStringExtra("lockscreen_invoke_cls");
                mIsOpenFromLockScreen = true;
            } else {
                mIsOpenFromLockScreen = false;
            }
        } else {
            mIsOpenFromLockScreen = false;
        }
        return mIsOpenFromLockScreen;
    }

    public static boolean fromAppLastList(Intent intent) {
        boolean isJustFromRecent = false;
        // The flag tested depends on API level. Lollipop and above, and below Honeycomb, test
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. Honeycomb up to Lollipop tests
        // FLAG_ACTIVITY_TASK_ON_HOME. The intent must be non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isJustFromRecent = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY ? true : false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            isJustFromRecent = (intent.getFlags() & Intent.FLAG_ACTIVITY_TASK_ON_HOME) == Intent.FLAG_ACTIVITY_TASK_ON_HOME ? true : false;
        } else {
            isJustFromRecent = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY ? true : false;
        }
        return isJustFromRecent;
    }

    public static boolean isContainFlag(Intent intent) {
        // Returns false for every intent.
        return false;
    }

    public static boolean getIsOpenFromLockScreen() {
        return mIsOpenFromLockScreen;
    }

    public static void notifyLockScreenClose(Context cxt, Intent pretIntent) {
        // Targets the stored lock-screen component and marks this app as the "toolbox" caller by
        // package name. The flag is cleared before startService, so it stays false even if the
        // start throws.
        pretIntent.setClassName(mLockScreenAppPkgName, mLockScreenAppClassName);
        pretIntent.putExtra("invoke_type", "toolbox");
        pretIntent.putExtra("toolbox_pkg", cxt.getPackageName());
        mIsOpenFromLockScreen = false;
        cxt.startService(pretIntent);
    }

    //判断已开启的Activity是否是自己的APP。
    public static boolean isMyAppInTaskTop(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. An empty list makes get(0) throw.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String packageName = context.getPackageName();
        if (packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
            return true;
        } else
            return false;
    }

    public static String getActivePackagesCompat(ActivityManager mActivityManager) {
        // Same single top-task lookup, returning the top activity's package name.
        final List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(1);
        final ActivityManager.RunningTaskInfo mostTopTask = taskList.get(0);
        return mostTopTask.topActivity.getPackageName();
    }

    public static String getActivePackages(Context context, ActivityManager mActivityManager) {
        final Set<String> activePackages = new HashSet<String>();
        final List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        // Gathers the packages of every process at foreground importance. The result is this app's
        // own package name if it is among them, otherwise "".
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        String pkgName = context.getPackageName();
        for (String packageName : activePackages) {
            if (pkgName.equals(packageName)) {
                return packageName;
            }
        }

        return "";
    }
}
