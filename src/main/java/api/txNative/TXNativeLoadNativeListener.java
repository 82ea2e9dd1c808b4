/*
 * Adapts the ad SDK's native load listener to LoadNativeCallBack, turning the SDK's error object
 * into a plain code and message.
 */
package api.txNative;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Forwards the ad SDK's native ad answers to a LoadNativeCallBack (none when it is null).
 */
public class TXNativeLoadNativeListener implements NativeAD.NativeAdListener {

    private final LoadNativeCallBack callBack;

    public TXNativeLoadNativeListener(LoadNativeCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onADLoaded(List<AdData> ads) {
        // A null callBack drops the answer instead of failing.
        if (callBack != null) callBack.onLoaded(ads);
    }

    @Override
    public void onNoAD(AdError error) {
        // The AdError is unpacked here, so callers never depend on the SDK's error type.
        if (callBack != null) callBack.onNo(error.getErrorCode(), error.getErrorMsg());
    }
}
