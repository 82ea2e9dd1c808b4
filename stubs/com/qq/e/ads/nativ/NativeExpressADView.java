// Stand-in for the GDT ad SDK (com.qq.e): the view of a loaded template ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/**
 * A template ad's view with its bound data. The stand-in never loads one.
 */
public class NativeExpressADView extends FrameLayout {

    private final AdData boundData;
    private NativeExpressMediaListener mediaListener;

    public NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }

    /**
     * The listener is only stored, so no video event ever reaches it, and render sends neither
     * onRenderSuccess nor onRenderFail.
     */
    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    /** Renders the template; there is nothing to draw without an ad service. */
    public void render() {
    }

    /** Releases the view's resources. */
    public void destroy() {
        mediaListener = null;
        removeAllViews();
    }
}
