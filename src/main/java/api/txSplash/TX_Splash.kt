/*
 * Shows a splash ad through SplashAD from the com.qq.e SDK and passes its load, present, click,
 * dismiss and failure events on to an optional Splash_API_TX.SplashListener. The given TextView
 * acts as the skip button, and its text is rewritten with the remaining seconds on every tick.
 */
package api.txSplash

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView

import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class TX_Splash : Splash_API_TX() {

    // 跳过按钮的倒计时文字
    private val SKIP_TEXT = "跳过 %d"

    override fun SplashTx(context: Context?, view: ViewGroup, skipBtn: TextView, adposid: String, listener: Splash_API_TX.SplashListener?) {
        // The context must be an Activity or null, since any other Context makes this cast throw
        // ClassCastException.
        val splashAD = SplashAD(context as Activity?, skipBtn, adposid, object : SplashADListener {
            override fun onADLoaded(expireTimestamp: Long) {
                listener?.onLoaded() //广告完成加载
            }

            override fun onADDismissed() {
                listener?.onDismissed() //广告关闭
            }

            override fun onADPresent() {
                listener?.onPresent() //广告展示
            }

            override fun onNoAD(error: AdError?) {
                Log.e("TX","NOAD:${error?.errorMsg}")
                listener?.onFailed(error?.errorCode.toString(), error?.errorMsg) // 广告加载失败
            }

            override fun onADClicked() {
                listener?.onClick() //点击了广告
            }
            override fun onADTick(millisUntilFinished: Long) {
                // Rounds remaining milliseconds to whole seconds, for example 2600 ms becomes 3
                // and shows as "跳过 3".
                skipBtn.text = String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f))
            }

            override fun onADExposure() {
            }
        }, 5000)
        splashAD.fetchAndShowIn(view)
    }

}
