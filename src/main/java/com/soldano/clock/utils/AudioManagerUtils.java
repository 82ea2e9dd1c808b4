/*
 * Two helpers set the music stream volume, either as a fraction of its maximum or as an absolute
 * index, and each then raises it one more step.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 作为AudioManager操作的封装
 */
public class AudioManagerUtils {
    /**
     * voice is a fraction of the maximum, truncated, with a floor of 1: with a maximum of 15, 0.5
     * gives 7 and 0.05 gives 0, raised to 1. The stream is unmuted, set, then raised one step, so
     * 7 ends at 8, capped at the maximum.
     */
    public static void changeVoice(Context context, float voice){
        AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int nowVolume = (int)(maxVolume * voice);
        if(nowVolume == 0){
            nowVolume = 1;
        }

        if (nowVolume==0){
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,true);
        }else{
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
        }

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,nowVolume,0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
    }

    /**
     * Sets the given index, then raises it one step, so 5 ends at 6 unless that is past the
     * maximum.
     */
    public static void changeVoice(Context context, int volume){
        AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume,0);

        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
    }
}
