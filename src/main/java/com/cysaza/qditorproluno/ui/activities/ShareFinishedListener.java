package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.manager.InitCompleteListener;

class ShareFinishedListener implements InitCompleteListener
{
    final ShareActivity activity;

    ShareFinishedListener(ShareActivity share)
    {
        activity = share;
    }

    @Override
    public void onInitComplete()
    {
        // The dialog and the editor are touched only on the UI thread, so the work is posted
        // there.
        activity.runOnUiThread(new ShareFinishedRunnable(this));
    }

}
