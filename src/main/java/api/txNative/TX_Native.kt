/*
 * Creates a NativeAD on the application context with the given app and position ids, wrapping the
 * callback in a listener, then requests count ads.
 */
package api.txNative

import android.content.Context

import com.qq.e.ads.nativ.NativeAD

class TX_Native : NativeAPI_TX() {
    /**
     * 获取广告对象
     */
    private var nativeAD: NativeAD? = null
    override fun loadNative(context: Context, count: Int, appId: String?, posId: String?, callBack: LoadNativeCallBack?) {
        nativeAD = NativeAD(context.applicationContext, appId, posId, TXNativeLoadNativeListener(callBack))
        nativeAD?.loadAD(count)
    }
}
