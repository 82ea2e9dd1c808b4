/*
 * Builds a splash screen into the builder's view group, runs a one-second countdown, and reports
 * failure, click, skip or success through the builder's callback. The presenter is attached in
 * init, and the content arrives through the view methods implemented here: showImg with a click
 * handler from setOpenClick or setDownloadClick, or showOtherSDK, which hands the screen to one of
 * several ad SDK wrappers. The countdown, the SDK listeners and the click handlers all end in
 * callBack, which stops the timer, dispatches on the state string and detaches. show must be
 * called after construction to start the request and the countdown.
 */
package com.vallelia.news.splashlibrary.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import api.download.API_DownloadMgr
import api.txSplash.Splash_API_BD
import api.txSplash.Splash_API_KS
import api.txSplash.Splash_API_TT
import api.txSplash.Splash_API_TX
import api.webview.API_WebView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.utils.NetWorkUtils
import com.zenvivel.utils.PackageUtils
import com.vallelia.news.splashlibrary.R
import com.vallelia.news.splashlibrary.contract.SplashContract
import com.vallelia.news.splashlibrary.presenter.BaseSplashPresenterImpl
import com.vallelia.news.splashlibrary.util.Constant

import java.io.File
import java.util.HashMap

class SplashView(private val splashBuilder: SplashViewBuilder) : SplashContract.BaseSplashView {

    /**
     * Milliseconds between countdown ticks.
     */
    internal val delayTime = 1000
    /**
     * Seconds left on the countdown. timerRunnable lowers it, and the SDK failure handlers read it
     * to choose between reporting to the presenter and failing outright.
     */
    internal var duration = 6
    /**
     * A Handler built with no argument binds to the constructing thread's Looper, so this view
     * must be created on a thread that has one; timer ticks and delayed click reports all run
     * there.
     */
    internal val mHandler = Handler()
    internal var presenter: BaseSplashPresenterImpl? = null
    /**
     * Outcome reported when the countdown reaches zero. It stays "SplashFail" unless showImg
     * finishes loading, which switches it to "SplashSuccess".
     */
    internal var mStateStr = "SplashFail"
    /**
     * Set by the own skip button so that SDK dismiss callbacks arriving afterwards do not also
     * report success.
     */
    internal var isSkip = false

    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(splashBuilder.activity) }
    private var target: Target<Drawable>? = null
    /**
     * Inflated on first access; the first child lookup in init triggers inflation of the whole
     * layout.
     */
    private val mSpView: View by lazy { mInflater.inflate(R.layout.splash_layout, null) }
    private val mAppIcon: ImageView by lazy { mSpView.findViewById<ImageView>(R.id.bottom_appIcon) }
    private val mGGImg: ImageView by lazy { mSpView.findViewById<ImageView>(R.id.GGImg) }
    private val mIdoImg: ImageView by lazy { mSpView.findViewById<ImageView>(R.id.idoImg) }
    private val mAppName: TextView by lazy { mSpView.findViewById<TextView>(R.id.bottom_appName) }
    internal val mSkipBtn: TextView by lazy { mSpView.findViewById<TextView>(R.id.skipText) }
    private val mBottomLayout: LinearLayout by lazy { mSpView.findViewById<LinearLayout>(R.id.bottomLayout) }
    internal val mOtherLayout: ViewGroup by lazy { mSpView.findViewById<ViewGroup>(R.id.otherLayout) }


    // Counts down once per delayTime and finishes the splash with the current state at zero.
    private val timerRunnable = object : Runnable {

        // With the defaults, show posts the first run at 0 ms, which lowers 6 to 5. Later runs at
        // 1 s steps reach 0 at 5 s, and the run at 6 s sees 0 and reports mStateStr, so the splash
        // lasts about six seconds unless something ends it earlier.
        override fun run() {
            if (duration == 0) {
                callBack(mStateStr)
                return
            }
            duration--
            setDuration(duration)
            mHandler.postDelayed(this, delayTime.toLong())
        }
    }

    private fun setDuration(duration: Int) {
        this.duration = duration
        // The skip label carries the remaining seconds, for example "跳过 3" with three seconds
        // left.
        mSkipBtn.text = String.format("跳过 %d", duration)
    }

    /**
     * Kotlin runs property initializers and init in declaration order, so presenter is still null
     * here and each lazy view resolves on its first use inside this block.
     */
    init {
        if (presenter == null) presenter = BaseSplashPresenterImpl()
        mAppIcon.setImageBitmap(PackageUtils.getAppIcon(getContext(), getContext().packageName))
        mAppName.text = PackageUtils.getAppName(getContext())
        // When isShowIcon is false, idoImg is hidden and the app name is shown; otherwise only
        // idoImg's visibility changes.
        if (!splashBuilder.isShowIcon) {
            mIdoImg.visibility = View.GONE
            mAppName.visibility = View.VISIBLE
        } else mIdoImg.visibility = View.VISIBLE

        setSkipBtn()

        // Attached before the view joins the hierarchy; show later relies on presenter being
        // non-null.
        presenter?.onAttach(this)

        val viewGroup: ViewGroup = splashBuilder.viewGroup
        // mSpView was inflated with a null parent, so addView gives it the group's default layout
        // params.
        viewGroup.addView(mSpView)

    }

    /**
     * Skipping ends the splash at once with "SplashSkip". showImg calls this again, which only
     * replaces the same listener.
     */
    private fun setSkipBtn() {
        mSkipBtn.setOnClickListener { _ ->
            isSkip = true
            UMPostUtils.onEvent(getContext(), "flash_skip")
            callBack("SplashSkip")
        }
    }

    /**
     * Single exit point. The timer is removed before dispatch so the countdown cannot report a
     * second outcome, then detach clears everything else. A string outside the four cases invokes
     * no callback but still detaches.
     */
    internal fun callBack(msg: String) {
        mHandler.removeCallbacks(timerRunnable)
        when (msg) {
            "SplashFail" -> splashBuilder.callBack.onFailed()
            "SplashClick" -> splashBuilder.callBack.onClick()
            "SplashSkip" -> splashBuilder.callBack.onSkip()
            "SplashSuccess" -> splashBuilder.callBack.onSuccess()
        }
        detach()
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on mHandler, including
     * "SplashClick" reports still waiting out their 500 ms delay.
     */
    private fun detach() {
        try {
            presenter?.onDetach()
            mHandler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception while detaching is sent to analytics as the file, line and method of
            // its top stack frame, for example "File=X.kt-Line=12-Method=onDetach".
            val st = e.stackTrace[0]
            val map = HashMap<String, String>()
            map["detachError"] = "File=" + st.fileName + "-Line=" + st.lineNumber + "-Method=" + st.methodName
            UMPostUtils.onEventMap(getContext(), "flash_failed", map)
        }
    }

    /**
     * Without a network connection the splash fails at once, and neither the presenter request nor
     * the countdown is started.
     */
    fun show() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            UMPostUtils.onEvent(getContext(), "flash_start")
            presenter!!.getResponse()
            // The countdown starts alongside the request, so a slow response still ends the splash
            // when duration runs out.
            mHandler.post(timerRunnable)
        } else {
            UMPostUtils.onEvent(getContext(), "no_internet")
            Log.e("DOSPLASH", "No NetWork")
            callBack("SplashFail")
        }
    }

    /**
     * Each flag loads one SDK wrapper. A missing wrapper instance is reported to the presenter as
     * an SDK failure, and an unknown flag does nothing, leaving the countdown to end the splash.
     */
    override fun showOtherSDK(flag: String) {
        // Shared by the chosen branch's listener: after a click, the later dismiss or time-over
        // callback does not report success.
        var isClick = false
        when (flag) {
            "TOUTIAO" -> {
                val api = Splash_API_TT.getInstance()
                if (api != null) {
                    api.LoadSplash(splashBuilder.activity, splashBuilder.ttAppId, splashBuilder.ttNativePosID, Constant.DEBUG, object : Splash_API_TT.SplashListener {

                        override fun onError(code: Int, message: String?) {
                            Log.e("DOSPLASH", "JRTTError:$code $message")
                            val map = HashMap<String, String>()
                            map["error"] = "$code:$message"
                            UMPostUtils.onEventMap(getContext(), "jrtt_pullfaild", map)
                            // With two or more seconds left, the failure goes to the presenter;
                            // with fewer, for example duration 1, the splash fails through
                            // onError. The this@SplashView qualifier is needed because the
                            // listener declares its own onError.
                            if (duration >= 2) presenter?.SDKFail()
                            else this@SplashView.onError("JRTTFail Time is less than 2 seconds")
                        }

                        override fun onSkip() {
                            UMPostUtils.onEvent(getContext(), "jrtt_skip")
                            callBack("SplashSkip")
                        }

                        override fun onTimeOver() {
                            if (!isClick && !isSkip) callBack("SplashSuccess")
                        }

                        // Once the ad view arrives, the countdown and the own skip button are
                        // dropped. The end then comes from the listener's skip, time-over, click
                        // or timeout callbacks.
                        override fun onLoaged(view: View?) {
                            UMPostUtils.onEvent(getContext(), "jrtt_pullsucceed")
                            mSkipBtn.visibility = View.GONE
                            mHandler.removeCallbacks(timerRunnable)
                            setBottomLayout()
                            mOtherLayout.removeAllViews()
                            mOtherLayout.addView(view)
                        }

                        override fun onClicked(view: View?, type: Int) {
                            UMPostUtils.onEvent(getContext(), "jrtt_click")
                            isClick = true
                            // The click outcome is reported 500 ms later through mHandler rather
                            // than immediately.
                            mHandler.postDelayed({ callBack("SplashClick") }, 500)
                        }

                        override fun onShow(view: View?, type: Int) {
                            UMPostUtils.onEvent(getContext(), "jrtt_show")
                        }

                        override fun onTimeout() {
                            UMPostUtils.onEvent(getContext(), "jrtt_timeout")
                            this@SplashView.onError("jrtt_timeout")
                        }
                    })
                } else {
                    Log.e("DOSPLASH", "No JRTT SDK")
                    presenter?.SDKFail()
                }
            }
            "BAIDU" -> {
                val api = Splash_API_BD.getInstance()
                if (api != null) {
                    // Unlike the TOUTIAO branch, the container is passed in and the wrapper places
                    // the ad itself.
                    api.LoadSplash(splashBuilder.activity, mOtherLayout, splashBuilder.bdAppId, splashBuilder.bdNativePosID, object : Splash_API_BD.SplashListener {

                        override fun onFailed(msg: String?) {
                            val map = HashMap<String, String>()
                            map["error"] = msg.toString()
                            UMPostUtils.onEventMap(getContext(), "bd_pullfailed", map)
                            // Same two-second rule as the TOUTIAO branch.
                            if (duration >= 2) presenter?.SDKFail()
                            else onError("BDFail Time is less than 2 seconds")
                        }

                        override fun onPresent() {
                            UMPostUtils.onEvent(getContext(), "bd_pullsucceed")
                            mHandler.removeCallbacks(timerRunnable)
                            setBottomLayout()
                        }

                        override fun onDismissed() {
                            if (!isClick && !isSkip) callBack("SplashSuccess")
                        }

                        override fun onClick() {
                            isClick = true
                            UMPostUtils.onEvent(getContext(), "bd_click")
                            mHandler.postDelayed({ callBack("SplashClick") }, 500)
                        }

                        override fun onLpClosed() {}
                    })
                } else {
                    presenter?.SDKFail()
                }
            }
            "KS" -> {
                val api = Splash_API_KS.getInstance()
                if (api != null) {
                    // This wrapper hides the own skip button once loaded and stops the countdown
                    // when presented; the outcome then comes from skip, click or dismiss.
                    api.loadSplashKS(splashBuilder.activity, mOtherLayout, splashBuilder.ksNativePosID, object : Splash_API_KS.SplashListener {

                        override fun onFailed(code: Int, msg: String) {
                            Log.e("DOSPLASH", "KSError:$code $msg")
                            val map = HashMap<String, String>()
                            map["error"] = "$code:$msg"
                            UMPostUtils.onEventMap(getContext(), "ks_pullfailed", map)
                            if (duration >= 2) presenter?.SDKFail()
                            else onError("KSFail Time is less than 2 seconds")
                        }

                        override fun onSkipped() {
                            callBack("SplashSkip")
                        }

                        override fun onPresent() {
                            UMPostUtils.onEvent(getContext(), "ks_show")
                            mHandler.removeCallbacks(timerRunnable)
                            setBottomLayout()
                        }

                        override fun onDismissed() {
                            if (!isClick && !isSkip) callBack("SplashSuccess")
                        }

                        override fun onClick() {
                            isClick = true
                            UMPostUtils.onEvent(getContext(), "ks_click")
                            mHandler.postDelayed({ callBack("SplashClick") }, 500)
                        }

                        override fun onLoaded() {
                            mSkipBtn.visibility = View.GONE
                            UMPostUtils.onEvent(getContext(), "ks_pullsucceed")
                        }
                    })
                } else {
                    presenter?.SDKFail()
                }
            }
            "FIRST_GDT", "GDT" -> {
                val api = Splash_API_TX.getInstance()
                if (api != null) {
                    // This wrapper also receives mSkipBtn, which is made visible again when the ad
                    // is presented.
                    api.SplashTx(splashBuilder.activity, mOtherLayout, mSkipBtn, splashBuilder.txNativePosID, object : Splash_API_TX.SplashListener {

                        override fun onDismissed() {
                            UMPostUtils.onEvent(getContext(), "gdt_show")
                            if (!isClick && !isSkip) callBack("SplashSuccess")
                        }

                        override fun onFailed(code: String, msg: String) {
                            Log.e("DOSPLASH", "GDTFail:$code:$msg")
                            val map = HashMap<String, String>()
                            map["error"] = "$code:$msg"
                            UMPostUtils.onEventMap(getContext(), "gdt_pullfailed", map)
                            // Same two-second rule as the other branches.
                            if (duration >= 2) presenter?.SDKFail()
                            else onError("GdtFail Time is less than 2 seconds")
                        }

                        override fun onPresent() {
                            mHandler.removeCallbacks(timerRunnable)
                            mSkipBtn.visibility = View.VISIBLE
                            setBottomLayout()
                        }

                        override fun onClick() {
                            isClick = true
                            UMPostUtils.onEvent(getContext(), "gdt_click")
                            mHandler.postDelayed({ callBack("SplashClick") }, 500)
                        }

                        override fun onLoaded() {
                            UMPostUtils.onEvent(getContext(), "gdt_pullsucceed")
                        }
                    })
                } else {
                    Log.e("DOSPLASH", "No GDT SDK")
                    presenter?.SDKFail()
                }
            }
        }
    }

    override fun getContext(): Context {
        // Throws if the builder's activity is null. It returns the application context, which
        // outlives the activity.
        return splashBuilder.activity!!.applicationContext
    }

    /**
     * Glide loads url into mGGImg. Both listener methods return false, so Glide keeps its default
     * handling and places the image. A failed load ends the splash at once, while a successful one
     * only marks the state and leaves the countdown to end it. The id goes out with the show
     * event.
     */
    override fun showImg(url: String, id: String) {
        val imgBuilder = Glide.with(getContext()).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                Log.e("DOSPLASH", getContext().getString(R.string.loadimgerror))
                onError("flash_ziying_failed")
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                mSkipBtn.visibility = View.VISIBLE
                mIdoImg.visibility = View.GONE
                setSkipBtn()
                setBottomLayout()
                val map = HashMap<String, String>()
                map["AdId"] = id
                UMPostUtils.onEventMap(getContext(), "flash_show", map)
                try {
                    // Animated images play only once.
                    if (resource != null && resource !is BitmapDrawable) {
                        // Any exception from this cast or from setting the loop count is printed,
                        // and the image stays shown.
                        val gifDrawable = resource as GifDrawable?
                        gifDrawable?.setLoopCount(1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // From here on, the countdown reports success instead of failure when it reaches
                // zero.
                mStateStr = "SplashSuccess"
                return false
            }
        })
        target = imgBuilder.into(mGGImg)

    }

    internal fun setBottomLayout() {
        // Full-screen mode hides the bottom strip; otherwise nothing changes, and nothing here
        // shows the strip again.
        if (splashBuilder.isFullShow) mBottomLayout.visibility = View.GONE
    }

    /**
     * Registers the image click. The splash is reported as clicked first, then the APK is queued
     * in the download manager, or fileUrl is opened in a browser when no manager instance exists.
     */
    override fun setDownloadClick(fileUrl: String, titleName: String, packageName: String, iconUrl: String, index: Int, id: String) {
        mGGImg.setOnClickListener {
            val map = HashMap<String, String>()
            // The analytics key is the index as text and the value is the ad id; index 2 with id
            // "a1" sends {"2": "a1"}.
            map[index.toString()] = id
            UMPostUtils.onEventMap(getContext(), "flash_click", map)
            callBack("SplashClick")
            if (API_DownloadMgr.getInstance() != null) {
                val dir: String = Environment.getExternalStorageDirectory().toString() + File.separator + "IBOX/download/"
                val file = File(dir)
                // Missing download directories are created before the file path is built.
                if (!file.exists()) file.mkdirs()
                // The name is the last path part of packageName plus epoch seconds;
                // "com.example.app" at second 12345 gives "com.example.app_12345.apk".
                val filePath = dir + File(packageName).name + "_" + (System.currentTimeMillis() / 1000).toString() + ".apk"
                API_DownloadMgr.getInstance().addNewDownload(fileUrl, titleName, filePath, packageName, iconUrl, true, null, API_DownloadMgr.DL_TYPE.Flash, splashBuilder.activity)
            } else NetWorkUtils.startBrowserByRI(splashBuilder.activity, fileUrl)
        }
    }

    /**
     * Reports the click the same way as setDownloadClick, then opens url in the in-app web view if
     * an instance exists, otherwise in a browser.
     */
    override fun setOpenClick(url: String, index: Int, id: String) {
        mGGImg.setOnClickListener {
            val map = HashMap<String, String>()
            map[index.toString()] = id
            UMPostUtils.onEventMap(getContext(), "flash_click", map)
            callBack("SplashClick")
            if (API_WebView.getInstance() != null) API_WebView.getInstance().startWebViewActivity(splashBuilder.activity, url)
            else NetWorkUtils.startBrowserByRI(splashBuilder.activity, url)
        }
    }

    /**
     * Shared failure path for image load errors, SDK timeouts and late SDK failures: logs the
     * message, sends it under "error" to analytics and ends with "SplashFail".
     */
    override fun onError(msg: String) {
        Log.e("DOSPLASH", msg)
        val map = HashMap<String, String>()
        map["error"] = msg
        UMPostUtils.onEventMap(getContext(), "flash_failed", map)
        callBack("SplashFail")
    }
}
