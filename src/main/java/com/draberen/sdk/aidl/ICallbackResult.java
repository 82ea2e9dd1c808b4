/*
 * Declares the single callback that each push request result reaches, along with the application
 * context for follow-up work.
 */
package com.draberen.sdk.aidl;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the results of push requests on the main thread. The Intent carries the request's
 * action and extras plus "resultCode" (0 = done) and, on failure, "reason".
 */
public interface ICallbackResult {
    void onResult(Context context, Intent intent);
}
