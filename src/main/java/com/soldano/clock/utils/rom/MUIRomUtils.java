/*
 * Tells whether the device runs MIUI and opens MIUI's auto-start settings screen. isMIUI relies on
 * getRom, which reads the MIUI version-name system property through getSystemProperty.
 * getSystemProperty turns every failure into "", so isMIUI is simply false on other ROMs.
 * openMiuiAntoStartActivity falls back to openAppDetails when the MIUI screen cannot be started,
 * and openAppDetails catches its own failure, so neither call throws.
 */
package com.soldano.clock.utils.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * MIUI detection and its auto-start settings page.
 */
public class MUIRomUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /** MIUI version name such as "V6"; "" on other ROMs. */
    public static String getRom() {
        return getSystemProperty(KEY_MIUI_VERSION_NAME);
    }

    public static boolean isMIUI() {
        return getRom().length() > 0;
    }

    /** Opens MIUI's auto-start manager, or the app's details page when it cannot be opened. */
    public static void openMiuiAntoStartActivity(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        // NEW_TASK lets this start from a context that is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openAppDetails(context);
        }
    }

    /** The system settings page of this app. */
    public static void openAppDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads a system property; "" when unset or unreadable. */
    static String getSystemProperty(String key) {
        try {
            // android.os.SystemProperties is a hidden class, so it is reached by reflection; a
            // missing class or method ends in the catch below and gives "".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // get is a static method, so invoke is called with a null receiver.
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
