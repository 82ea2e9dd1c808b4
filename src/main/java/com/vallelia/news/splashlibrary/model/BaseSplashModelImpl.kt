/*
 * Fetches the splash configuration over HTTP with OkGo, and saves or reads the last response JSON
 * through a CacheHelper that is created lazily. getResponse posts signed form parameters with
 * 4-second timeouts and no retry, then hands the body or an error text to HttpCallBack. getCache
 * parses the stored JSON into BeanResponse with Gson, and saveCache replaces it. All requests
 * share one tag, so cancelRequest stops any request in flight, and DBClose closes the helper.
 */
package com.vallelia.news.splashlibrary.model

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.callback.HttpCallBack
import com.vallelia.news.splashlibrary.contract.SplashContract
import com.vallelia.news.splashlibrary.util.CacheHelper
import com.vallelia.news.splashlibrary.util.Constant
import com.vallelia.news.splashlibrary.util.SignUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.Response

import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import okhttp3.OkHttpClient

class BaseSplashModelImpl : SplashContract.BaseSplashModel() {

    private val tag = "SplashResponse"
    /**
     * Created by the first getCache or saveCache call and reused after that; it stays null until
     * then, so calling DBClose earlier does nothing.
     */
    private var cacheHelper: CacheHelper? = null
    private var mVersion: String=""

    override fun saveCache(context: Context, json: String): Boolean {
        var flag = false
        try {
            if (cacheHelper == null) {
                cacheHelper = CacheHelper.getInstance(context, CacheHelper.DBNAME, null, CacheHelper.SQLVERSION)
            }
            // Any exception while storing leaves flag false, so the caller gets failure instead of
            // a crash.
            cacheHelper!!.json = json
            flag = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return flag
    }

    override fun getCache(context: Context): BeanResponse? {
        if (cacheHelper == null) {
            cacheHelper = CacheHelper.getInstance(context, CacheHelper.DBNAME, null, CacheHelper.SQLVERSION)
        }
        var beanCache: BeanResponse? = null
        try {
            val gson = Gson()
            val json = cacheHelper!!.json
            // A null stored value and a Gson parse error both give null, meaning there is no
            // usable cache.
            if (json != null) {
                beanCache = gson.fromJson<BeanResponse>(json, BeanResponse::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return beanCache
    }


    override fun getResponse(context: Context, url: String, channel: String, packageName: String, version: String, callback: HttpCallBack) {
        mVersion = version
        try {
            //超时时间设置
            val builder = OkHttpClient.Builder()
            builder.readTimeout(4, TimeUnit.SECONDS)      //读取超时时间
            builder.connectTimeout(4, TimeUnit.SECONDS)   //连接超时时间
            builder.writeTimeout(4, TimeUnit.SECONDS)     //写入超时时间
            //log 开关
            if (Constant.DEBUG) {
                Log.e("DOSPLASH", "channel:" + channel + " version:" + version + " packageName:" + packageName)
                val loggingInterceptor = HttpLoggingInterceptor("DOSPLASH")
                loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
                loggingInterceptor.setColorLevel(Level.INFO)
                builder.addInterceptor(loggingInterceptor)
            }

            val appId = "YOUR_APP_ID"
            val appKey = "YOUR_APP_KEY"
            // Seconds rather than milliseconds, for example 12345678 ms becomes 12345. The same
            // value is sent as appTime, so it matches the value the sign was built from.
            val appTime = System.currentTimeMillis() / 1000
            val appSign = SignUtil.makeSign(appId, appKey, appTime)
            // Appending the current milliseconds makes each request URL unique. NO_CACHE and
            // retryCount(0) stop a failed call from being served stale or repeated, so the
            // 4-second timeouts bound the wait.
            OkGo.post<String>(url + System.currentTimeMillis())
                .tag(tag)
                .cacheMode(CacheMode.NO_CACHE)
                .retryCount(0)
                .isMultipart(true)
                .params("appId", appId)
                .params("appSign", appSign)
                .params("appTime", appTime.toString())
                .params("channel", channel)
                .params("packageName", packageName)
                .params("version", version)
                .client(builder.build())
                .execute(object : StringCallback() {
                    // A successful response with a null body is still reported as a failure.
                    override fun onSuccess(response: Response<String>?) {
                        val body = response?.body()
                        if (body != null) {
                            callback.onSuccess(body)
                        } else {
                            callback.onFail("FaildException: response.body() is Null")
                        }
                    }

                    // Passes the request's exception text to onFail.
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        callback.onFail("FaildException:code=" + response?.exception)
                    }

                })
        } catch (e: UnsupportedEncodingException) {
            // Only encoding errors raised while building the request are caught here, and they
            // still reach onFail, so the caller gets one result.
            e.printStackTrace()
            callback.onFail("UnsupportedEncodingException:msg=" + e.message)
        }


    }

    override fun cancelRequest() {
        // Cancels every request sent under tag, including any request started by getResponse.
        OkGo.getInstance().cancelTag(tag)
    }

    override fun DBClose() {
        cacheHelper?.dbClose()
    }
}
