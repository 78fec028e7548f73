/*
 * Captures the Project when it is created and reaches uploadVideo through the VideoAdapter's owner
 * field, so that owner must be set before any tap.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.Project;

/**
 * Hands this video to the adapter's owner for upload.
 */
class VideoExportClickListener implements View.OnClickListener {
    private final Project project;

    VideoExportClickListener(VideoAdapter adapter, Project project) {
        this.owner = adapter;
        this.project = project;
    }

    final VideoAdapter owner;

    @Override
    public void onClick(View v) {
        owner.owner.uploadVideo(project);
    }
}
