package api.txNative

import android.content.Context

import com.qq.e.ads.nativ.NativeAD

class TX_Native : NativeAPI_TX() {
    /**
     * 获取广告对象
     */
    private var native_: NativeAD? = null
    override fun loadNative(context: Context, count: Int, appId: String?, posId: String?, callBack: LoadNativeCallBack?) {
        // Application context keeps the ad from holding the caller's Activity; each call replaces
        // the previous ad object.
        native_ = NativeAD(context.applicationContext, appId, posId, TXNativeLoadNativeListener(callBack))
        native_?.loadAD(count)
    }
}
