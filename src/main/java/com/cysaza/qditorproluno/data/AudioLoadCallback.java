/*
 * Counts down the shared static QditorData.loadStep when the audio path list arrives, after
 * logging the list size. It calls the completion listener only when that decrement leaves the
 * counter at exactly zero.
 */
package com.cysaza.qditorproluno.data;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.PathsCallback;

import java.util.ArrayList;

class AudioLoadCallback implements PathsCallback {
	AudioLoadCallback(LoadCompleteListener cmpl) {
       completion = cmpl;
    }

	@Override
	public void onPathsLoaded(ArrayList pathList) {
		Logger.logWarning("QditorData", "MediaUtil.loadAudios external audio " + pathList.size());
		QditorData.loadStep -= 1;
        if (QditorData.loadStep == 0) {
            completion.onComplete();
        }
	}
	private final LoadCompleteListener completion;
}
