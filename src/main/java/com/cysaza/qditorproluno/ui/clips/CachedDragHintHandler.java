/*
 * Shows the drag-and-drop hint toast for ClipListAdapter when message code 102 arrives, using the
 * adapter's context. Every other code shows nothing, and every message, 102 included, is still
 * passed on to the base Handler.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;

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
            Toast.makeText(adapter.context, adapter.context.getString(ResourceIds.drag_drop), Toast.LENGTH_SHORT).show();
            break;
        }

        super.handleMessage(message);
    }
}
