/*
 * Stops any active recording and playback on the shared RecordDialog and deletes the temp
 * recording if it exists. It then zeroes both timers and redraws time and volume. Restart, confirm
 * and add become disabled, and the dialog becomes cancelable again.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import java.io.File;

// 删除所有音频文件，关闭对话框
class RecordDeleteListener implements View.OnClickListener {

    final RecordDialog dialog;

    RecordDeleteListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.recorder != null && dialog.recording) {
            dialog.recorder.stopRecording();
            dialog.recording = false;
        }

        if (dialog.recorder.isPlaying()) {
            dialog.recorder.stopPlayback();
        }

        // The temp file is looked up by a fixed name in the recorder's save directory, and
        // deleteTempFile is called only when it exists.
        File f = new File(
                dialog.recorder.saveDir + "/"
                        + "recordtemp.bak");
        if (f.exists()) {
            dialog.recorder.deleteTempFile();
        }

        // wait a while...
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }

        // Both counters are reset before showTime, so the display reads zero.
        dialog.recordTimeMs = 0;
        dialog.playTimeMs = 0;

        dialog.showTime(dialog.recordTimeMs);
        dialog.drawVolume(0);

        // Only RecordStartListener enables these buttons again, when a new recording begins.
        dialog.restartButton.setEnabled(false);
        dialog.confirmButton.setEnabled(false);
        dialog.addButton.setEnabled(false);
        dialog.setCancelable(true);

    }

}
