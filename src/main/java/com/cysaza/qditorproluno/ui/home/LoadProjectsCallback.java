/*
 * Task callback that loads the project list. runInBackground builds the list through
 * ProjectXmlManager for the fragment's activity. onResult closes the loading dialog and replaces
 * the VideoAdapter's items with that list.
 */
package com.cysaza.qditorproluno.ui.home;

import com.cysaza.qditorproluno.manager.ProjectXmlManager;
import com.cysaza.qditorproluno.manager.TaskCallback;
import com.cysaza.qditorproluno.model.Project;
import com.cysaza.qditorproluno.ui.dialogs.SafeCancelDialog;

import java.util.List;

class LoadProjectsCallback implements TaskCallback {
    final VideosFragment owner;
    private final SafeCancelDialog dialog;

    LoadProjectsCallback(VideosFragment fragment, SafeCancelDialog dialog) {
        this.owner = fragment;
        this.dialog = dialog;
    }

    @Override
    public Object runInBackground() {
        return ProjectXmlManager.listProjects(owner.getActivity());
    }

    @Override
    public void onResult(Object result) {
        // The dialog is cancelled before the cast and the adapter update, so it is closed even if
        // either of them throws.
        dialog.cancel();
        List<Project> projects = (List<Project>) result;
        owner.videoAdapter.setVideos(projects);
    }
}
