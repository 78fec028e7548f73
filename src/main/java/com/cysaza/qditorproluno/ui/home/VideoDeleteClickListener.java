package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.Project;

/**
 * Opens this project in the editor through the adapter's owner.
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
        owner.owner.openEditor(project);
    }
}
