package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class Tutorial2NextClickListener implements View.OnClickListener
{
    final Tutorial2Activity activity;

    Tutorial2NextClickListener(Tutorial2Activity tutor)
    {
        activity = tutor;
    }

    @Override
    public void onClick(View arg0)
    {
        // Clicks are ignored until the third step is done.
        if(activity.thirdStepDone)
        {
            activity.slide1Layout.setVisibility(View.INVISIBLE);
            activity.slide2Layout.setVisibility(View.VISIBLE);
            // The next step runs one second after the slides are swapped.
            activity.nextButton.postDelayed(activity.stepTask, 1000L);
        }
    }
}
