/*
 * Wraps the music stream volume. The constructor records the maximum and the volume current at
 * that moment; setVoice and the ramp change the level, and resetVoice cancels any ramp and puts
 * back the recorded volume. The ramp runs on a Timer thread, so enhanceVoice, resetVoice and each
 * tick lock the same instance. cancleTimer clears timer and task so that a later enhanceVoice can
 * start a new ramp.
 */
package com.soldano.clock.utils;

import android.media.AudioManager;

import java.util.Timer;
import java.util.TimerTask;

public class AudioControl {
    private AudioManager manager;
    private int mMaxVoice;
    /**
     * Captured once at construction, so resetVoice returns to the volume from that moment, not to
     * any later change.
     */
    private int mCurVoice;
    private Timer timer;
    private TimerTask task;

    /**
     * Leaves manager unset; the volume methods need the AudioManager constructor.
     */
    public AudioControl() {
    }

    public AudioControl(AudioManager manager) {
        this.manager = manager;
        mMaxVoice = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurVoice = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Only ADJUST_RAISE and ADJUST_LOWER act, one step each with no UI flag; any other status is
     * ignored.
     */
    public void adjustStreamVolume(int status) {
        switch (status) {
            case AudioManager.ADJUST_RAISE:
                manager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        0
                );
                break;

            case AudioManager.ADJUST_LOWER:
                manager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        0
                );
                break;

        }
    }

    public void setVoice(int voice){
        manager.setStreamVolume(
              AudioManager.STREAM_MUSIC,
              voice,
              0
        );
    }

    public synchronized void resetVoice(){
        cancleTimer();
        manager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                mCurVoice,
                0
        );
    }

    /**
     * Steps the volume up by one every time ms from the first tick, which sets start. It stops at
     * max, e.g. start 1, max 5 and time 1000 give 1..5 over about 4 s.
     */
    public synchronized void enhanceVoice(int start,int max,int time){
        // While a ramp is running, a new call is ignored even with different arguments.
        if(timer==null){
            timer = new Timer();
            task = new TimerTask() {
                // Starts one below start, so the first tick, run at once with delay 0, sets
                // exactly start.
                int num = start - 1;
                @Override
                public void run() {
                    // A tick of a ramp already cancelled or replaced changes nothing.
                    synchronized (AudioControl.this) {
                        if (task != this) return;
                        num++;
                        setVoice(num);
                        if(max<=num){
                            cancleTimer();
                        }
                    }
                }
            };
            timer.schedule(task, 0, time);
        }
    }

    /**
     * Works even when nothing is scheduled.
     */
    private void cancleTimer(){
        if(task!=null){
            task.cancel();
        }
        if(timer!=null){
            timer.cancel();
        }
        timer = null;
        task = null;
    }

    public int getmMaxVoice() {
        return mMaxVoice;
    }

    public int getmCurVoice() {
        return mCurVoice;
    }
}
