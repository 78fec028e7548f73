/*
 * Handles the image path list. It logs the list's size and decrements the static
 * QditorData.loadStep shared with the other load callbacks, firing completion when the count
 * reaches zero.
 */
package com.cysaza.qditorproluno.data;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.PathsCallback;

import java.util.ArrayList;

class ImageLoadCallback implements PathsCallback {
	ImageLoadCallback(LoadCompleteListener cmpl) {
        completion = cmpl;
    }
	
	@Override
	public void onPathsLoaded(ArrayList pathList) {
		Logger.logWarning("QditorData", "MediaUtil.loadImages external photo " + pathList.size());  
        QditorData.loadStep -= 1;
        if (QditorData.loadStep == 0) {
            completion.onComplete();
        }
	}
	private final LoadCompleteListener completion;
}
