/*
 * Click handler for one project row. Any click on its view is passed to the adapter's owning
 * fragment as a request to export that project.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.ProjectInfo;

class DeleteClickListener implements View.OnClickListener {
    final ProjectAdapter owner;
    private final ProjectInfo project;

    DeleteClickListener(ProjectAdapter adapter, ProjectInfo project) {
        this.owner = adapter;
        this.project = project;
    }

    @Override
    public void onClick(View v) {
        owner.owner.exportProject(project);
    }
}
