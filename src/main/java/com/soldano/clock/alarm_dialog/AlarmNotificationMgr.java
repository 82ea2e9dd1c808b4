/*
 * Builds and posts the alarm notices: both show methods take a common builder from getBuilder,
 * which creates the notification channel on first use, then set their own title and text and post
 * under the clock's clockId. Because the snooze notice and the missed notice share that id,
 * posting one replaces the other, and dismissAlarmNotification removes whichever of them is
 * showing.
 */
package com.soldano.clock.alarm_dialog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.soldano.clock.R;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.utils.LiTimeUtils;

/**
 * Status-bar notices of an alarm: the pending snooze and a missed alarm. The notification id is
 * the clockId; tapping opens MainActivity.
 */
public class AlarmNotificationMgr {

    /**
     * getBuilder creates the channel under this id once, named after the app.
     */
    private static final String CHANNEL_ID = "clock_remind";

    private Context mContext;
    private NotificationManager mManager;

    public AlarmNotificationMgr(Context context) {
        mContext = context;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** "name (remind later)" with the snooze ring time. */
    public void showAlarmNotification(ClockBean bean) {
        NotificationCompat.Builder builder = getBuilder(bean);
        builder.setContentTitle(bean.clockName
                + "("
                + mContext.getString(R.string.notification_remind_latter_txt)
                + ")");
        builder.setContentText(mContext.getString(R.string.remind_at_time,
                LiTimeUtils.formateTo24Hour(bean.mLaterRingTime)));
        mManager.notify(bean.clockId, builder.build());
    }

    public void dismissAlarmNotification(ClockBean bean) {
        mManager.cancel(bean.clockId);
    }

    /** Tells of an alarm that should have rung while the phone was off. */
    public void showTimeoutAlarmNotify(ClockBean bean) {
        NotificationCompat.Builder builder = getBuilder(bean);
        builder.setContentTitle(bean.clockName);
        builder.setContentText(mContext.getString(R.string.missed_clock_notify_txt,
                LiTimeUtils.formateTo24Hour(bean.mNextRingTime)));
        mManager.notify(bean.clockId, builder.build());
    }

    private NotificationCompat.Builder getBuilder(ClockBean bean) {
        // Channels exist from Android O on; the lookup keeps the channel from being recreated for
        // every notice, and older versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && mManager.getNotificationChannel(CHANNEL_ID) == null) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        Intent intent = new Intent(mContext.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code clockId + 1 keeps one PendingIntent per clock; FLAG_UPDATE_CURRENT reuses
        // it with the latest intent.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                bean.clockId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping both opens MainActivity and removes the notice.
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        // Default sound, vibration and lights for every notice.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.clock_icon);
        return builder;
    }
}
