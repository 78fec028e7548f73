/*
 * Background loader for the movie track that follows the same pattern as the audio loader. It
 * loads each clip's thumbnail (type 11 through FileMovieClip) by index and reports to uiHandler.
 * Clips with a positive duration send message 15 with their index, and the index advances. Clips
 * without one send message 22, and all but the last are removed so the next clip shifts into the
 * same index. It stops after the last clip, on an empty track, or when stopLoadMovieFlag is set,
 * which it then clears.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Message;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;

class InitMovieClipsThread extends Thread {
    final EditActivity activity;

    InitMovieClipsThread(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int nLoadID = 0;
        int nCount = QditorData.movieClips.getTrackCount();
        Logger.logWarning(activity.logTag, "InitMovieClips Thread run s, nCount=" + nCount);
        while (true) {
            int nClipCount = QditorData.movieClips.getTrackCount();
            if (nClipCount <= 0) {
                break;
            }
            if (!this.activity.stopLoadMovieFlag) {
                try {
                    EffectClip mClip = QditorData.movieClips.getEffect(nLoadID);
                    if (mClip.type == 11)
                        ((FileMovieClip) mClip).loadThumbnail();
                    else
                        mClip.loadThumbnail();
                    if (mClip.duration > 0) {
                        Message m = this.activity.uiHandler.obtainMessage();
                        m.what = 15;
                        m.arg1 = nLoadID;
                        this.activity.uiHandler.sendMessage(m);
                        // With three clips, indexes 0 and 1 advance, and reaching index 2 ends the
                        // loop after its message is sent.
                        if (nLoadID == nClipCount - 1) {
                            break;
                        }
                        nLoadID++;
                    } else {
                        Message m = this.activity.uiHandler.obtainMessage();
                        m.what = 22;
                        // Only an empty last clip is kept, flagged with arg1 = 1; arg1 = 0 marks
                        // an earlier clip removed just below.
                        if (nLoadID == nClipCount - 1) {
                            m.arg1 = 1;
                            this.activity.uiHandler.sendMessage(m);
                            break;
                        }
                        m.arg1 = 0;
                        QditorData.movieClips.removeTrack(nLoadID);
                        this.activity.uiHandler.sendMessage(m);
                    }
                    sleep(1);
                } catch (Exception e) {
                    QditorData.movieClips.removeTrack(nLoadID);
                    Logger.logError(this.activity.logTag, "InitMovieClips exception err=" + e.toString());
                    // nClipCount is the count read before the removal, so the loop stops when the
                    // failing clip was at or past the old last index.
                    if (nLoadID >= nClipCount - 1) {
                        break;
                    }
                }
            } else {
                this.activity.stopLoadMovieFlag = false;
                break;
            }
        }
        Logger.logWarning(this.activity.logTag, "InitMovieClips Thread run e");
    }
}
