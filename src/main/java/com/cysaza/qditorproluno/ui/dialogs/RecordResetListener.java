/*
 * Acts only when recordtemp.bak exists in the recorder's save directory, so a click with no
 * recording does nothing. In that case it zeroes the play time, stops recording and playback,
 * pauses briefly, resets the recording and restarts the play timer.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import java.io.File;

// 删除所有音频文件，重新录制
class RecordResetListener implements View.OnClickListener {

    final RecordDialog dialog;

    RecordResetListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        File f = new File(
                dialog.recorder.saveDir + "/"
                        + "recordtemp.bak");
        if (f.exists()) {

            dialog.playTimeMs = 0;

            if (dialog.recorder != null && dialog.recording) {
                dialog.recording = false;
                dialog.recorder.stopRecording();
            }

            if (dialog.recorder.isPlaying()) {
                dialog.recorder.stopPlayback();
            }

            // wait a while...
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

            // The reset runs after the stop calls and the 100 ms pause. The play timer restarts
            // from the play time zeroed above.
            dialog.recorder.resetRecording();
            dialog.startPlayTimer();
        }
    }

}
