/*
 * Listener attached to a row's ProjectView while it plays inline. When the view reports it is
 * ready, it swaps the waiting indicator for the player and button. When the view stops, it has the
 * adapter tear down the playing row.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;
import android.widget.ImageButton;

import com.cysaza.qditorproluno.ui.views.ProjectCompletionListener;
import com.cysaza.qditorproluno.ui.views.ProjectView;

class PlaybackCallback implements ProjectCompletionListener {
    final ProjectAdapter owner;
    private final View wait;
    private final ImageButton playBtn;

    PlaybackCallback(ProjectAdapter adapter, View wait, ImageButton playBtn) {
        this.owner = adapter;
        this.wait = wait;
        this.playBtn = playBtn;
    }

    @Override
    public void onReady(ProjectView projectView) {
        // This undoes startPlayback's state, where wait was shown and playBtn hidden until
        // playback was ready.
        wait.setVisibility(View.INVISIBLE);
        projectView.setVisibility(View.VISIBLE);
        playBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop(ProjectView projectView) {
        owner.stopPlayback();
    }
}
