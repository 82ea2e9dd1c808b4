/*
 * The ways a splash can end, reported once through one of these four calls.
 */
package com.vallelia.news.splashlibrary.callback

/**
 * The splash's result: exactly one of these is called when the splash ends.
 */
interface SplashCallBack {
    fun onSuccess()
    fun onFailed()
    fun onSkip()
    fun onClick()
}
