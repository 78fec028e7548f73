/*
 * Holds the views of one project row, looked up once when the item is created so the adapter can
 * reach them without repeated searches.
 */
package com.cysaza.qditorproluno.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.ui.views.ProjectView;

class ProjectViewHolder extends RecyclerView.ViewHolder {
    ImageButton playButton;
    View fullButton;
    ImageView thumbnail;
    TextView titleText;
    TextView dateText;
    TextView timeText;
    View editButton;
    View shareButton;
    View removeButton;
    View waitView;

    ProjectView projectView;

    /**
     * A field is null if the item layout lacks that id, and a cast throws ClassCastException if
     * the id belongs to a view of another type. The row layout must therefore match these ids and
     * types.
     */
    public ProjectViewHolder(View item) {
        super(item);

        thumbnail = (ImageView) item.findViewById(ViewIds.imgThumb);
        titleText = (TextView) item.findViewById(ViewIds.txtTitle);
        dateText = (TextView) item.findViewById(ViewIds.txtDate);

        timeText = (TextView) item.findViewById(ViewIds.txtTime);
        projectView = (ProjectView) item.findViewById(ViewIds.projectview);

        playButton = (ImageButton) item.findViewById(ViewIds.btnPlay);
        fullButton = item.findViewById(ViewIds.btnFull);
        editButton = item.findViewById(ViewIds.btnEdit);
        shareButton = item.findViewById(ViewIds.btnShare);
        removeButton = item.findViewById(ViewIds.btnRemove);

        waitView = item.findViewById(ViewIds.wait);
    }
}
