// Stand-in for the maker's swipe-to-close library (com.fenberex.slidingclose): its
// SlidingPaneLayout, handed on to androidx's, whose PanelSlideListener
// (onPanelSlide, onPanelOpened, onPanelClosed) it inherits.
package com.fenberex.slidingclose;

import android.content.Context;

public class SlidingPaneLayout extends androidx.slidingpanelayout.widget.SlidingPaneLayout {

    public SlidingPaneLayout(Context context) {
        super(context);
    }
}
