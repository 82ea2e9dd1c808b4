/*
 * Runs as a JUnit test or from main. It registers a bindable service in Robolectric's package
 * manager as the handler of the push action, sends one payload request through PushClient, and
 * prints the request and the result its callback receives. The two static helpers are shared with
 * PushClientTest: installPushService must run before any request that should succeed, and
 * runMainUntil drives the main looper while the client's own threads deliver the answer.
 */
package com.draberen.sdk.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.getui.vendor.PushService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Example: installs the stand-in push service for "com.getui.vendor.action.push", sends one
 * request through PushClient and prints the result its callback receives.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    public static void main(String[] args) {
        // Going through JUnitCore lets the Robolectric runner build the Android environment the
        // test needs, which a direct call to sendRequest() would lack.
        org.junit.runner.Result result = JUnitCore.runClasses(PushExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed and 1 otherwise, so a script can check
        // it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void sendRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installPushService(app);
        List<Intent> results = new CopyOnWriteArrayList<>();
        Bundle extras = new Bundle();
        extras.putString("message", "hello");
        System.out.println("request: com.getui.vendor.action.payload " + extras);
        PushClient.getInstance().sendRequest(app, "com.getui.vendor.action.payload", extras,
                (Context context, Intent intent) -> results.add(intent));
        // The callback may run on another thread, hence the CopyOnWriteArrayList and the polling.
        // If no result comes within the helper's ten seconds, results.get(0) throws.
        runMainUntil(() -> !results.isEmpty());
        Intent result = results.get(0);
        System.out.println("result: " + result.getAction() + " resultCode="
                + result.getIntExtra("resultCode", -1) + " message="
                + result.getStringExtra("message") + " pkg=" + result.getStringExtra("pkg"));
    }

    /** Declares the stand-in as a system app's service for the push action and lets it bind. */
    static void installPushService(Application app) {
        ComponentName name = new ComponentName("com.getui.vendor", PushService.class.getName());
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // FLAG_SYSTEM is required: PushClientTest shows that a non-system app declaring the same
        // action gets resultCode 1.
        packages.addServiceIfNotPresent(name).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        packages.addIntentFilterForService(name, new IntentFilter("com.getui.vendor.action.push"));
        // The binder comes from onBind of a service Robolectric has created, so binding to this
        // name gives the client that service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                Robolectric.setupService(PushService.class).onBind(new Intent().setComponent(name)));
    }

    /** Runs the main looper until the condition holds (the client works on its own threads). */
    static void runMainUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall time. When it passes, the loop ends without error
        // and the caller's own checks then fail. Each pass runs the queued main tasks, then sleeps
        // 10 ms so other threads can post more.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
