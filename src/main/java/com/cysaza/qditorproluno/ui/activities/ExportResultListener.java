/*
 * Turns export dialog outcomes into results for the export activity. Errors, finished exports and
 * dismissals each set a result and finish the activity, while onSaved only logs.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.Intent;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.ui.dialogs.ExportCallback;

class ExportResultListener implements ExportCallback {
    final ExportActivity activity;

    ExportResultListener(ExportActivity exportActivity) {
        this.activity = exportActivity;
    }

    @Override
    public void onSaved() {
        Logger.logWarning("ExportActivity", "ExportSizeDlg onOk");
    }

    @Override
    public void onError(int i) {
        Intent intent = new Intent();
        // The error message id goes back to the caller under "msgid" with result code 10.
        intent.putExtra("msgid", i);
        this.activity.setResult(10, intent);
        this.activity.finish();
    }

    @Override
    public void onExported(String str) {
        Logger.logWarning("ExportActivity", "OnExportListener onExportComplete, exportPath=" + str);
        Intent intent = new Intent();
        intent.putExtra("exportPath", str);
        // -1 is Activity.RESULT_OK; the exported path travels under "exportPath", and exporting is
        // set before finish runs.
        this.activity.setResult(-1, intent);
        this.activity.exporting = true;
        this.activity.finish();
    }

    @Override
    public void onDismissed() {
        Logger.logWarning("ExportActivity", "ExportSizeDlg onCancel");
        // 0 is Activity.RESULT_CANCELED, sent with no data.
        this.activity.setResult(0);
        this.activity.finish();
    }
}
