package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class TitleTabSecondClickListener implements View.OnClickListener
{
    final EditActivity activity;

    TitleTabSecondClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 1 of tab group 4, then redraws the title tab.
        activity.tabState.setSlot(4, 1);
        activity.updateTitleTab();
    }
}
