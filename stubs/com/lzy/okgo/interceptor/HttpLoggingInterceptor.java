// Stand-in for the OkGo HTTP library (com.lzy.okgo): logs each request and response in the okhttp3 chain.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Writes request and response lines (and headers, bodies by print level) to java.util.logging.
 */
public class HttpLoggingInterceptor implements Interceptor {

    /** How much of each exchange is logged. */
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);

        log("--> " + request.method() + " " + request.url());
        if (printLevel.compareTo(Level.HEADERS) >= 0) log(request.headers().toString());
        if (printLevel == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // This stub logs every request body as UTF-8 text, where the library logs a body only
            // when it looks like plain text, so multipart or binary bodies come out garbled here.
            request.body().writeTo(buffer);
            log(buffer.readUtf8());
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000;
        log("<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + ms + "ms)");
        if (printLevel.compareTo(Level.HEADERS) >= 0) log(response.headers().toString());
        // Only the first 1 MiB is peeked and logged, and only when the body is text. The library
        // instead reads the whole body and rebuilds the response around a copy of it.
        if (printLevel == Level.BODY) log(response.peekBody(1024 * 1024).string());
        return response;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
