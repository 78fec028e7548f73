package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

/**
 * Closes the first tutorial screen when clicked.
 */
class Tutorial1FinishListener implements View.OnClickListener
{
    final Tutorial1Activity activity;

    Tutorial1FinishListener(Tutorial1Activity tutor)
    {
        activity = tutor;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
