/*
 * Plays a ring Uri in a loop on the music stream with one MediaPlayer at a time. startPaly
 * releases any earlier player before creating a new one. pausePlayer and reStartPlayer pause and
 * resume that same player, and stopPlayer releases it and clears the field.
 */
package com.soldano.clock.worker;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays a ring Uri in a loop on the music stream (the stream AudioControl sets the volume of).
 */
public class RingPlayer {

    private Context mContext;
    private MediaPlayer mPlayer;

    public RingPlayer(Context context) {
        mContext = context;
    }

    /** Stops what is playing and starts the given ring; a ring that cannot be opened stays silent. */
    public void startPaly(Uri uri) {
        // Releases the earlier player first, so two rings never play at once.
        stopPlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mContext, uri);
            mPlayer.setLooping(true);
            // prepare is synchronous and blocks the calling thread while the source is opened.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pausePlayer() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /** Resumes after pausePlayer. */
    public void reStartPlayer() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            try {
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Stops and releases the player. */
    public void stopPlayer() {
        if (mPlayer != null) {
            try {
                // stop can throw IllegalStateException on a player that never got prepared;
                // catching it makes sure release still runs.
                mPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isPlaying() {
        // isPlaying can throw IllegalStateException in some player states; that case counts as not
        // playing.
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }
}
