/*
 * Runs the app under Robolectric with its own back stack. stack holds the activity controllers,
 * and requestCodes, pushed and popped in step with it, holds the code each activity was started
 * with, where -1 means no result is wanted. main passes its arguments through the start.taps
 * property because JUnitCore gives the test no arguments. After the launch and after every tap,
 * settle runs the looper and moves between activities. services is filled first by
 * bindableServices and then reused by runStartedServices, so a bound service also receives its
 * starts.
 */
package com.soldano.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldano.clock.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * Starts the app the way a launcher does, with Robolectric as the Android host: launches
 * SplashActivity, runs the main looper, follows the activities the app starts (handing results
 * back), taps the views named on the command line (by id name, or by their text), answers a
 * permission prompt with "allow" or "deny", then prints the texts of the screen it ends on and
 * writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    public static void main(String[] args) {
        System.setProperty("start.taps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The host's media framework: every sound the app plays lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Bindings are registered before the first activity is created, so a bind made in its
        // onCreate already finds its service.
        bindableServices();
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        // -1 keeps the two deques the same size; a negative code never receives a result.
        requestCodes.push(-1);
        settle();
        // Taps are split on whitespace. An empty property yields one empty string, which the check
        // below skips.
        for (String tap : System.getProperty("start.taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) continue;
            System.out.println("> " + tap + (act(tap) ? "" : "  (nothing to tap)"));
            settle();
        }
        Activity top = stack.peek().get();
        // A showing dialog covers the activity, so its window is the one printed and drawn.
        View screen = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : top.getWindow().getDecorView();
        System.out.println("Screen: " + top.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        for (String text : texts) System.out.println("  " + text);
        // A view that was never laid out has width or height 0, which createBitmap rejects;
        // Math.max(1, ...) avoids that.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bmp));
        // start.png can redirect the picture. Its directory must already exist, or
        // FileOutputStream throws.
        String png = System.getProperty("start.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }

    /** Runs the looper for a few seconds of app time, following started and finished activities. */
    private void settle() throws Exception {
        // Runs up to 40 rounds of 250 ms of looper time, 10 s in all. Any change of activity sets
        // i to 0, so the window starts again after each move. The 20 ms sleep gives the app's own
        // threads time to post their work.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            runStartedServices();
            ActivityController<? extends Activity> topController = stack.peek();
            Activity top = topController.get();
            // Only the top activity's starts are checked, and reading one consumes it, so each
            // start is handled once.
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null) {
                Intent next = started.intent;
                Class<? extends Activity> cls = appScreen(next);
                // An intent with no component, or one whose class is not on the classpath, leads
                // outside the app. It is reported and dropped, and the current screen stays on
                // top.
                if (cls == null) {
                    System.out.println(PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())
                            ? "  (permission prompt: allow or deny)" : "  (leaves the app: " + next + ")");
                    continue;
                }
                // An activity that finished while starting the next one is closed and replaced
                // instead of kept beneath it.
                if (top.isFinishing()) {
                    stack.pop();
                    requestCodes.pop();
                    topController.pause().stop().destroy();
                }
                // setup runs create, start, postCreate, resume and visible, so the new screen is
                // showing before the next round.
                stack.push(Robolectric.buildActivity(cls, next).setup());
                requestCodes.push(started.requestCode);
                i = 0;
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop();
                int requestCode = requestCodes.pop();
                ShadowActivity done = shadowOf(top);
                topController.pause().stop().destroy();
                if (requestCode >= 0) {
                    shadowOf(stack.peek().get()).receiveResult(new Intent(top, top.getClass()), done.getResultCode(), done.getResultIntent());
                }
                stack.peek().resume();
                i = 0;
            } else if (top.isFinishing()) {
                return;
            }
        }
    }

    /** As Android creates a service on bindService: each declared service that can be bound gets bound. */
    private void bindableServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_SERVICES lists the services the package declares. Each one is created once so its
        // onBind can be asked for a binder.
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
            ServiceController<? extends Service> service = Robolectric.buildService(cls).create();
            Intent intent = new Intent(app, cls);
            IBinder binder = service.get().onBind(intent);
            if (binder != null) {
                // A service that returns a binder is kept in services, so a later startService
                // reaches the same instance; one that returns null is destroyed at once.
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
                services.put(cls.getName(), service);
            } else {
                service.destroy();
            }
        }
    }

    /** As Android runs startService: creates the service once and hands it each start. */
    private void runStartedServices() throws Exception {
        Intent intent;
        // Drains, in order, every startService call queued since the last round.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // A service not yet created is built with its first start intent and kept, so
                // later starts reuse it.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            // The start id passed is the number of services known so far, not a count of this
            // service's starts.
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /**
     * Returns the activity class an intent names, or null for an implicit intent or an unknown
     * class; settle treats null as leaving the app.
     */
    private static Class<? extends Activity> appScreen(Intent intent) {
        try {
            return intent.getComponent() == null ? null
                    : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Taps one view, or answers the pending permission prompt. */
    private boolean act(String tap) {
        Activity top = stack.peek().get();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (("allow".equals(tap) || "deny".equals(tap)) && request != null) {
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, "allow".equals(tap) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Granting in the application shadow as well makes later permission checks agree with
            // "allow"; "deny" only reports the denial to the activity.
            if ("allow".equals(tap)) shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        // The tap is first read as a view id name in the app's package. getIdentifier returns 0
        // for an unknown name, and then the visible texts are searched instead.
        int id = top.getResources().getIdentifier(tap, "id", top.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) view = findByText(root, tap);
        // Returns false, printed as nothing to tap, when no view matched or the view has no click
        // listener.
        return view != null && view.performClick();
    }

    private static View findByText(View view, String text) {
        // Spaces in a view's text become underscores and case is ignored, so a button reading "Add
        // city" is tapped with add_city. The first match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.equalsIgnoreCase(((TextView) view).getText().toString().replace(' ', '_'))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so the walk stops there; empty texts are left
        // out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
