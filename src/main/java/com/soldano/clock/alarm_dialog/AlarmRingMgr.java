/*
 * Decides what the ring screen shows and what it stores. getShowBean must run first: it loads the
 * stored list into mDataList and picks mShowBean from it, and remindLatter and closeAlarmRing do
 * nothing until that has happened. Edits to the chosen bean reach storage only when one of those
 * two methods saves the whole list. The static helpers compute ring times and register the daily
 * AlarmManager entry.
 */
package com.soldano.clock.alarm_dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.fragment.ClockFragmentMgr;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.SharedPreferenceJson;
import com.soldano.clock.utils.filelog.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The ring screen's access to the stored alarm list: which alarm rings, its next ring time,
 * saving a snooze and closing it. The bean getShowBean returns belongs to the list this manager
 * saves, so changes made to it are stored by remindLatter and closeAlarmRing.
 */
public class AlarmRingMgr {

    /** Sent (LocalBroadcastManager) when a ringing alarm is closed; ClockFragment reloads its list. */
    public static final String ACTION_CLOSE_CLOCK = "action_close_clock";

    private Context mContext;
    private List<ClockBean> mDataList;
    /**
     * Reset to null on every getShowBean call, so closeAlarmRing acts only on the latest match.
     */
    private ClockBean mShowBean;

    public AlarmRingMgr(Context context) {
        mContext = context;
    }

    /**
     * The open alarm with this clockId that should ring now: a pending snooze, a one-time alarm,
     * or a repeating alarm whose repeat days include today. Null when none (the daily
     * AlarmManager entry also fires on days the alarm does not repeat).
     */
    public ClockBean getShowBean(int clockId) {
        mDataList = SharedPreferenceJson.parseJsonArray(mContext, new TypeToken<List<ClockBean>>() {
        }.getType());
        // Nothing stored yet gives null; the empty list lets the loop below find nothing and
        // return null.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        int today = getWeekIndex(Calendar.getInstance());
        mShowBean = null;
        // When several open entries share the clockId, the first in stored order wins.
        for (int i = 0; i < mDataList.size(); i++) {
            ClockBean bean = mDataList.get(i);
            if (bean.clockId != clockId || bean.isClose)
                continue;
            // A pending snooze is checked first, so it rings even on a day the alarm does not
            // repeat.
            if (bean.isLatterClock() || bean.isSingelTime() || bean.period[today]) {
                mShowBean = bean;
                break;
            }
        }
        return mShowBean;
    }

    /**
     * Next ring time: the pending snooze when isLater is set and one is pending, else the next
     * set hour:minute after now that falls on a repeat day (any day for a one-time alarm).
     */
    public static long getNextRingTime(ClockBean bean, boolean isLater) {
        if (isLater && bean.isLatterClock()) {
            return bean.mLaterRingTime;
        }
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, bean.getSetHour());
        calendar.set(Calendar.MINUTE, bean.getSetMin());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: now 08:00 and set time 07:30 gives today 07:30, which is not after now, so the
        // candidate moves to tomorrow; a set time equal to now also moves.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (!bean.isSingelTime()) {
            // Steps day by day until a repeat day; with only Monday set and a Tuesday candidate,
            // six steps land on Monday. At most seven steps run.
            for (int i = 0; i < 7 && !bean.period[getWeekIndex(calendar)]; i++) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return calendar.getTimeInMillis();
    }

    /** Saves the list holding the snoozed bean. */
    public void remindLatter() {
        if (mDataList != null) {
            SharedPreferenceJson.saveJsonArray(mContext, mDataList);
        }
    }

    public boolean isSingelTime(ClockBean bean) {
        return bean.isSingelTime();
    }

    /** Registers the daily AlarmManager entry at the alarm's set time (as ClockFragmentMgr does). */
    public void regiestRepectClock(ClockBean bean, Context context) {
        long start = ClockTimeUtil.getTimeInMillis(bean.getSetHour(), bean.getSetMin());
        // Whole days are added until start is no longer before now; a start equal to now is kept.
        while (start - System.currentTimeMillis() < 0)
            start += AlarmManager.INTERVAL_DAY;
        // Only the bean in memory changes; this method saves nothing.
        bean.setTime = start;
        LogUtil.saveLog("重新注册重复闹钟：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start)));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent equals any earlier one for this clockId, so AlarmManager replaces that
        // entry instead of adding a second.
        am.setRepeating(AlarmManager.RTC_WAKEUP, start, AlarmManager.INTERVAL_DAY, getClockIntent(context, bean.clockId));
    }

    /**
     * Closes a one-time alarm (its AlarmManager entry is cancelled unless another open alarm
     * shares the clockId), saves the list and sends the close-clock broadcast.
     */
    public void closeAlarmRing(int clockId) {
        if (mDataList == null)
            return;
        ClockBean bean = mShowBean;
        // Only the bean picked by the latest getShowBean, and only for the same clockId, is
        // closed.
        if (bean == null || bean.clockId != clockId) {
            return;
        }
        // Repeating alarms stay switched on; for them only the save and the broadcast below run.
        if (bean.isSingelTime()) {
            bean.isClose = true;
            bean.mNextRingTime = 0;
            boolean shared = false;
            // The bean itself is already closed here, so only other open entries with the same
            // minute keep the AlarmManager entry alive.
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).clockId == clockId && !mDataList.get(i).isClose)
                    shared = true;
            }
            if (!shared) {
                new ClockFragmentMgr(mContext).sendCancelClockIntent(bean);
            }
        }
        SharedPreferenceJson.saveJsonArray(mContext, mDataList);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_CLOSE_CLOCK));
    }

    /** The ClockService PendingIntent of a clock; request code clockId, as everywhere else. */
    private static PendingIntent getClockIntent(Context context, int clockId) {
        Intent intent = new Intent(context.getApplicationContext(), ClockService.class);
        intent.putExtra("id", clockId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        return PendingIntent.getService(context.getApplicationContext(), clockId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Monday-first index (0..6) of the calendar's weekday, the order of ClockBean.period. */
    private static int getWeekIndex(Calendar calendar) {
        // Calendar counts Sunday as 1: (1 + 5) % 7 = 6; Monday, 2, gives 0.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }
}
