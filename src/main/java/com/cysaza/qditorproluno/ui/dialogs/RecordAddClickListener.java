/*
 * Add button of the record dialog. It ends recording and playback, releases the recorder and
 * resets the shown time. It then exports the recording as a WAV file in the external Music
 * directory. On success it adds that file as a music clip in the editor, posts message 12 to the
 * editor's UI handler and closes; if the export fails, the dialog stays open.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ui.activities.EditActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class RecordAddClickListener implements View.OnClickListener {
	final RecordDialog owner;

	RecordAddClickListener(RecordDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onClick(View arg0) {
		// Stops and releases the recorder before exporting to WAV. Clearing the flag ends the
		// record timer, as the stop button does.
		owner.recording = false;
		owner.recorder.stopPlayback();
		owner.recorder.stopRecording();
		owner.recorder.release();
		// The count is reset before the export, so the display reads 00:00:00 whether or not the
		// export succeeds.
		owner.recordTimeMs = 0;
		owner.showTime(owner.recordTimeMs);
		// The file name is the localized record label, an underscore, a 14-digit yyyyMMddHHmmss
		// stamp and .wav, so names are unique down to the second.
		String path = Environment.getExternalStorageDirectory() + "/Music";
		Date curDate = new Date();
		// Locale.US keeps the stamp in ASCII digits whatever the device locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US);
		String timeStamp = owner.context4.getResources().getString(
				ResourceIds.sz_record)
				+ "_" + format.format(curDate) + ".wav";
		if (owner.recorder.exportToWav(path, timeStamp)) {
			// The editor gets the directory with a trailing slash, while the export got it without
			// one.
			EditActivity.instance.addMusicClip(path + "/", timeStamp);
			Message msg1 = EditActivity.instance.uiHandler.obtainMessage();
			msg1.what = 12;
			EditActivity.instance.uiHandler.sendMessage(msg1);
			owner.cancel();
		}
	}
}
