package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class EditRetryClickListener implements View.OnClickListener
{
    final EditActivity activity;

    EditRetryClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // The show button is disabled before the grid visibility is refreshed.
        activity.btnShowResource.setEnabled(false);
        activity.updateResourceGridVisibility();
    }
}
