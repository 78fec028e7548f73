package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class TitleTabFirstClickListener implements View.OnClickListener
{
    final EditActivity activity;

    TitleTabFirstClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 0 of tab group 4, then redraws the title tab.
        activity.tabState.setSlot(4, 0);
        activity.updateTitleTab();
    }

}
