package com.talravan.daemonguard;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class Daemon {

    // 启动daemon时，拷贝被守护的任务文件到Files目录
    public static final String DAEMON_NAME = "talravan_core_daemon";

    // Broadcast
    public static final String BROAD_DAEMON_STOP = "com.talravan.daemonguard.DAEMON_STOP";

    /**
     * This is intended to guard a executable file in assets folder
     */
    public static void startGuard(Context context) {
        // start the daemon service
        Intent it = new Intent(context, DaemonService.class);
        // The service is started before the asset copy, so it still runs when the copy fails; an
        // IOException is only printed.
        context.startService(it);
        
        // copy DAEMON_NAME file from assets to the files folder
        try {
            AssetFileUtils.copyAssetFileToFiles(context, DAEMON_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same action string that DaemonService registers as ACTION_DAEMON_STOP, so the
     * running service handles it.
     */
    public static void stopGuard(Context context) {
        Intent it = new Intent(BROAD_DAEMON_STOP);
        context.sendBroadcast(it);
    }

}
