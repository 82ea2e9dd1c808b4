/*
 * Stores a new push token. Only a result with resultCode 0 and a non-empty token is written, so a
 * failed result never overwrites a stored token.
 */
package com.draberen.sdk.aidl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The channel-id-changed callback PushClient registers once it is connected: keeps the token the
 * push service reports in the "push" preferences, where every later request reads it.
 */
public class CallbackStub implements ICallbackResult {

    @Override
    public void onResult(Context context, Intent intent) {
        final String token = intent.getStringExtra("token");
        // A missing resultCode defaults to 1, which counts as a failure.
        if (intent.getIntExtra("resultCode", 1) == 0 && !TextUtils.isEmpty(token)) {
            context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("token", token).apply();
        }
    }
}
