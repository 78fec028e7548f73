/*
 * Shows the drag-and-drop hint toast for ClipGridAdapter on message code 101.
 * ClipGestureListener.onDown posts that code 200 ms after highlighting a cell, and onLongPress
 * cancels it once a drag starts.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;

final class DragHintHandler extends Handler {
    final ClipGridAdapter adapter;

    DragHintHandler(ClipGridAdapter clipgridadapter) {
        adapter = clipgridadapter;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;

        case 101:
            Toast.makeText(adapter.context, adapter.context.getString(ResourceIds.drag_drop), Toast.LENGTH_SHORT).show();
            break;
        }

        super.handleMessage(message);
    }
}
