/*
 * When not already recording, starts the recorder on a new thread and starts the record timer. It
 * also enables restart, confirm and add, and blocks cancel until a delete makes the dialog
 * cancelable again.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

// 开始录制
class RecordStartListener implements View.OnClickListener {

    final RecordDialog dialog;

    RecordStartListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.recording) {
            Thread t = new Thread(
                    new RecordStartRunnable(this));

            // Playback is stopped first so that playback and recording never run at the same time.
            if (dialog.recorder.isPlaying()) {
                dialog.recorder.stopPlayback();
            }

            // The flag is set before the thread starts, so a second tap sees it and does not start
            // another recorder thread.
            dialog.recording = true;
            t.start();
            dialog.startRecordTimer();
            dialog.restartButton.setEnabled(true);
            dialog.confirmButton.setEnabled(true);
            dialog.addButton.setEnabled(true);
            dialog.setCancelable(false);

        }
    }
}
