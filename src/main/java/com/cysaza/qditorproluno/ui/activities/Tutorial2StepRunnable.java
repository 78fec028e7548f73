package com.cysaza.qditorproluno.ui.activities;

/**
 * Posted task that moves the second tutorial one step forward.
 */
class Tutorial2StepRunnable implements Runnable
{
    final Tutorial2Activity activity;

    Tutorial2StepRunnable(Tutorial2Activity tutor)
    {
        activity = tutor;
    }

    @Override
    public void run()
    {
        activity.advance();
    }
}
