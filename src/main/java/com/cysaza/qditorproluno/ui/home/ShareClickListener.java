/*
 * Click handler for one project row. It asks the adapter's owning fragment to open that project in
 * the editor, and shares nothing itself.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;

import com.cysaza.qditorproluno.model.ProjectInfo;

class ShareClickListener implements View.OnClickListener {
    final ProjectAdapter owner;
    private final ProjectInfo project;

    ShareClickListener(ProjectAdapter adapter, ProjectInfo project) {
        this.owner = adapter;
        this.project = project;
    }

    @Override
    public void onClick(View v) {
        owner.owner.openEditor(project);
    }
}
