package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class ImageTabThirdClickListener implements View.OnClickListener
{
    final EditActivity activity;

    ImageTabThirdClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 2 of tab group 2, then redraws the image tab.
        activity.tabState.setSlot(2, 2);
        activity.updateImageTab();
    }

}
