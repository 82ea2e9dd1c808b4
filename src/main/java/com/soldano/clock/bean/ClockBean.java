/*
 * Holds one alarm as plain public fields so Gson can write and read it back; the set time is
 * encoded in clockId as minutes since midnight, and the helpers derive hour, minute, one-time and
 * snooze state from those fields. compareTo gives a list of them its nameID order.
 */
package com.soldano.clock.bean;

/**
 * One alarm. Stored as a Gson list in SharedPreferences (jason_array/list_data), so the state is
 * kept in public fields.
 */
public class ClockBean implements Comparable<ClockBean> {

    /** UUID of the entry. */
    public String id;
    /** Minute of the day (0..1439); also the PendingIntent request code and notification id. */
    public int clockId;
    /** Number N of the default name "new clock" + N. */
    public int nameID;
    public String clockName;
    /** 0 = AM, 1 = PM. */
    public int AMorPm;
    /** Repeat days, Monday first; no day set means the alarm rings once. */
    public boolean[] period = new boolean[7];
    /** Epoch ms of the registered trigger. */
    public long setTime;
    /** True when the alarm is switched off. */
    public boolean isClose;
    /** Snooze minutes. */
    public int interval;
    public boolean isVibrate;
    /** STREAM_MUSIC volume. */
    public int voice;
    /** Ramp the volume up while ringing. */
    public boolean isEnhance;
    public String ringUri;
    public long ringAlbum_id;
    public int warmCount;
    /** Snoozes so far. */
    public int curWarmCount;
    public long addedTime;
    /** Epoch ms of the next ring. */
    public long mNextRingTime;
    /** Epoch ms of a pending snooze ring, 0 = none. */
    public long mLaterRingTime;

    /** Hour of day (0..23) of the set time. */
    public int getSetHour() {
        // Example: clockId 450 gives hour 7 here and minute 30 in getSetMin, so 07:30.
        return clockId / 60;
    }

    /** Minute (0..59) of the set time. */
    public int getSetMin() {
        return clockId % 60;
    }

    /** True while a snooze ring is pending. */
    public boolean isLatterClock() {
        // Any positive time counts; resetRemindLatter setting it back to 0 ends the snooze.
        return mLaterRingTime > 0;
    }

    /** Drops the snooze state. */
    public void resetRemindLatter() {
        curWarmCount = 0;
        mLaterRingTime = 0;
    }

    /** True when no weekday is checked, meaning the clock rings once. */
    public boolean isSingelTime() {
        for (int i = 0; i < period.length; i++) {
            if (period[i])
                return false;
        }
        return true;
    }

    /**
     * Orders by nameID ascending (ClockFragmentMgr.calcNameId relies on it); equal nameID falls
     * back to addedTime.
     */
    @Override
    public int compareTo(ClockBean another) {
        // Equal nameID and equal addedTime compare as 0; the nameID branch only returns -1 or 1
        // and never subtracts the ints.
        if (this.nameID == another.nameID)
            return Long.compare(this.addedTime, another.addedTime);
        return this.nameID < another.nameID ? -1 : 1;
    }
}
