/*
 * Logs one message per call, opening the file in append mode and closing it each time so every
 * line is flushed.
 */
package com.soldano.clock.utils.filelog;

import android.util.Log;

import com.soldano.clock.constant.ClockGlobal;
import com.soldano.clock.utils.BaseDirManager;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Alarm log. Always goes to logcat; also appended to BASE_PATH/clock_log.txt when
 * ClockGlobal.isSaveLog is on and BaseDirManager has set its folder.
 */
public class LogUtil {

    private static final String TAG = "ClockLog";

    public static void saveLog(String msg) {
        Log.i(TAG, msg);
        // Logcat output comes first, so it is kept even when file logging is off or the folder is
        // unset.
        if (!ClockGlobal.isSaveLog || BaseDirManager.BASE_PATH == null)
            return;
        try (FileWriter writer = new FileWriter(new File(BaseDirManager.BASE_PATH, "clock_log.txt"), true)) {
            // Line format is the timestamp, a space, then the message; write errors are only
            // printed.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
