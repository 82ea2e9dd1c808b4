package api.txNative;

import android.content.Context;

/**
 * Base of the GDT native (self-rendered) ad module; the program's implementation is api.txNative.TX_Native.
 */
public abstract class NativeAPI_TX {

    /** Loads up to count native ads; the answer goes to callBack. */
    public abstract void loadNative(Context context, int count, String appId, String posId, LoadNativeCallBack callBack);
}
