package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class TextTabFifthClickListener implements View.OnClickListener
{
    final EditActivity activity;

    TextTabFifthClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 4 of tab group 3, then redraws the text tab.
        activity.tabState.setSlot(3, 4);
        activity.updateTextTab();
    }
}
