/*
 * Handles the answer to the delete-project dialog. On confirm it deletes the project's file and
 * its thumbnail under StorageUtil.projectDir, stops any preview, and removes the project from the
 * fragment's adapter. On cancel it changes nothing.
 */
package com.cysaza.qditorproluno.ui.home;

import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.model.ProjectInfo;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmListener;

import java.io.File;

class DeleteConfirmListener implements ConfirmListener {
    DeleteConfirmListener(ProjectsFragment fragment, final ProjectInfo project) {
        this.fragment = fragment;
        this.project = project;
    }

    final ProjectsFragment fragment;
    private final ProjectInfo project;

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        String file = StorageUtil.projectDir + "/" + project.fileName;
        File f = new File(file);
        // The boolean result of delete is ignored, so the row is still removed below even when a
        // file was missing or could not be deleted.
        f.delete();

        String xmlPath = StorageUtil.projectDir + "/"
                + project.thumbPath;
        f = new File(xmlPath);
        f.delete();

        fragment.adapter.stopPlayback();
        fragment.adapter.removeProject(project);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
    }
}
