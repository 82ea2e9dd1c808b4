package api.txNative;

import com.qq.e.comm.pi.AdData;

import java.util.List;

/**
 * The answer to a native ad load.
 */
public interface LoadNativeCallBack {

    /** The loaded ads, for the caller to render. */
    void onLoaded(List<AdData> ads);

    /** No ad: the SDK's error code and message. */
    void onNo(int code, String msg);
}
