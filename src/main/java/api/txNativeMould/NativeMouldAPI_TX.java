package api.txNativeMould;

import android.content.Context;

/**
 * Base of the GDT template (express) ad module; the program's implementation is
 * api.txNativeMould.TX_NativeMould.
 */
public abstract class NativeMouldAPI_TX {

    /** Loads a template ad; its view and events go to callBack. */
    public abstract void loadNativeMould(Context context, int loadCount, String posId, LoadNativeMouldCallBack callBack);

    /** Releases the last loaded ad view. */
    public abstract void nativeMouldViewDestroy();
}
