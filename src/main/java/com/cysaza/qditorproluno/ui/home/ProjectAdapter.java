/*
 * RecyclerView adapter that shows ProjectInfo rows and lets at most one row play its project
 * inline. Each bind resets the row to its idle look and attaches fresh click listeners that route
 * actions to this adapter or to the owning ProjectsFragment. playingHolder holds the playback
 * state: startPlayback stops the current row before starting another, and stopPlayback restores
 * that row and clears the field. List changes refresh the whole view and then ask the fragment to
 * update its empty state.
 */
package com.cysaza.qditorproluno.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.model.ProjectInfo;
import com.cysaza.qditorproluno.ui.views.ProjectView;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import java.util.List;

class ProjectAdapter extends RecyclerView.Adapter {
    final ProjectsFragment owner;

    /**
     * Raw list of ProjectInfo. It is null until setProjects runs, and is counted as empty in that
     * case.
     */
    List items = null;
    /**
     * Row currently playing inline, or null when none plays. Only startPlayback sets it, and only
     * stopPlayback clears it.
     */
    ProjectViewHolder playingHolder = null;

    ProjectAdapter(ProjectsFragment fragment) {
        super();
        this.owner = fragment;
    }

    // =====================================================================
    //  RecyclerView.Adapter overrides
    // =====================================================================

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProjectHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProjectHolder((ProjectViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when an earlier item is removed.
        return position;
    }

    // =====================================================================
    //  Public methods
    // =====================================================================

    public void setProjects(List projects) {
        // The list is kept by reference, so removeProject later changes the caller's list as well.
        this.items = projects;
        notifyDataSetChanged();
        // Runs after every list change so the fragment can show or hide its empty state for the
        // new count.
        this.owner.updateEmptyState();
    }

    public ProjectInfo getProject(int position) {
        // Returns null only when no list is set. An out-of-range position still throws from
        // List.get.
        return (ProjectInfo) (items == null ? null : items.get(position));
    }

    public void removeProject(ProjectInfo project) {
        // With no list set, nothing happens at all, including the empty-state update.
        if (items != null) {
            // List.remove drops the first entry equal to project. An absent project leaves the
            // list unchanged but still triggers a refresh.
            items.remove(project);
            notifyDataSetChanged();
            this.owner.updateEmptyState();
        }
    }

    // =====================================================================
    //  Adapter methods
    // =====================================================================

    public ProjectViewHolder createProjectHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = inflater.inflate(Layouts.item_project, parent, false);
        return new ProjectViewHolder(itemView);
    }

    public void bindProjectHolder(ProjectViewHolder holder, int position) {
        // Assumes a list is set and the entry is non-null; the next lines read its fields
        // directly.
        ProjectInfo project = getProject(position);

        // Load thumbnail
        holder.thumbnail.setImageBitmap(project.thumbnail);

        // Set title, date, time
        holder.titleText.setText(project.name);
        holder.dateText.setText(project.modifyDate);
        holder.timeText.setText(project.getDurationText());

        // Reset states
        holder.projectView.setVisibility(View.INVISIBLE);
        // A recycled holder may come from a row that was playing, so the player, play icon and
        // wait view go back to idle here.
        holder.playButton.setImageResource(DrawableRes.btn_f_play);
        holder.waitView.setVisibility(View.INVISIBLE);

        // Set click listeners
        holder.playButton.setOnClickListener(new PlayClickListener(this, holder, project));
        holder.fullButton.setOnClickListener(new FullscreenClickListener(this, project));
        // Listeners are built on every bind so each one captures this position's project. The edit
        // button opens the editor, the share button exports, and the remove button asks for delete
        // confirmation.
        holder.editButton.setOnClickListener(new ShareClickListener(this, project));
        holder.shareButton.setOnClickListener(new DeleteClickListener(this, project));
        holder.removeButton.setOnClickListener(new MoreClickListener(this, project));
    }

    // =====================================================================
    //  Playback helpers
    // =====================================================================

    final void stopPlayback() {
        // Returns at once when nothing plays, so callers can invoke it unconditionally.
        if (playingHolder == null) {
            return;
        }
        ProjectView pv = playingHolder.projectView;
        ImageButton playBtn = playingHolder.playButton;
        View wait = playingHolder.waitView;

        pv.setVisibility(View.INVISIBLE);
        pv.stopProject();
        // Detaches the PlaybackCallback from this view so it no longer receives the view's events.
        pv.setOnCompletionListener(null);

        playBtn.setImageResource(DrawableRes.btn_f_play);
        playBtn.setVisibility(View.VISIBLE);
        wait.setVisibility(View.INVISIBLE);
        // Cleared last so that a second call becomes a no-op.
        playingHolder = null;
    }

    void startPlayback(ProjectViewHolder holder, ProjectInfo project) {
        // A tap on the row that is already playing acts as a pause: it stops and starts nothing.
        if (playingHolder == holder) {
            stopPlayback();
            return;
        }

        stopPlayback();
        TimelineView.instance = null;

        ProjectView pv = holder.projectView;
        ImageButton playBtn = holder.playButton;
        View wait = holder.waitView;

        // The screen is initialised and data set first. The listener is attached before
        // startProject so events fired once playback begins reach it.
        pv.initPlayerScreen();
        pv.setProjectData(project);
        pv.setOnCompletionListener(new PlaybackCallback(this, wait, playBtn));
        pv.startProject();

        playBtn.setImageResource(DrawableRes.btn_f_pause);
        // The pause icon is set now, but the button stays hidden and the wait view shown until
        // PlaybackCallback.onReady reveals them.
        playBtn.setVisibility(View.INVISIBLE);
        wait.setVisibility(View.VISIBLE);

        // Recorded only after the previous row was stopped, so this field always names the row
        // started here.
        playingHolder = holder;
    }
}
