/*
 * Shows the saved projects in a one-column grid and handles the actions on each project: preview,
 * edit, export or upload, delete, and creating a new one. onResume reloads the list through
 * BackgroundTask and ProjectLoadCallback. The shared adapter's stopPlayback runs when the fragment
 * pauses, is hidden, scrolls or loses its tab. Export takes two steps. exportProject launches
 * ExportActivity when no exported file exists and remembers the project in pendingExport.
 * onActivityResult then stores the returned path, and PendingExportRunnable calls exportProject
 * again, which this time opens the upload dialog.
 */
package com.cysaza.qditorproluno.ui.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.cysaza.qditorproluno.manager.BackgroundTask;
import com.cysaza.qditorproluno.model.ProjectInfo;
import com.cysaza.qditorproluno.model.UploadInfo;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.activities.ExportActivity;
import com.cysaza.qditorproluno.ui.activities.PlayerActivity;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.SafeCancelDialog;
import com.cysaza.qditorproluno.ui.dialogs.TrialMessageDialog;
import com.cysaza.qditorproluno.ui.dialogs.UploadDialog;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import java.io.File;

/**
 * Displays a list of past projects.
 */
public class ProjectsFragment extends Fragment {
    public ProjectsFragment() {
    }

    /**
     * Package-visible because the scroll listener, the delete listener and the load callback all
     * reach the adapter through this field.
     */
    ProjectAdapter adapter = new ProjectAdapter(this);

    RecyclerView projectList;
    View newButton;

    private void initViews(View view) {
        projectList = (RecyclerView) view.findViewById(ViewIds.grid);
        GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(), 1);

        projectList.setLayoutManager(layoutManager);
        projectList.setAdapter(adapter);
        projectList.setOnScrollListener(new ProjectListScrollListener(this));
        projectList.addItemDecoration(new ProjectListSpacingDecoration(this));

        int itemMargin = getResources()
                .getDimensionPixelSize(Dimens.item_margin) / 2;
        projectList.setPadding(itemMargin, itemMargin, itemMargin,
                itemMargin);

        newButton = view.findViewById(ViewIds.btnNew);
        newButton.setOnClickListener(new NewProjectClickListener(this));
    }

    /**
     * Flag 2 is paired with an existing project's file name here, as in openEditor and
     * exportProject; createNewProject uses flag 1 with a new name.
     */
    void openPlayer(ProjectInfo project) {
        TimelineView.instance = null;
        Intent preview = new Intent(getActivity(), PlayerActivity.class);
        preview.putExtra("flag", 2);
        preview.putExtra("projectName",
                project.fileName);
        startActivityForResult(preview, REQUESTCODE_PLAYER);
    }

    final void openEditor(ProjectInfo project) {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("flag", 2);
        intent.putExtra("projectName", project.fileName);
        startActivity(intent);
    }

    /**
     * The dialog is shown before the load starts, and ProjectLoadCallback cancels it when the
     * result arrives, so it appears on every resume.
     */
    private void loadProjects() {
        final SafeCancelDialog dialog = new SafeCancelDialog(getActivity());
        dialog.show();
        BackgroundTask.execute(new ProjectLoadCallback(this, dialog));
    }

    final void exportProject(ProjectInfo project) {
        UploadInfo info = project.uploadInfo;

        boolean networkStatus = RenderUtil.isNetworkConnected(getActivity());
        if (networkStatus) {
            String file = project.exportFile;
            File f = new File(file);

            // Check if the video is already exported
            if ("".equals(file) || f.exists() == false) {
                TimelineView.instance = null;
                // Remembered so that onActivityResult knows which project the returned file
                // belongs to.
                pendingExport = project;
                Intent intent = new Intent(getActivity(), ExportActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("projectName", project.fileName);
                startActivityForResult(intent, REQUESTCODE_EXPORT);

            } else {
                uploadDialog = new UploadDialog(getActivity(),
                        project.fileName, project.exportFile, info);
                uploadDialog.show();
            }
        } else {
            Context activity = getActivity();
            Toast.makeText(activity, ResourceIds.msg_not_valid_network,
                    Toast.LENGTH_SHORT).show();
        }
    }

    final void updateEmptyState() {
        int count = adapter.getItemCount();
        newButton.setVisibility(count > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    final void confirmDelete(ProjectInfo project) {
        new ConfirmDialog(getActivity(), ResourceIds.question_delete_project,
                new DeleteConfirmListener(this, project)).show();
    }

    /**
     * Only stops preview playback; the list contents are reloaded in onResume.
     */
    public void refreshList() {
        adapter.stopPlayback();
    }

    /**
     * Names are built without a space. With projects My Story1 and My Story2, the loop tries index
     * 1, then 2, then 3, finds no match for 3, and opens EditActivity with My Story3 and flag 1.
     * An empty list gives My Story1. Each index is a linear scan, so this costs up to count
     * squared comparisons.
     */
    public void createNewProject() {
        int count = adapter.getItemCount();
        int index = 1;
        // Find the first "My Story N" name not used by an existing project
        while (true) {
            int i;
            for (i = 0; i < count; i++) {
                ProjectInfo p = adapter.getProject(i);
                if (p.name.contentEquals("My Story" + index)) {
                    break;
                }
            }
            if (i == count) {
                break;
            }
            index++;
        }
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("projectName", "My Story" + index);
        startActivity(intent);
    }

    private final static int REQUESTCODE_PLAYER = 101;
    private final static int REQUESTCODE_EXPORT = 100;

    private UploadDialog uploadDialog = null;
    /**
     * Set by exportProject before it launches ExportActivity and read later by
     * PendingExportRunnable; nothing here clears it after use.
     */
    ProjectInfo pendingExport = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_EXPORT) {
            if (resultCode == Activity.RESULT_OK) {
                if (pendingExport != null) {
                    // An OK result must carry an Intent. Its exportPath extra becomes the
                    // project's exportFile, so the second exportProject call finds the file and
                    // opens the upload dialog.
                    String exportPath = data.getStringExtra("exportPath");
                    pendingExport.exportFile = exportPath;
                    // The 200 ms delay runs the second exportProject call as a later message on
                    // this thread's Handler rather than inside the result callback.
                    new Handler().postDelayed(new PendingExportRunnable(this), 200);
                }
            } else if (resultCode == 10) {
                new TrialMessageDialog(getActivity(),
                        data.getIntExtra("msgid", 0)).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(Layouts.fragment_projects, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        adapter.stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the editor, player or export screen reloads the
        // list from storage.
        loadProjects();
    }
}
