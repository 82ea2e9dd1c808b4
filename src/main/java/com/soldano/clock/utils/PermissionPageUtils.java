/*
 * Picks the auto-start settings page by ROM checks, holding only the Context passed in.
 */
package com.soldano.clock.utils;

import android.content.Context;

import com.soldano.clock.utils.rom.HuaWeiRomUtils;
import com.soldano.clock.utils.rom.MUIRomUtils;

/**
 * Opens the page where the user lets the app start by itself.
 */
public class PermissionPageUtils {

    private Context mContext;

    public PermissionPageUtils(Context context) {
        mContext = context;
    }

    /** The ROM's own page on MIUI and Huawei, else the app's system details page. */
    public void jumpPermissionPage() {
        // MUIRomUtils is checked first, so a device passing both checks gets that page; the app
        // details page is the fallback for all others.
        if (MUIRomUtils.isMIUI()) {
            MUIRomUtils.openMiuiAntoStartActivity(mContext);
        } else if (HuaWeiRomUtils.isHuaWeiRom()) {
            HuaWeiRomUtils.openHuaweiPermissionActivity(mContext);
        } else {
            MUIRomUtils.openAppDetails(mContext);
        }
    }
}
