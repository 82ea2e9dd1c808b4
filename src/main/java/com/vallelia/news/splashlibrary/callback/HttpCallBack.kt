/*
 * Receives either the raw response body string or an error message.
 */
package com.vallelia.news.splashlibrary.callback

interface HttpCallBack {
     fun onSuccess(responseJson: String)
     fun onFail(errMsg: String)
}
