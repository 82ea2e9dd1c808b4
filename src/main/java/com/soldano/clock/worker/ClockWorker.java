/*
 * Holds the settings of the alarm being edited in one shared instance, so screens can pass values
 * through it without handing objects around. The fields are public and also have getters and
 * setters. Nothing here resets them, so values from a previous edit stay until they are
 * overwritten.
 */
package com.soldano.clock.worker;

import android.net.Uri;

import com.soldano.clock.bean.ClockBean;

public class ClockWorker {
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object without
     * locking.
     */
    private static final ClockWorker mWorker = new ClockWorker();
    public String clockName; // 闹钟名称
    public String  clockId;
    public boolean isClose; // 是否关闭
    /**
     * Defaults to the seven values 1 to 7. setPeriod stores the caller's array itself, so later
     * changes to that array show up here.
     */
    public int[] period = {1, 2, 3, 4, 5, 6, 7};
    public int warmCount;
    public int interval;
    public Uri ringUri;
    public int voice;
    public boolean isVibrate; // 是否震动
    private ClockBean bean;

    private ClockWorker() {
    }

    public static ClockWorker getInstance() {
        return mWorker;
    }

    public void setData(ClockBean bean) {
        this.bean = bean;
    }

    public String getClockName() {
        return clockName;
    }

    public void setClockName(String clockName) {
        this.clockName = clockName;
    }

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public int[] getPeriod() {
        return period;
    }

    public void setPeriod(int[] period) {
        this.period = period;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getWarmCount() {
        return warmCount;
    }

    public void setWarmCount(int warmCount) {
        this.warmCount = warmCount;
    }

    public Uri getRingUri() {
        return ringUri;
    }

    public void setRingUri(Uri ringUri) {
        this.ringUri = ringUri;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
    }
}
