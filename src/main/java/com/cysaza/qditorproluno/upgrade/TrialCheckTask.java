/*
 * Runs an upgrade check behind a modal wait dialog and picks the request by payment state.
 * onPreExecute shows the dialog, and doInBackground calls runCheck and then checkTrialVersion.
 * onPostExecute casts the result back and passes it to handleResult, which dismisses the dialog
 * and reports the VersionInfo, or null, to the listener with resultCode. resultCode and cancelled2
 * are the fields these steps share.
 */
package com.cysaza.qditorproluno.upgrade;

import android.content.Context;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.efs.BackgroundTask;

public class TrialCheckTask extends BackgroundTask {
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Define Fields
    private int              resultCode = 10000;
    private UpgradeListener listener;
    private Context          context;
    private WaitDialog       dialog     = null;
    private boolean          cancelled2 = false;

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    private VersionInfo checkTrialVersion() {
        Logger.logWarning("TrialVerCheckTask", "onTrialVerCheckProc s");
        VersionInfo vInfo = new VersionInfo();

        int[] isPayOK = new int[1];
        boolean isOK = UpgradeManager.checkPayStatus(context, isPayOK);
        // When payment is confirmed, full-version info is requested with force set, which bypasses
        // the one-day throttle. Otherwise trial info is requested with cancelled2 as the force
        // flag, so the throttle is bypassed only after cancel was called.
        if (isOK) {
            Logger.logWarning("TrialVerCheckTask",
                    "onTrialVerCheckProc IsPayOK2 = true");
            int[] ret = new int[] { 10000 };
            isOK = UpgradeManager
                    .getUpgradeInfo(context, true, true, ret, vInfo);
            resultCode = ret[0];
            if (isOK) {
                return vInfo;
            }
        } else {
            Logger.logWarning("TrialVerCheckTask",
                    "onTrialVerCheckProc IsPayOK2 = false");
            int[] ret = new int[] { 10000 };
            isOK = UpgradeManager
                    .getUpgradeInfo(context, false, cancelled2, ret, vInfo);
            resultCode = ret[0];
            if (isOK) {
                return vInfo;
            }
        }
        // Null means no newer version was reported, including a throttled or failed request;
        // resultCode then carries the code.
        return null;
    }

    protected VersionInfo runCheck(Void... params) {
        return checkTrialVersion();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runCheck();
    }


    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    public TrialCheckTask(Context context, UpgradeListener l) {
        this.context = context;
        this.listener = l;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String title = context.getString(ResourceIds.msg_connect);
        String msg = context.getString(ResourceIds.msg_connect_to_qditor);
        dialog = new WaitDialog(this, context, this, title, msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void handleResult(VersionInfo result) {
        super.onPostExecute(result);
        if (dialog != null)
            dialog.dismiss();

        // The listener must be non-null and is called for a null result too.
        listener.onUpgradeResult(result, resultCode);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((VersionInfo) result);
    }

    public void cancel() {
        // Only affects a check that has not yet read cancelled2 in checkTrialVersion.
        cancelled2 = true;
    }

}
