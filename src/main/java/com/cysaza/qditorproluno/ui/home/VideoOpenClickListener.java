package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.Project;

/**
 * Stops any running preview, then asks the adapter's owner to play this video full screen.
 */
class VideoOpenClickListener implements View.OnClickListener {
    private final Project project;

    VideoOpenClickListener(VideoAdapter adapter, Project project) {
        this.owner = adapter;
        this.project = project;
    }

    final VideoAdapter owner;

    @Override
    public void onClick(View v) {
        owner.stopPlayback();
        owner.owner.openVideo(project);
    }
}
