/*
 * Pauses by stopping the recording if one is active and stopping playback if it is playing.
 * Timers, time display and buttons are left as they are, so recording can resume with the start
 * button.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

// 暂停录制
class RecordStopListener implements View.OnClickListener {

    final RecordDialog dialog;

    RecordStopListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.recorder != null && dialog.recording) {
            dialog.recording = false;
            dialog.recorder.stopRecording();
        }
        if (dialog.recorder != null && dialog.recorder.isPlaying()) {
            dialog.recorder.stopPlayback();
        }
    }
}
