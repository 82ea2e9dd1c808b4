// Stand-in for the OkGo HTTP library (com.lzy.okgo): a callback that reads the body as text.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }

    /** Logs the failure; subclasses add their own handling. */
    @Override
    public void onError(Response<String> response) {
        Log.e("OkGo", "request failed", response.getException());
    }
}
