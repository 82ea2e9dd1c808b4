package com.talravan.daemonguard;

/**
 * Stand-in for the native watcher process that guards the app's service (not rebuilt). It keeps
 * the state of its lifecycle (init, monitor created, connected) and starts no process.
 */
public class DaemonWatcher {

    private static DaemonWatcher instance;

    private int sdkInt;
    private String packageName;
    private String serviceName;
    private boolean initialised;
    private boolean monitorCreated;
    private boolean connected;

    public static synchronized DaemonWatcher getInstance() {
        if (instance == null) {
            instance = new DaemonWatcher();
        }
        return instance;
    }

    /** Keeps what the watcher would need to restart the service; true once set. */
    public synchronized boolean init(int sdkInt, String packageName, String serviceName) {
        this.sdkInt = sdkInt;
        this.packageName = packageName;
        this.serviceName = serviceName;
        initialised = packageName != null && serviceName != null;
        return initialised;
    }

    public synchronized boolean createAppMonitor() {
        monitorCreated = initialised;
        return monitorCreated;
    }

    public synchronized boolean connectToAppMonitor() {
        connected = monitorCreated;
        return connected;
    }

    public synchronized void disconnectToAppMonitor() {
        connected = false;
    }

    /** Tears the watcher down; true if it had been initialised. */
    public synchronized boolean deinit() {
        final boolean was = initialised;
        connected = false;
        monitorCreated = false;
        initialised = false;
        return was;
    }
}
