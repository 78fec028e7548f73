package com.cysaza.qditorproluno.ui.activities;

class ShareFinishedRunnable implements Runnable
{
    final ShareFinishedListener runnable;

    ShareFinishedRunnable(ShareFinishedListener listener)
    {
        runnable = listener;
    }

    @Override
    public void run()
    {
        // The loading dialog is cancelled before the editor opens.
        runnable.activity.loadingDialog.cancel();
        runnable.activity.openEditor(true);
    }
}
