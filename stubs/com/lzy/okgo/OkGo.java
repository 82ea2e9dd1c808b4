// Stand-in for the OkGo HTTP library (com.lzy.okgo): entry point; requests run on okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Builds requests and keeps the running calls so they can be cancelled by tag.
 */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    /**
     * Only calls sent by this stub's PostRequest are tracked here, whereas the library's cancelTag
     * searches the queued and running calls of its OkHttp client's dispatcher.
     */
    private final List<Call> calls = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public synchronized void addCall(Call call) {
        calls.add(call);
    }

    public synchronized void removeCall(Call call) {
        calls.remove(call);
    }

    /** Cancels every running request whose tag equals tag; a cancelled request reports nothing. */
    public synchronized void cancelTag(Object tag) {
        for (Call call : new ArrayList<>(calls)) {
            Object callTag = call.request().tag();
            if (tag != null && tag.equals(callTag)) {
                call.cancel();
                calls.remove(call);
            }
        }
    }
}
