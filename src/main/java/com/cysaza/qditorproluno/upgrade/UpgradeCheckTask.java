/*
 * Runs UpgradeManager.getUpgradeInfo as a BackgroundTask with the caller's full-version and force
 * flags, without any dialog. It hands the listener the VersionInfo, or null when no newer version
 * is reported, together with the result code.
 */
package com.cysaza.qditorproluno.upgrade;

import android.content.Context;

import com.cysaza.qditorproluno.efs.BackgroundTask;

public class UpgradeCheckTask extends BackgroundTask {
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Define Fields
    private int              resultCode = 10000;
    private boolean          fullVersion;
    private boolean          force;
    private UpgradeListener listener;
    private Context          context;

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    public UpgradeCheckTask(Context context, boolean fullVersion, boolean force,
            UpgradeListener listener) {
        this.context = context;
        this.fullVersion = fullVersion;
        this.force = force;
        this.listener = listener;
    }

    protected VersionInfo runCheck(Void... params) {
        int[] ret = new int[] { 10000 };
        VersionInfo vInfo = new VersionInfo();
        boolean bok = UpgradeManager.getUpgradeInfo(context, fullVersion, force, ret, vInfo);
        // Copied before the success test so the listener also gets the code on failure. It stays
        // 10000 when the one-day throttle skipped the check.
        resultCode = ret[0];
        if (!bok)
            return null;
        return vInfo;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runCheck();
    }
    protected void handleResult(VersionInfo result) {
        super.onPostExecute(result);
        // The listener must be non-null; it receives null results as well.
        listener.onUpgradeResult(result, resultCode);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((VersionInfo) result);
    }

}
