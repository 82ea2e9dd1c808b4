/*
 * Names analytics event keys and forwards each event name, with a context, to the UMPostUtils
 * singleton.
 */
package com.soldano.clock.utils;

import android.content.Context;

import com.zenvivel.umlibrary.UMPostUtils;

public class DotAnalyticsOneUtils {

    public static final String DOT_BK_CLICK = "bk_click";
    public static final String DOT_AUTO_CLOSE_CLOCK = "auto_close_clock";

    public static void capture(Context context, String eventName) {
        UMPostUtils.INSTANCE.onEvent(context, eventName);
    }

}
