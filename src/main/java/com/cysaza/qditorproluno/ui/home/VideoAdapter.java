/*
 * RecyclerView adapter for the VideosFragment list, where at most one row plays its video inline.
 * Rows keep no player of their own. startPlayback creates a VideoView, adds it as the only child
 * of the row's container and starts it. stopPlayback stops that view, detaches its listener and
 * removes it again. playingHolder records which row owns the live player, and each bind empties
 * the container and restores the play icon.
 */
package com.cysaza.qditorproluno.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.model.Project;
import com.cysaza.qditorproluno.ui.widgets.VideoView;

import java.util.List;

class VideoAdapter extends RecyclerView.Adapter {
    final VideosFragment owner;

    /**
     * Raw list of Project. It is null until setVideos runs, and is counted as empty then.
     */
    List items = null;
    /**
     * Row whose container holds the live VideoView, or null when nothing plays.
     */
    VideoViewHolder playingHolder = null;

    VideoAdapter(VideosFragment fragment) {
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
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoHolder((VideoViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when earlier items are removed.
        return position;
    }

    // =====================================================================
    //  Public methods
    // =====================================================================

    public void setVideos(List videos) {
        // Stored by reference, so removeVideo also changes the list passed in here, such as the
        // one delivered by LoadProjectsCallback.
        this.items = videos;
        notifyDataSetChanged();
    }

    public Project getVideo(int position) {
        // Null only when no list is set. A bad position throws from List.get.
        return items == null ? null : (Project) items.get(position);
    }

    public void removeVideo(Project video) {
        if (items != null) {
            // Removes the first entry equal to video. An absent entry leaves the list unchanged
            // but still refreshes the view.
            items.remove(video);
            notifyDataSetChanged();
        }
    }

    // =====================================================================
    //  Adapter methods
    // =====================================================================

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = inflater.inflate(Layouts.item_video, parent, false);
        return new VideoViewHolder(itemView);
    }

    public void bindVideoHolder(VideoViewHolder holder, int position) {
        // Assumes a list is set; the video's fields are read without a null check.
        Project video = getVideo(position);

        // Load thumbnail
        holder.thumbnail.setImageBitmap(video.thumbnail);

        // Set title, date, time
        holder.titleText.setText(video.name);
        holder.dateText.setText(video.date);
        holder.timeText.setText(video.getDurationText());

        // Reset states
        holder.videoContainer.removeAllViews();
        // Emptying the container drops any VideoView left from this holder's earlier use, since
        // stopPlayback expects the player at child 0.
        holder.videoContainer.setVisibility(View.INVISIBLE);
        holder.playButton.setImageResource(DrawableRes.btn_f_play);

        // Set click listeners
        holder.playButton.setOnClickListener(new VideoItemClickListener(this, holder, video));
        // Like the play listener, each listener is created per bind so it captures this position's
        // video.
        holder.fullButton.setOnClickListener(new VideoOpenClickListener(this, video));
        holder.shareButton.setOnClickListener(new VideoExportClickListener(this, video));
        holder.removeButton.setOnClickListener(new VideoDeleteClickListener(this, video));
    }

    // =====================================================================
    //  Playback helpers
    // =====================================================================

    final void stopPlayback() {
        // Returns at once when nothing plays, so the pause, hide, scroll and delete paths call it
        // unconditionally.
        if (playingHolder == null) {
            return;
        }
        FrameLayout container = playingHolder.videoContainer;
        // The player is child 0 because startPlayback adds it to a container that bind has emptied
        // and nothing else fills.
        VideoView videoView = (VideoView) container.getChildAt(0);
        ImageButton playBtn = playingHolder.playButton;

        videoView.stopPlayback();
        videoView.setOnCompletionListener(null);
        // Removing the view, not just hiding it, means the next playback builds a new VideoView.
        container.removeView(videoView);

        container.setVisibility(View.INVISIBLE);
        playBtn.setImageResource(DrawableRes.btn_f_play);
        // Cleared last so a repeat call does nothing.
        playingHolder = null;
    }

    void startPlayback(VideoViewHolder holder, Project video) {
        // A second tap on the playing row only stops it.
        if (playingHolder == holder) {
            stopPlayback();
            return;
        }

        stopPlayback();

        FrameLayout container = holder.videoContainer;
        ImageButton playBtn = holder.playButton;

        // Each playback gets a fresh VideoView, which fills the container in both directions
        // through MATCH_PARENT.
        VideoView videoView = new VideoView(container.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(videoView, lp);

        videoView.setVideoPath(video.path);
        // Set before start() so the listener is in place for the whole playback.
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        videoView.start();

        // The container becomes visible only once it holds the started player.
        container.setVisibility(View.VISIBLE);
        playBtn.setImageResource(DrawableRes.btn_f_pause);

        playingHolder = holder;
    }
}
