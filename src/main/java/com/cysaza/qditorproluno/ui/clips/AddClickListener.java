/*
 * Handles taps on the grid's add button by casting the adapter's context to EditActivity and
 * opening the effects screen for the adapter's request type.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.view.View;

import com.cysaza.qditorproluno.ui.activities.EditActivity;

final class AddClickListener implements android.view.View.OnClickListener {
    final ClipGridAdapter adapter;

    AddClickListener(ClipGridAdapter clipgridadapter) {
        adapter = clipgridadapter;
    }

    public void onClick(View view) {
        ((EditActivity) adapter.context).openEffectsScreen(adapter.requestType);
    }
}
