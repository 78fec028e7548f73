package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class TextTabFourthClickListener implements View.OnClickListener
{
    final EditActivity activity;

    TextTabFourthClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 3 of tab group 3, then redraws the text tab.
        activity.tabState.setSlot(3, 3);
        activity.updateTextTab();
    }

}
