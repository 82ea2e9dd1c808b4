/*
 * Declares the events a template ad reports to its caller: the loaded view, then rendering,
 * exposure, clicks, leaving the app, closing and overlay changes.
 */
package api.txNativeMould;

import android.view.View;

/**
 * Template ad events.
 */
public interface LoadNativeMouldCallBack {

    /** The ad view, for the caller to add to its layout; rendering finishes later. */
    void onLoaded(View view);

    void onRenderSuccess();

    void onRenderFail();

    void onExposure();

    void onClicked();

    void onClosed();

    void onLeftApplication();

    /** No ad: the SDK's error code and message. */
    void onNo(int code, String msg);

    void onCloseOverlay();

    void onOpenOverlay();
}
