/*
 * Holds at most one MediaPlayer for the adhan in a process-wide instance, created from the
 * application context so no activity is kept alive.
 */
package com.melnero.qiblafinder.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.melnero.qiblafinder.R;

/**
 * Plays and stops the adhan (raw/adhan). One instance for the app, so a later call can stop what
 * an earlier one started.
 */
public class MusicControl {

    private static MusicControl mInstance;
    private Context mContext;
    private MediaPlayer mMediaPlayer;

    private MusicControl(Context context) {
        mContext = context;
    }

    public static synchronized MusicControl getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MusicControl(context.getApplicationContext());
        }
        return mInstance;
    }

    public void playMusic() {
        // Stopping first means a second playMusic restarts the adhan instead of playing two
        // copies.
        stopMusic();
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.adhan);
        mMediaPlayer.start();
    }

    public void stopMusic() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // release ends the player for good; clearing the field makes a repeated stopMusic do
            // nothing.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
