/*
 * Defines the splash screen's presenter, view and model roles. The presenter is attached to a
 * view, gets a response, and drives the view to show an image, hand off to another SDK, or wire
 * open and download clicks. The model fetches over HTTP, reports through HttpCallBack, and keeps a
 * cached BeanResponse.
 */
package com.vallelia.news.splashlibrary.contract

import android.content.Context

import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.callback.HttpCallBack

interface SplashContract {
    abstract class BaseSplashPresenter {
        abstract fun getResponse()
        abstract fun onAttach(viewBase: BaseSplashView)
        abstract fun onDetach()
        abstract fun SDKFail()
    }

    interface BaseSplashView {
        fun showOtherSDK(flag: String)
        fun onError(msg: String)
        fun setOpenClick(url: String, index: Int, id: String)
        fun showImg(url: String, id: String)
        fun setDownloadClick(fileUrl: String, titleName: String, packageName: String, iconUrl: String, index: Int, id: String)
        fun getContext(): Context
    }

    abstract class BaseSplashModel {
        /**
         * Results arrive only through callback, so no data is ready when this call returns.
         */
        abstract fun getResponse(context: Context, url: String, channel: String, packageName: String, version: String, callback: HttpCallBack)
        abstract fun getCache(context: Context): BeanResponse?
        abstract fun saveCache(context: Context, json: String): Boolean
        abstract fun DBClose()
        abstract fun cancelRequest()
    }
}
