/*
 * Stops preview playback in the projects adapter on every scroll state change, so any drag, fling
 * or settle of the list ends a running preview.
 */
package com.cysaza.qditorproluno.ui.home;

import android.support.v7.widget.RecyclerView;

class ProjectListScrollListener extends RecyclerView.OnScrollListener {
    ProjectListScrollListener(ProjectsFragment fragment) {
        this.fragment = fragment;
    }

    final ProjectsFragment fragment;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        fragment.adapter.stopPlayback();
    }
}
