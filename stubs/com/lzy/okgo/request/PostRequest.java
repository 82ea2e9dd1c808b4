// Stand-in for the OkGo HTTP library (com.lzy.okgo): a POST with form or multipart params, sent by okhttp3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects the request's settings; execute sends it asynchronously and reports on the main thread.
 */
public class PostRequest<T> {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private int retryCount;
    private boolean isMultipart;
    private OkHttpClient client;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** How many times a request that failed to get a response is sent again. */
    public PostRequest<T> retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /**
     * Sends the request. A 2xx response is converted and goes to onSuccess; anything else,
     * including a failed conversion, goes to onError.
     */
    public void execute(Callback<T> callback) {
        // This stub gives each request without its own client a fresh OkHttpClient. The library
        // defaults to OkGo's shared, configured client, so interceptors, timeouts and cookies set
        // there do not apply here.
        if (client == null) client = new OkHttpClient();
        Request request = new Request.Builder().url(url).tag(tag).post(buildBody()).build();
        enqueue(request, callback, retryCount);
    }

    private RequestBody buildBody() {
        if (isMultipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.add(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    private void enqueue(final Request request, final Callback<T> callback, final int retriesLeft) {
        final Call call = client.newCall(request);
        OkGo.getInstance().addCall(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkGo.getInstance().removeCall(c);
                if (c.isCanceled()) return;
                if (retriesLeft > 0) {
                    enqueue(request, callback, retriesLeft - 1);
                } else {
                    deliver(callback, Response.<T>error(e), false);
                }
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                OkGo.getInstance().removeCall(c);
                Response<T> result;
                boolean ok = false;
                try {
                    if (raw.isSuccessful()) {
                        result = Response.success(callback.convertResponse(raw));
                        ok = true;
                    } else {
                        result = Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()));
                    }
                } catch (Throwable t) {
                    result = Response.error(t);
                } finally {
                    raw.close();
                }
                if (!c.isCanceled()) deliver(callback, result, ok);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> result, final boolean ok) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess(result);
                else callback.onError(result);
            }
        });
    }
}
