// Stand-in for the OkGo HTTP library (com.lzy.okgo): what a request reports to.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Converts the raw response on the network thread; the result arrives on the main thread.
 */
public interface Callback<T> {

    /**
     * The library's interface also has onStart, onFinish, cache and progress callbacks; this one
     * has only three.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
