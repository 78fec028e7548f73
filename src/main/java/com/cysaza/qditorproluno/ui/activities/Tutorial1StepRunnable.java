package com.cysaza.qditorproluno.ui.activities;

/**
 * Posted task that moves the first tutorial one step forward.
 */
class Tutorial1StepRunnable implements Runnable
{
    final Tutorial1Activity activity;

    Tutorial1StepRunnable(Tutorial1Activity tutor)
    {
        activity = tutor;
    }

    @Override
    public void run()
    {
        activity.advance();
    }
}
