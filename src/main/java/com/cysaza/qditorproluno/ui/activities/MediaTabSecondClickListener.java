package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class MediaTabSecondClickListener implements View.OnClickListener
{
    final EditActivity activity;

    MediaTabSecondClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        activity.showTutorialToast();
        // Selects entry 1 of tab group 0, then redraws the media tab.
        activity.tabState.setSlot(0, 1);
        activity.updateMediaTab();
    }
}
