/*
 * Stops any inline video playback in the videos list whenever that list's scroll state changes,
 * whether a scroll starts, is flung or settles.
 */
package com.cysaza.qditorproluno.ui.home;

import android.support.v7.widget.RecyclerView;

class ScrollRefreshListener extends RecyclerView.OnScrollListener {
    final VideosFragment owner;

    ScrollRefreshListener(VideosFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        owner.videoAdapter.stopPlayback();
    }
}
