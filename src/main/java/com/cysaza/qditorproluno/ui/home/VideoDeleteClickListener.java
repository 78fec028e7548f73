/*
 * Each instance captures one Project when it is created, so a tap always targets that project. The
 * call goes through the VideoAdapter's owner field, which must be set before any tap.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.Project;

/**
 * Asks the adapter's owner to confirm deleting this video.
 */
class VideoDeleteClickListener implements View.OnClickListener {
    private final Project project;

    VideoDeleteClickListener(VideoAdapter adapter, Project project) {
        this.owner = adapter;
        this.project = project;
    }

    final VideoAdapter owner;

    @Override
    public void onClick(View v) {
        owner.owner.confirmDelete(project);
    }
}
