package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

/**
 * Closes the second tutorial screen when clicked.
 */
class Tutorial2FinishListener implements View.OnClickListener
{
    final Tutorial2Activity activity;

    Tutorial2FinishListener(Tutorial2Activity tutor)
    {
        activity = tutor;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
