package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class ImageTabFirstClickListener implements View.OnClickListener
{
    final EditActivity activity;

    ImageTabFirstClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 0 of tab group 2, then redraws the image tab.
        activity.tabState.setSlot(2, 0);
        activity.updateImageTab();
    }

}
