/*
 * Fragment that shows the saved videos in a single-column list and carries out row actions. Each
 * resume reloads the list through a background task behind a loading dialog, and the result
 * replaces the adapter's items. Inline playback is stopped when the fragment is hidden or shown,
 * when it pauses, and when the list's scroll state changes. Helper methods open a video in
 * VideoActivity, start an upload when a network is connected, and ask for confirmation before
 * deleting.
 */
package com.cysaza.qditorproluno.ui.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cysaza.qditorproluno.Dimens;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.model.Project;
import com.cysaza.qditorproluno.model.UploadInfo;
import com.cysaza.qditorproluno.manager.BackgroundTask;
import com.cysaza.qditorproluno.ui.activities.VideoActivity;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.SafeCancelDialog;
import com.cysaza.qditorproluno.ui.dialogs.UploadDialog;

public class VideosFragment extends Fragment {

    /**
     * Built when the fragment is constructed and reused by every view made in onCreateView.
     */
    VideoAdapter videoAdapter = new VideoAdapter(this);
    /**
     * Keeps the most recent upload dialog; each upload replaces it.
     */
    private UploadDialog shareDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fragment_projects, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A change either way, hidden or shown again, stops playback.
        videoAdapter.stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoAdapter.stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, each time behind a new loading dialog.
        loadProjects();
    }

    private void initViews(View view) {
        RecyclerView listView = (RecyclerView) view.findViewById(ViewIds.grid);
        // A span count of 1 lays the rows out as one column.
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        listView.setAdapter(videoAdapter);
        // setOnScrollListener replaces any scroll listener set earlier rather than adding another.
        listView.setOnScrollListener(new ScrollRefreshListener(this));
        listView.addItemDecoration(new MarginItemDecoration(this));

        // Half-margin padding here plus half a margin on each item side gives a full margin
        // between items and at the edges. For example, 16px item_margin gives 8px padding and 8px
        // per side, so 16px gaps everywhere on Lollipop and later.
        int padding = getResources().getDimensionPixelSize(Dimens.item_margin) / 2;
        listView.setPadding(padding, padding, padding, padding);
    }

    private void loadProjects() {
        SafeCancelDialog loadingDialog = new SafeCancelDialog(getActivity());
        loadingDialog.show();
        // The dialog is passed to the callback, which cancels it once the result arrives.
        BackgroundTask.execute(new LoadProjectsCallback(this, loadingDialog));
    }

    void openVideo(Project video) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        // Only the path and name are passed, as string extras keyed videoPath and videoName.
        intent.putExtra("videoPath", video.path);
        intent.putExtra("videoName", video.name);
        startActivity(intent);
    }

    final void uploadVideo(Project video) {
        // Without a connection, no dialog is built and a short toast is shown instead.
        if (RenderUtil.isNetworkConnected(getActivity())) {
            // Each upload builds a new dialog with a fresh UploadInfo.
            shareDialog = new UploadDialog(getActivity(), video.name, video.path, new UploadInfo());
            shareDialog.show();
        } else {
            Toast.makeText(getActivity(), ResourceIds.msg_not_valid_network, Toast.LENGTH_SHORT).show();
        }
    }

    final void confirmDelete(Project video) {
        Activity activity = getActivity();
        // The file is not touched here. Deletion happens only in
        // VideoDeleteConfirmListener.onConfirm.
        ConfirmDialog dialog = new ConfirmDialog(activity, ResourceIds.question_delete_video, new VideoDeleteConfirmListener(this, video));
        dialog.show();
    }

    /**
     * Lets code outside this fragment stop inline playback in the list.
     */
    public void stopPlayback() {
        videoAdapter.stopPlayback();
    }
}
