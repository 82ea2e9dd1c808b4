/*
 * Drives PushClient.sendRequest through four package states, using Robolectric's package manager
 * and bind shadows. The states are no service for the push action, a non-system app declaring it,
 * a system app whose service refuses the bind, and a bindable system service. The first three must
 * each reach the callback with resultCode 1, and the last must return each request's result to the
 * callback passed with that request. PushClient is a shared singleton, and the test clears its
 * static servicePackage before installing the working service, so the next request looks the
 * service up again.
 */
package com.draberen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private static final String PAYLOAD = "com.getui.vendor.action.payload";
    private static final String HEARTBEAT = "com.getui.vendor.action.heartbeat";

    @Test
    public void resultReachesTheCallbackOfItsActionOrSaysServiceMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushClient client = PushClient.getInstance();
        List<Intent> payloads = new CopyOnWriteArrayList<>();
        List<Intent> beats = new CopyOnWriteArrayList<>();

        client.sendRequest(app, PAYLOAD, null, (Context c, Intent i) -> payloads.add(i));
        // With no service for the push action, the answer arrives before any looper runs, carrying
        // resultCode 1 and a reason.
        assertEquals(1, payloads.get(0).getIntExtra("resultCode", -1));
        assertEquals("ups service is not installed! ", payloads.get(0).getStringExtra("reason"));
        payloads.clear();

        // an ordinary app declaring the push action is not trusted with the token
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Push");
        // The ApplicationInfo is kept so the later steps can switch its system flag on and off.
        ApplicationInfo otherApp = packages.addServiceIfNotPresent(other).applicationInfo;
        packages.addIntentFilterForService(other, new IntentFilter("com.getui.vendor.action.push"));
        // An app that declares the action without FLAG_SYSTEM gets the same code-1 answer, again
        // without the looper running.
        client.sendRequest(app, PAYLOAD, null, (Context c, Intent i) -> payloads.add(i));
        assertEquals(1, payloads.get(0).getIntExtra("resultCode", -1));
        payloads.clear();

        // a push service that refuses the bind answers "not installed" instead of hanging
        otherApp.flags |= ApplicationInfo.FLAG_SYSTEM;
        // Once the app is marked system, the client tries to bind, and the shadow refuses. That
        // answer comes asynchronously, so the looper is run until it arrives.
        shadowOf(app).declareComponentUnbindable(other);
        client.sendRequest(app, PAYLOAD, null, (Context c, Intent i) -> payloads.add(i));
        PushExample.runMainUntil(() -> !payloads.isEmpty());
        assertEquals(1, payloads.get(0).getIntExtra("resultCode", -1));
        payloads.clear();
        // Undoing the flag and clearing the static choice keeps the refused service from affecting
        // the last step.
        otherApp.flags &= ~ApplicationInfo.FLAG_SYSTEM;
        PushClient.servicePackage = null;

        PushExample.installPushService(app);
        Bundle extras = new Bundle();
        extras.putString("message", "hello");
        client.sendRequest(app, PAYLOAD, extras, (Context c, Intent i) -> payloads.add(i));
        // Two requests with different actions are in flight together; the size checks below prove
        // each result reached only its own callback.
        client.sendRequest(app, HEARTBEAT, null, (Context c, Intent i) -> beats.add(i));
        PushExample.runMainUntil(() -> !payloads.isEmpty() && !beats.isEmpty());

        assertEquals(1, payloads.size());
        Intent result = payloads.get(0);
        assertEquals(PAYLOAD, result.getAction());
        assertEquals(0, result.getIntExtra("resultCode", -1));
        assertEquals("hello", result.getStringExtra("message"));
        // Besides the request's extras, the result carries the sending app's package name under
        // pkg.
        assertEquals(app.getPackageName(), result.getStringExtra("pkg"));
        assertEquals(1, beats.size());
        assertEquals(HEARTBEAT, beats.get(0).getAction());
    }
}
