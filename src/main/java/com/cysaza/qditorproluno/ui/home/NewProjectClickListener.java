/*
 * Forwards a tap on the new-project button to ProjectsFragment.createNewProject, which picks the
 * first unused My Story name.
 */
package com.cysaza.qditorproluno.ui.home;

import android.view.View;

class NewProjectClickListener implements View.OnClickListener {
    NewProjectClickListener(ProjectsFragment fragment) {
        this.fragment = fragment;
    }

    final ProjectsFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.createNewProject();
    }
}
