package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class TextTabThirdClickListener implements View.OnClickListener
{
    final EditActivity activity;

    TextTabThirdClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Selects entry 2 of tab group 3, then redraws the text tab.
        activity.tabState.setSlot(3, 2);
        activity.updateTextTab();
    }

}
