/*
 * Holds the views of one video row. Each is looked up once by id from the inflated layout, so the
 * adapter can bind and play without repeated searches.
 */
package com.cysaza.qditorproluno.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaza.qditorproluno.ViewIds;

class VideoViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;
    TextView titleText;
    TextView dateText;
    TextView timeText;
    /**
     * VideoAdapter fills this with a VideoView only while the row plays. It must be a FrameLayout
     * because the player is added with FrameLayout layout params.
     */
    FrameLayout videoContainer;
    /**
     * Typed as ImageButton because its icon switches between play and pause.
     */
    ImageButton playButton;
    View fullButton;
    View shareButton;
    View removeButton;

    public VideoViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the view with that id has the matching type. An id missing from the
        // layout leaves its field null.
        this.thumbnail = (ImageView) itemView.findViewById(ViewIds.imgThumb);
        this.titleText = (TextView) itemView.findViewById(ViewIds.txtTitle);
        this.dateText = (TextView) itemView.findViewById(ViewIds.txtDate);
        this.timeText = (TextView) itemView.findViewById(ViewIds.txtTime);
        this.videoContainer = (FrameLayout) itemView.findViewById(ViewIds.videoContainer);
        this.playButton = (ImageButton) itemView.findViewById(ViewIds.btnPlay);
        this.fullButton = itemView.findViewById(ViewIds.btnFull);
        this.shareButton = itemView.findViewById(ViewIds.btnShare);
        this.removeButton = itemView.findViewById(ViewIds.btnRemove);
    }
}
