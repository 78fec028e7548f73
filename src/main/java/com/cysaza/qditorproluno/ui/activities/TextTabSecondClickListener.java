package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class TextTabSecondClickListener implements View.OnClickListener
{
    final EditActivity activity;

    TextTabSecondClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        activity.tabState.setSlot(3, 1);
        // Selects entry 1 of tab group 3, then redraws the text tab.
        activity.updateTextTab();
    }

}
