// Stand-in for the maker's swipe-to-close library (com.fenberex.slidingclose): its view helper.
package com.fenberex.slidingclose;

import android.view.View;

public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
