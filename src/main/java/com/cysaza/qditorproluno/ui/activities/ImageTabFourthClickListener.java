package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class ImageTabFourthClickListener implements View.OnClickListener
{
    final EditActivity activity;

    ImageTabFourthClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 3 of tab group 2, then redraws the image tab.
        activity.tabState.setSlot(2, 3);
        activity.updateImageTab();
    }

}
