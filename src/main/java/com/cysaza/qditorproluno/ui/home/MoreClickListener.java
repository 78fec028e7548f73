/*
 * Click handler for one project row. It asks the adapter's owning fragment to confirm deleting
 * that project, and removes nothing itself.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.ProjectInfo;

class MoreClickListener implements View.OnClickListener {
    final ProjectAdapter owner;
    private final ProjectInfo project;

    MoreClickListener(ProjectAdapter adapter, ProjectInfo project) {
        this.owner = adapter;
        this.project = project;
    }

    @Override
    public void onClick(View v) {
        owner.owner.confirmDelete(project);
    }
}
