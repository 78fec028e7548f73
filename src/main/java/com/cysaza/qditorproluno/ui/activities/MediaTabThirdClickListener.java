package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class MediaTabThirdClickListener implements View.OnClickListener
{
    final EditActivity activity;

    MediaTabThirdClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        activity.showTutorialToast();
        // Selects entry 2 of tab group 0, then redraws the media tab.
        activity.tabState.setSlot(0, 2);
        activity.updateMediaTab();
    }
}
