/*
 * On release of Enter it applies the inline text, sets the current timeline's state to idle,
 * deselects that timeline's effect and requests a video sync; side timelines also call
 * notifyApplyEdit.
 */
package com.cysaza.qditorproluno.ui.views;

import android.view.KeyEvent;
import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.QditorData;

class PlayerKeyListener implements View.OnKeyListener {

    final CPlayerScreen screen;

    PlayerKeyListener(CPlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                screen.applyEditText();
                if (QditorApplication.cPlayer.isMainTimeline()) {
                    screen.editState = CPlayerScreen.STATE_NONE;
                    if (QditorData.defaultEffect != null) {
                        QditorData.defaultEffect.setSelected(false);
                    }
                } else {
                    screen.sideEditState = CPlayerScreen.STATE_NONE;
                    if (QditorData.selectedEffect != null) {
                        QditorData.selectedEffect.setSelected(false);
                    }
                    screen.notifyApplyEdit();
                }
                QditorApplication.cPlayer.requestVideoSync();
            }
        }
        // Every key event, down or up and Enter included, is also forwarded to screen.onKeyDown,
        // and its result is returned.
        return screen.onKeyDown(keyCode, event);
    }

}
