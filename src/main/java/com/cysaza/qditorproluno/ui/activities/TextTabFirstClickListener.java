package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class TextTabFirstClickListener implements View.OnClickListener
{
    final EditActivity activity;

    TextTabFirstClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 0 of tab group 3, then redraws the text tab.
        activity.tabState.setSlot(3, 0);
        activity.updateTextTab();
    }
}
