/*
 * Video counterpart of the path callbacks. After logging how many paths came back, it decrements
 * QditorData.loadStep, and if that leaves zero the stored listener's onComplete runs.
 */
package com.cysaza.qditorproluno.data;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.PathsCallback;

import java.util.ArrayList;

class VideoLoadCallback implements PathsCallback {
	VideoLoadCallback(LoadCompleteListener listener) {
        completion = listener;
    }
	@Override
	public void onPathsLoaded(ArrayList pathList) {
		Logger.logWarning("QditorData", "MediaUtil.loadVideos external movie " + pathList.size());            
        QditorData.loadStep -= 1;
        if (QditorData.loadStep == 0) {
            completion.onComplete();
        }
	}
	private final LoadCompleteListener completion;
}
