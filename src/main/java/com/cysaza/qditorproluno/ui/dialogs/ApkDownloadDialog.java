/*
 * A non-cancelable pop-up that shows the progress of an upgrade download. startDownload sets the
 * bar's maximum and starts ApkDownloadThread. That thread reports the running byte count through
 * sendProgress, which posts messages to ProgressMessageHandler so the views are never touched from
 * the worker. The public downloading flag is shared with the thread, which stops reading once the
 * flag turns true. The callback runs after the installer has been launched.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ApkDownloadDialog extends PopupDialog {

    Context context;
    ProgressBar progressBar;
    TextView progressText, sizeText;
    Handler handler;
    Thread downloadThread;
    public boolean downloading;

    DoneCallback callback;

    public ApkDownloadDialog(Context context) {
        super(context);
        this.context = context;

        callback = null;
        setupViews();
    }

    private void setupViews() {
        setContentView(com.cysaza.qditorproluno.Layouts.dialog_apkdownload);
        setCancelable(false);
        bindCancelButton();
        // The handler must exist before startDownload is called, because the download thread posts
        // both progress and failure messages through it.
        createHandler();
        bindProgressBar();
        bindTextViews();
    }

    private void bindTextViews() {
        progressText = (TextView) findViewById(com.cysaza.qditorproluno.ViewIds.text_progress);
        sizeText = (TextView) findViewById(com.cysaza.qditorproluno.ViewIds.text_download_size);
    }

    private void bindCancelButton() {
        findViewById(com.cysaza.qditorproluno.ViewIds.btnCancel).setOnClickListener(
                new WaitCancelListener(this));
    }

    private void createHandler() {
        handler = new ProgressMessageHandler(this);
    }

    private void bindProgressBar() {
        progressBar = (ProgressBar) findViewById(com.cysaza.qditorproluno.ViewIds.progressSaving);
    }

    public void sendProgress(int progress) {
        Message m = handler.obtainMessage();
        // Code 7 marks a progress message, and arg1 carries the cumulative byte count from the
        // thread.
        m.what = 7;
        m.arg1 = progress;

        handler.sendMessage(m);
    }

    public void setCallback(DoneCallback callback) {
        this.callback = callback;
    }

    public void startDownload(String url, int downloadTotal) {
        // Clearing the flag before the thread starts means a stop left from an earlier run cannot
        // end this one at its first read.
        downloading = false;

        // Progress values are byte counts, so downloadTotal must also be in bytes for the bar to
        // fill exactly at the end.
        progressBar.setMax(downloadTotal);

        downloadThread = new ApkDownloadThread(this, url);
        downloadThread.start();
    }


}
