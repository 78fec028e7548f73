/*
 * Creates a MediaPlayer for the welcome sound that does not loop, stores it on the main activity
 * and starts it; the player releases itself when playback completes. Errors during creation or
 * start are logged and not rethrown.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.media.MediaPlayer;
import android.util.Log;

import com.cysaza.qditorproluno.Raws;

class MainWelcomeSoundPlayer implements Runnable {
    final MainActivity activity;

    MainWelcomeSoundPlayer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        try {
            this.activity.mediaPlayer = MediaPlayer.create(this.activity, Raws.welcome);
            // MediaPlayer.create returns null when the resource cannot be prepared, and then
            // nothing plays.
            if (this.activity.mediaPlayer != null) {
                this.activity.mediaPlayer.setLooping(false);
                this.activity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        // The field is cleared only if it still points at this player, so a newer
                        // player stored there is kept.
                        if (activity.mediaPlayer == mp) {
                            activity.mediaPlayer = null;
                        }
                    }
                });
                this.activity.mediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e(this.activity.logTag, "error", e);
        }
    }
}
