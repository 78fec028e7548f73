package com.cysaza.qditorproluno.ui.clips;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;

/**
 * Shows the drag-and-drop hint for message 102. All other messages only get Handler's default
 * handling.
 */
class CachedDragHintHandler extends Handler {
    final ClipListAdapter adapter;

    CachedDragHintHandler(ClipListAdapter effectadapter) {
        adapter = effectadapter;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;

        case 102:
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(adapter.context, adapter.context.getString(ResourceIds.drag_drop), 0).show();
            break;
        }

        super.handleMessage(message);
    }
}
