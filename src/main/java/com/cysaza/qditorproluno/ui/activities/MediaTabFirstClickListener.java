package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class MediaTabFirstClickListener implements View.OnClickListener
{
    final EditActivity activity;

    MediaTabFirstClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        activity.showTutorialToast();
        // Selects entry 0 of tab group 0, then redraws the media tab.
        activity.tabState.setSlot(0, 0);
        activity.updateMediaTab();
    }
}
