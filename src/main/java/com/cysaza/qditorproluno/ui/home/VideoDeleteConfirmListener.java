/*
 * Handles the answer to a delete-video prompt. On confirm it deletes the file at the video's path,
 * stops inline playback and removes the entry from the list. Cancelling does nothing.
 */
package com.cysaza.qditorproluno.ui.home;

import com.cysaza.qditorproluno.model.Project;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmListener;

import java.io.File;

class VideoDeleteConfirmListener implements ConfirmListener {
    final VideosFragment owner;

    private final Project video;

    VideoDeleteConfirmListener(VideosFragment fragment, Project video) {
        this.owner = fragment;
        this.video = video;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        // File.delete reports failure by returning false, which is ignored, so the row is removed
        // either way.
        new File(video.path).delete();
        owner.videoAdapter.stopPlayback();
        owner.videoAdapter.removeVideo(video);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
    }
}
