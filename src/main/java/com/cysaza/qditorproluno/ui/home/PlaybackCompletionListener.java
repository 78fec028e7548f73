/*
 * When a MediaPlayer finishes playing, calls stopPlayback on the VideoAdapter it was built with.
 */
package com.cysaza.qditorproluno.ui.home;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    PlaybackCompletionListener(VideoAdapter adapter) {
        this.owner = adapter;
    }

    final VideoAdapter owner;

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.stopPlayback();
    }
}
