/*
 * Loads the saved project list for ProjectsFragment. runInBackground returns
 * ProjectXmlManager.listAll(), and onResult closes the progress dialog that loadProjects showed,
 * then hands the list to the adapter.
 */
package com.cysaza.qditorproluno.ui.home;

import com.cysaza.qditorproluno.manager.ProjectXmlManager;
import com.cysaza.qditorproluno.manager.TaskCallback;
import com.cysaza.qditorproluno.model.ProjectInfo;
import com.cysaza.qditorproluno.ui.dialogs.SafeCancelDialog;

import java.util.List;

class ProjectLoadCallback implements TaskCallback {
    ProjectLoadCallback(ProjectsFragment fragment2,
                        final SafeCancelDialog dialog) {
        this.fragment = fragment2;
        this.progressDialog = dialog;
    }

    final ProjectsFragment fragment;
    private final SafeCancelDialog progressDialog;

    @Override
    public Object runInBackground() {
        return ProjectXmlManager.listAll();
    }

    @Override
    public void onResult(Object result) {
        progressDialog.cancel();
        // The result must be the List<ProjectInfo> returned above; this unchecked cast does not
        // verify its element type.
        fragment.adapter.setProjects((List<ProjectInfo>) result);
    }
}
