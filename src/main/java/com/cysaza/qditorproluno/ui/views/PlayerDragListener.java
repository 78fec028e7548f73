/*
 * Drop target for the player screen. It accepts drags whose description carries plain text and, on
 * drop, closes any inline text edit before handing the event to the screen's handleDrag.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.cysaza.qditorproluno.audio.Logger;

public class PlayerDragListener implements View.OnDragListener {

    final CPlayerScreen screen;

    protected PlayerDragListener(CPlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onDrag(View v, DragEvent dragEvent) {
        boolean result = true;
        int action = dragEvent.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // The value returned for ACTION_DRAG_STARTED decides whether this view receives
                // the rest of that drag; every other action returns true.
                boolean res = dragEvent.getClipDescription().hasMimeType(
                        ClipDescription.MIMETYPE_TEXT_PLAIN);
                result = res;
                break;

            case DragEvent.ACTION_DRAG_ENTERED:

                break;
            case DragEvent.ACTION_DRAG_LOCATION:

                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // Before the drop is handled, editing is finished, the side timeline is set idle,
                // and the edit field is hidden and emptied.
                screen.finishEditing();
                screen.sideEditState = CPlayerScreen.STATE_NONE;
                screen.editText.setVisibility(TextView.INVISIBLE);
                screen.editText.setText("");

                screen.handleDrag(dragEvent);

                break;
            case DragEvent.ACTION_DRAG_ENDED:

                break;

            default:
                Logger.logWarning("DragDrop Example",
                        "Unknown action type received by OnDragListener.");
                break;
        }
        return result;
    }

}
