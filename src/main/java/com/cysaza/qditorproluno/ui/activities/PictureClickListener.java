/*
 * Click handler that acts only on a selected photo clip. It asks the timeline for its selection,
 * and if that clip has type 12, the type the photo loader handles as PhotoClip, it posts message
 * 31 to uiHandler. A missing timeline, no selection or any other type shows a dialog asking for a
 * picture instead.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Message;
import android.view.View;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.dialogs.MessageDialog;
import com.cysaza.qditorproluno.ui.views.TimelineView;

class PictureClickListener implements View.OnClickListener {
    final EditActivity activity;

    PictureClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EffectClip selectedClip = null;
        if (TimelineView.instance != null)
            selectedClip = TimelineView.instance.getSelectedClip();

        if (selectedClip != null && selectedClip.type == 12) {
            Message m = activity.uiHandler.obtainMessage();
            m.what = 31;
            activity.uiHandler.sendMessage(m);
        } else {
            new MessageDialog(activity, ResourceIds.msg_select_picture).show();
        }
    }
}
