package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class ImageTabSecondClickListener implements View.OnClickListener
{
    final EditActivity activity;

    ImageTabSecondClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 1 of tab group 2, then redraws the image tab.
        activity.tabState.setSlot(2, 1);
        activity.updateImageTab();
    }

}
