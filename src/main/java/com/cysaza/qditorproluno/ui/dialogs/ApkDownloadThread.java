package com.cysaza.qditorproluno.ui.dialogs;

class ApkDownloadThread extends Thread {

    final ApkDownloadDialog dialog;
    final String apkUrl;

    /**
     * Holds the dialog and the URL passed from startDownload.
     */
    ApkDownloadThread(ApkDownloadDialog dialog, String apkUrl) {
        this.dialog = dialog;
        this.apkUrl = apkUrl;
    }
}
