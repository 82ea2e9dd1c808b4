/*
 * Checks connectivity through ConnectivityManager's active network.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** True when an active network is connected. */
    public static boolean isNetworkAvaialble(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline instead of throwing.
        if (connect == null)
            return false;
        NetworkInfo info = connect.getActiveNetworkInfo();
        // No active network gives null, also treated as offline.
        return info != null && info.isConnected();
    }
}
