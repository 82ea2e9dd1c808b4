/*
 * Detects the ROM by manufacturer name or a non-empty ro.build.version.emui property, and opens
 * the system manager package's launch activity, falling back to MUIRomUtils.openAppDetails.
 */
package com.soldano.clock.utils.rom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Huawei (EMUI) detection and its phone-manager page.
 */
public class HuaWeiRomUtils {

    public static boolean isHuaWeiRom() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                || MUIRomUtils.getSystemProperty("ro.build.version.emui").length() > 0;
    }

    /** Opens Huawei's phone manager, or the app's details page when it is not there. */
    public static void openHuaweiPermissionActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
        // A null launch intent means the package is not installed or has no launcher entry.
        if (intent == null) {
            MUIRomUtils.openAppDetails(context);
            return;
        }
        // NEW_TASK lets a context that is not an Activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MUIRomUtils.openAppDetails(context);
        }
    }
}
