/*
 * Shows the drag-and-drop hint toast on message 101 and ignores other messages.
 * ItemGestureListener posts 101 with a delay on a new selection and removes it once a drag starts.
 */
package com.cysaza.qditorproluno.ui.views;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysaza.qditorproluno.R;

class DragHintHandler extends Handler {

    final ImageListLayout layout;

    DragHintHandler(ImageListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                Toast.makeText(layout.context, layout.context.getString(R.string.drag_drop), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
