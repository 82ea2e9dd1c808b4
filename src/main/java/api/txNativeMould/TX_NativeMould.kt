/*
 * Loads one full-width, auto-height express native ad for a position id and forwards the SDK's
 * listener events to a LoadNativeMouldCallBack. loadNativeMould has to run first. When the ad
 * arrives, its listener destroys any view kept from an earlier load, keeps the first returned view
 * in nativeExpressView, attaches the logging media listener if the ad is a video, starts rendering
 * and hands the view to the callback. Render results arrive later through onRenderSuccess or
 * onRenderFail. nativeMouldViewDestroy releases the stored view.
 */
package api.txNativeMould

import android.content.Context
import android.util.Log

import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.pi.AdData
import com.qq.e.comm.util.AdError

class TX_NativeMould : NativeMouldAPI_TX() {
    private val TAG = "NativeMouldAPI_TX"

    /**
     * Replaced by a new request object on each loadNativeMould call.
     */
    private var nativeExpress: NativeExpressAD? = null

    /**
     * The one view this class holds. It is set in onADLoaded and destroyed both there, before it
     * is replaced, and in nativeMouldViewDestroy. Destroying it does not reset the field to null.
     */
    private var nativeExpressView: NativeExpressADView? = null

    /**
     * Only writes video lifecycle events to the log under TAG and reports nothing to the callback.
     * It is attached only to views whose bound data has pattern type 2.
     */
    private val mediaListener = object : NativeExpressMediaListener {
        override fun onVideoInit(nativeExpressADView: NativeExpressADView) {
            // Init, start, pause and complete also log the bound data's video player property. The
            // other events log just their name.
            Log.i(
                TAG, "onVideoInit: "
                        + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString()
            )
        }

        override fun onVideoLoading(nativeExpressADView: NativeExpressADView) {
            Log.i(TAG, "onVideoLoading")
        }

        override fun onVideoReady(nativeExpressADView: NativeExpressADView, duration: Long) {
            Log.i(TAG, "onVideoReady")
        }

        override fun onVideoCached(nativeExpressADView: NativeExpressADView?) {
            Log.i(TAG, "onVideoCached")
        }

        override fun onVideoStart(nativeExpressADView: NativeExpressADView) {
            Log.i(
                TAG, "onVideoStart: "
                        + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString()
            )
        }

        override fun onVideoPause(nativeExpressADView: NativeExpressADView) {
            Log.i(
                TAG, "onVideoPause: "
                        + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString()
            )
        }

        override fun onVideoComplete(nativeExpressADView: NativeExpressADView) {
            Log.i(
                TAG, "onVideoComplete: "
                        + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString()
            )
        }

        override fun onVideoError(nativeExpressADView: NativeExpressADView, adError: AdError) {
            Log.i(TAG, "onVideoError")
        }

        override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen")
        }

        override fun onVideoPageClose(nativeExpressADView: NativeExpressADView) {
            Log.i(TAG, "onVideoPageClose")
        }
    }

    override fun loadNativeMould(
        context: Context?,
        loadCount: Int,
        posId: String?,
        callBack: LoadNativeMouldCallBack?
    ) {
        // Each call builds a new NativeExpressAD. Its anonymous listener captures this call's
        // callBack, so that request's events reach that callback.
        nativeExpress = NativeExpressAD(context, ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId,
            object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {
                    // Destroys the view from an earlier load before the field is overwritten, so
                    // at most one view is held at a time.
                    if (nativeExpressView != null) {
                        nativeExpressView?.destroy()
                    }

                    // Only the first ad of the list is kept. The request below asks for one ad.
                    nativeExpressView = adList?.get(0)
                    // 2: 视频广告
                    if (nativeExpressView?.boundData?.adPatternType == 2) {
                        nativeExpressView?.setMediaListener(mediaListener)
                    }

                    // 调用 render 方法后sdk才会开始渲染广告
                    nativeExpressView?.render()
                    // The callback gets the view as soon as render() is requested, before
                    // rendering has finished. The outcome is reported later through
                    // onRenderSuccess or onRenderFail.
                    callBack?.onLoaded(nativeExpressView)
                }

                // Render and interaction events go straight to the callback, and the view argument
                // is dropped.
                override fun onRenderSuccess(adView: NativeExpressADView?) {
                    callBack?.onRenderSuccess()
                }

                override fun onRenderFail(adView: NativeExpressADView?) {
                    callBack?.onRenderFail()
                }

                override fun onADExposure(adView: NativeExpressADView?) {
                    callBack?.onExposure()
                }

                override fun onADClicked(adView: NativeExpressADView?) {
                    callBack?.onClicked()
                }

                override fun onADClosed(adView: NativeExpressADView?) {
                    callBack?.onClosed()
                }

                override fun onADLeftApplication(adView: NativeExpressADView?) {
                    callBack?.onLeftApplication()
                }

                override fun onNoAD(adError: AdError?) {
                    callBack?.onNo(adError?.errorCode!!, adError.errorMsg)
                }

                override fun onADCloseOverlay(adView: NativeExpressADView?) {
                    callBack?.onCloseOverlay()
                }

                override fun onADOpenOverlay(adView: NativeExpressADView?) {
                    callBack?.onOpenOverlay()
                }
            })

        // 小视频跟随静音设置
        nativeExpress?.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build()
        )
        // 视频播放策略设置
        nativeExpress?.setVideoPlayPolicy(1)
        // 视频最大时长
        nativeExpress?.setMaxVideoDuration(30)
        // The video options, play policy and duration limit are set before loadAD, so they apply
        // to this request. One ad is requested.
        nativeExpress?.loadAD(1)
    }

    /**
     * 调用destroy()方法以释放NativeExpressADView的资源
     */
    override fun nativeMouldViewDestroy() {
        // If no view has been stored yet, as before the first load, nothing happens. After
        // destroy, the field still refers to the destroyed view.
        if (nativeExpressView != null) {
            nativeExpressView?.destroy()
        }
    }
}
