/*
 * Chooses and shows the splash ad. getResponse asks the model for a remote config and, on failure
 * or a non-200 status, falls back to the cached config. setResponseIndex then picks one entry of
 * the config's data list by a rotating index kept in SPGlobalConfigMgr. handleResponse routes that
 * entry by adSupportType either to a third-party SDK through showOtherSDK or to a self-run ad
 * shown with showImg and a click handler. onAttach must run before getResponse so that mModel and
 * mView exist. SDKFail raises sdkIndex and replays the same mResponse, and onDetach cancels the
 * request, closes the model's database and resets sdkIndex.
 */
package com.vallelia.news.splashlibrary.presenter

import android.content.Context
import android.util.Log
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.utils.PackageUtils
import com.google.gson.Gson
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.callback.HttpCallBack
import com.vallelia.news.splashlibrary.contract.SplashContract.BaseSplashModel
import com.vallelia.news.splashlibrary.contract.SplashContract.BaseSplashPresenter
import com.vallelia.news.splashlibrary.contract.SplashContract.BaseSplashView
import com.vallelia.news.splashlibrary.model.BaseSplashModelImpl
import com.vallelia.news.splashlibrary.util.SPGlobalConfigMgr

/** The view's getContext() under the property name the calls below use. */
private val BaseSplashView.context: Context get() = getContext()

class BaseSplashPresenterImpl : BaseSplashPresenter() {

    // Number of SDKs that have failed in the current show, where 0 means the first pick;
    // getResponse and onDetach reset it, SDKFail raises it, and it is the position read from a
    // THREE_PARTY_SEQUENCE list.
    private var sdkIndex = 0

    private var mModel: BaseSplashModel? = null

    private var mView: BaseSplashView? = null

    // Config in use, either parsed from the network or loaded from cache; cacheResponse reuses it
    // while it is non-null, which is how SDKFail replays the same entry without another request.
    private var mResponse: BeanResponse? = null

    override fun onAttach(viewBase: BaseSplashView) {
        mView = viewBase
        // The model is created once per presenter; onDetach nulls it, so a later onAttach builds a
        // fresh one.
        if (mModel == null) {
            mModel = BaseSplashModelImpl();
        }
    }

    override fun onDetach() {
        try {
            if (mModel != null) {
                mModel!!.cancelRequest()
                mModel!!.DBClose()
                mModel = null
            }
            sdkIndex = 0
        } catch (e: Exception) {
            e.printStackTrace()
            val stackTraceElement = e.stackTrace[0]
            val hashMap = HashMap<String, String>()
            hashMap["detachError"] = "File=" + stackTraceElement.fileName + "-Line=" + stackTraceElement.lineNumber + "-Method=" + stackTraceElement.methodName
            UMPostUtils.onEventMap(mView!!.context, "flash_failed", hashMap)
        }
    }

    override fun getResponse() {
        // Each new request starts again from the first SDK.
        sdkIndex = 0
        mModel!!.getResponse(mView!!.context, "https://screen.api.splash.example:421/SupportService/GetScreenSupports?time=", PackageUtils.getUmengChannel(mView!!.context), mView!!.context.packageName
                , PackageUtils.getVersionCode(mView!!.context).toString() + "", object : HttpCallBack {
            override fun onSuccess(responseJson: String) {
                if (mView != null) {
                    if (responseJson != "") {
                        try {
                            UMPostUtils.onEvent(mView!!.context, "flash_pullsucceed")
                            val gson = Gson()
                            mResponse = gson.fromJson(responseJson, BeanResponse::class.java)
                            // Read before the status switch because the getter also stores the
                            // current version code on a first run.
                            val newUser = isNewUser
                            // Status 200 saves the raw JSON as cache and shows from it; 4022044
                            // falls back to cache for an old user and ends with onError for a new
                            // one; any other status logs "flash_pullfailed" and falls back to
                            // cache.
                            when (mResponse!!.statusCode) {
                                200 -> {
                                    mModel!!.saveCache(mView!!.context, responseJson)
                                    successResponse(mResponse!!)
                                }
                                4022044 -> if (!newUser) {
                                    // Clearing mResponse makes cacheResponse load the stored cache
                                    // instead of reusing the response just parsed.
                                    mResponse = null
                                    cacheResponse()
                                } else {
                                    mView!!.onError("AD SWITCH OFF")
                                }
                                else -> {
                                    val errorMap = HashMap<String, String>()
                                    errorMap["error"] = "Response: code:" + mResponse!!.statusCode + " msg:" + mResponse!!.errorMsg
                                    UMPostUtils.onEventMap(mView!!.context, "flash_pullfailed", errorMap)
                                    mResponse = null
                                    cacheResponse()
                                }
                            }
                        } catch (e: Exception) {
                            // Parse errors from Gson, or any exception in the branches above, also
                            // end in the cache fallback.
                            val errorMap = HashMap<String, String>()
                            errorMap["error"] = e.message.toString()
                            UMPostUtils.onEventMap(mView!!.context, "flash_pullfailed", errorMap)
                            Log.e("DOSPLASH", "JSONException:" + e.message)
                            mResponse = null
                            cacheResponse()
                        }

                    } else {
                        val errorMap = HashMap<String, String>()
                        errorMap["error"] = " ResponseJson is NULL"
                        UMPostUtils.onEventMap(mView!!.context, "flash_pullfailed", errorMap)
                        Log.e("DOSPLASH", "ResponseJson is NULL")
                        // mResponse is not cleared on this path, so a response kept from an
                        // earlier call is reused before the stored cache is read.
                        cacheResponse()
                    }
                } else {
                    mView!!.onError("onSuccess View  Is NULL")
                }
            }

            override fun onFail(errMsg: String) {
                if (mView != null) {
                    // A network failure takes the same cache fallback as a bad response.
                    val errorMap = HashMap<String, String>()
                    errorMap["error"] = errMsg
                    UMPostUtils.onEventMap(mView!!.context, "flash_pullfailed", errorMap)
                    Log.e("DOSPLASH", errMsg)
                    cacheResponse()
                } else {
                    mView!!.onError("onFail View  Is NULL")
                }
            }
        })
    }

    private fun successResponse(mResponse: BeanResponse) {
        try {
            // isCache false marks the entry as fresh, so handleResponse logs
            // "flash_pullsucceedsdk" rather than "flash_cache_sdk".
            setResponseIndex(mResponse, false)
        } catch (e: Exception) {
            e.printStackTrace()
            mView!!.onError(e.message.toString())

        }


    }

    private fun cacheResponse() {
        // Reuses mResponse when it is set, as after SDKFail; otherwise it reads the model's cache,
        // and with no model or no cache the show ends with onError("NoCache").
        if (mResponse == null && mView != null) {
            mResponse = if (mModel != null) {
                mModel!!.getCache(mView!!.context)
            } else {
                null
            }
        }
        if (mResponse != null) {
            setResponseIndex(mResponse!!, true)
        } else {
            mView!!.onError("NoCache")
        }


    }

    // With 3 entries and a stored index of 3 on a first pick, index falls back to 0; if entry 0 is
    // open, 1 is stored. A following SDKFail (sdkIndex 1) reads 1, subtracts 1 and lands on entry
    // 0 again.
    private fun setResponseIndex(mResponse: BeanResponse, isCache: Boolean) {
        val lunBoIndex: Int
        if (mResponse.data.size > 0) {
            // 轮播索引; after SDKFail (sdkIndex > 0) the entry this show picked, stored as index + 1
            lunBoIndex = SPGlobalConfigMgr.getLunBoIndex(mView!!.context)
            var index = if (sdkIndex > 0) lunBoIndex - 1 else lunBoIndex
            // 索引超出列表长度时，默认取第一个
            if (index > mResponse.data.size - 1) {
                index = 0
            }
            if (mResponse.data[index].isAdIsOpen) {
                // The stored index moves on only when the chosen entry is open, and only on the
                // first pick of a show, so SDKFail stays on the same entry.
                if (sdkIndex == 0) SPGlobalConfigMgr.setLunBoIndex(mView!!.context, index + 1)
                handleResponse(mResponse, index, sdkIndex, isCache)
            } else {
                // A closed entry does not advance the stored index, so the next show reads the
                // same index.
                mView!!.onError("AD Switch Close")
            }
        } else {
            mView!!.onError("Data Size IS 0")
        }
    }

    /**
     * IMPORTANT 其他第三方SDK初始化失败，需要降级到下一个SDK功能的接口
     */
    override fun SDKFail() {
        // Replays the current response's entry with the next SDK; the rotation index stays.
        sdkIndex++
        cacheResponse()
    }

    /**
     * 判断是否是新用户
     *
     * @return 新用户true;老用户false
     */
    private val isNewUser: Boolean
        get() {
            // 代表是新用户
            var isNew = true
            // A flag of -1 means none is stored yet: the user counts as new and the current
            // version code is saved. A stored value below the current version code marks an old
            // user (stored 5, current 7 → old), while an equal value stays new.
            val sp = SPGlobalConfigMgr.getVersionFlag(mView!!.context)
            // 默认值，判断为新用户
            if (sp == -1) {
                // 将versioncode 存储进本地
                SPGlobalConfigMgr.setVersionFlag(mView!!.context, PackageUtils.getVersionCode(mView!!.context))
            } else {
                // 存在数值，但是小于当前版本号，则认为老用户
                if (sp < PackageUtils.getVersionCode(mView!!.context)) {
                    isNew = false
                }
            }
            return isNew
        }

    /**
     * @param index 配置文件索引位置
     */
    private fun handleResponse(mResponse: BeanResponse, index: Int, sdkIndex: Int, isCache: Boolean) {
        try {
            // Routing: a sequence entry walks its SDK list by sdkIndex, a single named SDK gets
            // one try, and any other type shows the old-format self ad.
            when (mResponse.data[index].adSupportType) {
                "THREE_PARTY_SEQUENCE" -> {

                    // With sequence [A, B], sdkIndex 0 shows A, 1 shows B and 2 falls through to
                    // the new-format self ad; a value that is not a list throws
                    // ClassCastException, caught below and turned into onError.
                    var sequence = mResponse.data[index].extendDataMap["sequence"] as ArrayList<String>
                    if (sdkIndex < sequence.size) {
                        if (isCache) {
                            UMPostUtils.onEvent(mView!!.context, "flash_cache_sdk")
                        } else {
                            UMPostUtils.onEvent(mView!!.context, "flash_pullsucceedsdk")
                        }
                        mView!!.showOtherSDK(sequence[sdkIndex])
                    } else {
                        showNewSelf(mResponse, index)
                    }
                }
                "FIRST_GDT", "GDT", "KS", "TOUTIAO", "BAIDU" -> {//收到某一个具体SDK的广告时，有可能第三方SDK初始化失败，则走自运营

                    if (isCache) {
                        UMPostUtils.onEvent(mView!!.context, "flash_cache_sdk")
                    } else {
                        UMPostUtils.onEvent(mView!!.context, "flash_pullsucceedsdk")
                    }
                    // The entry names one SDK, so after its failure the self ad is shown.
                    if (sdkIndex > 0) {
                        showOldSelf(mResponse, index)
                    } else {
                        mView!!.showOtherSDK(mResponse.data[index].adSupportType!!)
                    }
                }
                else -> {
                    showOldSelf(mResponse, index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mView!!.onError(e.message.toString())
        }
    }

    /**
     * @param index 配置文件索引位置
     */
    private fun showOldSelf(mResponse: BeanResponse, index: Int) {
        // The old-format self ad reads its fields from oldSelfDataMap, and only the first six
        // characters of adVid are passed on as vid.
        val adFileProtMap = mResponse.data[index].oldSelfDataMap
        var vid = mResponse.data[index].adVid
        vid = vid!!.substring(0, 6)
        val mtImage = adFileProtMap["mtImage"]!!
        val mtUrl = adFileProtMap["mtUrl"]!!

        val mtPackageName = adFileProtMap["mtPackageName"]
        // An mtType of "OPEN" needs only the URL; any other value sets a download click, which
        // also needs mtName, mtPackageName and mtIcon.
        if (adFileProtMap["mtType"] == "OPEN") {
            mView!!.setOpenClick(mtUrl, index, vid)
        } else {
            mView!!.setDownloadClick(mtUrl, adFileProtMap["mtName"]!!, mtPackageName!!, adFileProtMap["mtIcon"]!!, index, vid)
        }
        mView!!.showImg(mtImage, vid)
    }

    /**
     * @param index 配置文件索引位置
     */
    private fun showNewSelf(mResponse: BeanResponse, index: Int) {
        // The new-format self ad reads the same fields from extendDataMap["self"] and is shown
        // once a sequence's SDKs are used up, logging "flash_ziying_show" before the image.
        val ad = mResponse.data[index].extendDataMap["self"] as Map<String, String>
        var vid = mResponse.data[index].adVid
        vid = vid!!.substring(0, 6)

        val mtImage = ad["mtImage"]
        val mtUrl = ad["mtUrl"]
        val mtPackageName = ad["mtPackageName"]
        if (ad["mtType"] == "OPEN") {
            mView!!.setOpenClick(mtUrl!!, index, vid)
        } else {
            mView!!.setDownloadClick(mtUrl!!, ad["mtName"]!!, mtPackageName!!, ad["mtIcon"]!!, index, vid)
        }
        UMPostUtils.onEvent(mView!!.context, "flash_ziying_show")
        mView!!.showImg(mtImage!!, vid)
    }
}
