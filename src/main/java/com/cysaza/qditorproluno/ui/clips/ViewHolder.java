/*
 * Holds the add cell's button so a recycled add view need not look it up again.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.widget.ImageButton;

class ViewHolder {
    ImageButton addButton;
    final ClipGridAdapter adapter;

    ViewHolder(ClipGridAdapter clipgridadapter) {
        adapter = clipgridadapter;
    }
}
