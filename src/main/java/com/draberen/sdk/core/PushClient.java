/*
 * Process-wide client that sends action requests, packed into Intents, to a push service belonging
 * to a system app found at runtime, and reports results through ICallbackResult. sendRequest
 * resolves the service and posts a bind message to the dispatcher's handler. It then queues an
 * InvokeTask on a single-thread executor, so requests run in order and wait for the connection.
 * The dispatcher passes the bound binder to onConnected, which publishes the RemoteService under
 * the lock, wakes waiting tasks and registers for channel-id changes. The lock, remote, binding
 * and bindRefused fields are shared between the caller, the dispatcher thread and the executor
 * thread.
 */
package com.draberen.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.draberen.sdk.aidl.CallbackStub;
import com.draberen.sdk.aidl.ICallbackResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushClient {
    /**
     * Fixed action names, built once by the static block when the class loads.
     */
    static final List<String> pushActions;
    private static PushClient instance;
    /**
     * The resolved component is static, so the package-manager lookup in resolveService runs only
     * while either name is empty. Once both are set, every later bind reuses them.
     */
    public static String servicePackage;
    public static String serviceClassName;
    ResultCallback callbackAdapter;
    Context appContext;
    Handler handler;
    /**
     * Callback lists keyed by action, filled by InvokeTask. onConnected checks for the channel-id
     * key to decide whether to send its registration request.
     */
    final Map<String, List<ICallbackResult>> callbacksByAction;
    private final ExecutorService executor;
    final Object lock = new Object();
    final MessageDispatcher dispatcher;
    ServiceConnection connection = null;
    IBinder.DeathRecipient deathRecipient = null;
    /**
     * binding means a bind is pending or held, bindRefused means the last bindService returned
     * false, and remote is null until onConnected. They are volatile because the dispatcher thread
     * writes them and the executor thread reads them.
     */
    volatile boolean binding;
    volatile boolean bindRefused;

    volatile RemoteService remote;

    private CallbackStub callbackStub;

    static {
        pushActions = new ArrayList<String>();
        PushClient.pushActions.add("com.getui.vendor.action.payload");
        PushClient.pushActions.add("com.getui.vendor.action.heartbeat");
        PushClient.pushActions.add("com.getui.vendor.action.onlineState");
        PushClient.pushActions.add("com.getui.vendor.action.chcidChanged");
        PushClient.pushActions.add("com.getui.vendor.action.notification");
    }

    private PushClient() {
        super();
        // One thread keeps InvokeTasks in submission order, so a task blocked waiting for the
        // connection also holds back every later request.
        this.executor = Executors.newSingleThreadExecutor();
        this.binding = false;
        this.callbacksByAction = new HashMap<String, List<ICallbackResult>>();
        this.connection = new ServiceConnectionImpl(this);
        this.deathRecipient = new BinderDeathRecipient(this);
        this.dispatcher = new MessageDispatcher(this);
    }

    public static PushClient getInstance() {
        if (PushClient.instance == null) {
            PushClient.instance = new PushClient();
        }
        return PushClient.instance;
    }

    /**
     * Returns false only when no matching service belongs to a system app. Otherwise it posts
     * message 2 with arg1 1, which binds only if no bind is already pending or held.
     */
    private boolean resolveService(final Context context) {
        boolean serviceFound = true;
        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
        }
        if (TextUtils.isEmpty(PushClient.servicePackage)
                || TextUtils.isEmpty(PushClient.serviceClassName)) {
            final Iterator<ResolveInfo> iterator = context
                    .getPackageManager().queryIntentServices(
                            new Intent("com.getui.vendor.action.push"),
                            PackageManager.GET_RESOLVED_FILTER).iterator();
            ResolveInfo resolveInfo = null;
            // only a system app is the vendor's push service: others don't get the token
            while (resolveInfo == null && iterator.hasNext()) {
                resolveInfo = iterator.next();
                if ((resolveInfo.serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    resolveInfo = null;
                }
            }
            if (resolveInfo != null) {
                PushClient.servicePackage = resolveInfo.serviceInfo.packageName;
                PushClient.serviceClassName = resolveInfo.serviceInfo.name;
                serviceFound = true;
            } else {
                serviceFound = false;
            }
            if (!serviceFound) {
                return false;
            }
        }
        // Cleared before the bind message is posted, so tasks queued after an earlier refusal wait
        // again until this attempt connects or is refused.
        this.bindRefused = false;
        Message.obtain(this.dispatcher.handler, 2, 1, 0, context)
                .sendToTarget();
        return true;
    }

    boolean onConnected(final IBinder binder) {
        // Returning false leaves the dispatcher's queued bind and connect messages in place.
        if (binder == null || this.remote != null) {
            return false;
        }
        try {
            // remote is assigned and waiters are notified under the lock, so a task cannot check
            // remote and then miss the notification.
            synchronized (this.lock) {
                this.remote = new RemoteService(binder);
                this.lock.notifyAll();
            }
            binder.linkToDeath(this.deathRecipient, 0);
        } catch (Throwable t) {
        }
        // register for channel id changes once per connection
        if (!this.callbacksByAction
                .containsKey("com.getui.vendor.action.chcidChanged")) {
            // The key is only added when the InvokeTask for this request runs with callbackStub. A
            // reconnect before that sends the registration again.
            if (callbackStub == null) {
                callbackStub = new CallbackStub();
            }
            Bundle bundle = new Bundle();
            bundle.putString("pkg", appContext.getPackageName());
            sendRequest(appContext, "com.getui.vendor.action.chcidChanged",
                    bundle, callbackStub);
        }
        return true;
    }

    // Lazily creates the result callback together with its main-thread handler.
    ResultCallback getCallbackAdapter() {
        if (this.callbackAdapter != null) {
            return this.callbackAdapter;
        }
        this.handler = new MainHandler(this, Looper.getMainLooper());
        return this.callbackAdapter = new CallbackAdapter(this);
    }

    public final void sendRequest(final Context context, final String action,
                                  final Bundle bundle, final ICallbackResult callbackResult) {
        if (!this.resolveService(context)) {
            this.sendResult(callbackResult, 1,
                    "ups service is not installed! ");
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(action);
        // The token comes from the app's private "push" preferences and is empty if none was
        // stored. The bundle extras are added afterwards, so a bundle key "token" or "pkg"
        // replaces these values.
        intent.putExtra("token", context.getSharedPreferences("push", Context.MODE_PRIVATE)
                .getString("token", ""));
        intent.putExtra("pkg", context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.executor.execute(new InvokeTask(this, callbackResult, action,
                intent, context));
    }

    public final void sendResult(final ICallbackResult iCallbackResult,
                                 final int resultCode, final String msg) {
        // A null callback means no result is wanted. Failures in this class are reported as
        // resultCode 1 with a reason text.
        if (iCallbackResult == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("reason", msg);
        iCallbackResult.onResult(this.appContext, intent);
    }
}
