/*
 * Click handler for one project row. It first stops whatever row the adapter is playing inline,
 * then asks the owning fragment to open the player for this project.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.ProjectInfo;

class FullscreenClickListener implements View.OnClickListener {
    final ProjectAdapter owner;
    private final ProjectInfo project;

    FullscreenClickListener(ProjectAdapter adapter, ProjectInfo project) {
        this.owner = adapter;
        this.project = project;
    }

    @Override
    public void onClick(View v) {
        owner.stopPlayback();
        owner.owner.openPlayer(project);
    }
}
