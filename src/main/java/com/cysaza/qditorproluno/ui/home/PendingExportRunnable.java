/*
 * Calls exportProject again with the project held in pendingExport. ProjectsFragment posts this
 * after ExportActivity returns a file path.
 */
package com.cysaza.qditorproluno.ui.home;

class PendingExportRunnable implements Runnable {
    PendingExportRunnable(ProjectsFragment fragment) {
        this.fragment = fragment;
    }

    final ProjectsFragment fragment;

    @Override
    public void run() {
        fragment.exportProject(fragment.pendingExport);
    }
}
