/*
 * Sends a tap on a video row to VideoAdapter.startPlayback with the row's holder and its captured
 * Project, so playback uses the views of the tapped row.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.Project;

class VideoItemClickListener implements View.OnClickListener {
    private final VideoViewHolder holder;
    private final Project project;

    VideoItemClickListener(VideoAdapter adapter, VideoViewHolder holder,
                           Project project) {
        this.owner = adapter;
        this.holder = holder;
        this.project = project;
    }

    final VideoAdapter owner;

    @Override
    public void onClick(View v) {
        owner.startPlayback(holder, project);
    }
}
