/*
 * Click handler for a row's play button. It passes both the row's view holder and its project to
 * the adapter, which toggles inline playback for that exact row.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.ProjectInfo;

class PlayClickListener implements View.OnClickListener {
    final ProjectAdapter owner;
    private final ProjectViewHolder holder;
    private final ProjectInfo project;

    PlayClickListener(ProjectAdapter adapter, ProjectViewHolder holder, ProjectInfo project) {
        this.owner = adapter;
        this.holder = holder;
        this.project = project;
    }

    @Override
    public void onClick(View v) {
        owner.startPlayback(holder, project);
    }
}
