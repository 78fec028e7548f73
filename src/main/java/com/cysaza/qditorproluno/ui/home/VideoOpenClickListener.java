package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.Project;

/**
 * Stops any running preview, then asks the adapter's owner to confirm deleting this project.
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
        owner.owner.confirmDelete(project);
    }
}
