/*
 * Background loader that walks the audio track by index. For each clip it loads audio (type 61
 * clips, as FileBgmClip) or a thumbnail and reports to the activity's uiHandler. A clip with a
 * positive duration is announced with message 16 and its index, and the index advances. A clip
 * with no duration is reported with message 23 and removed, so the next clip shifts into the same
 * index. The loop ends after the last clip, on an empty track, or when stopLoadTextFlag is raised,
 * which it then clears.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Message;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;

class InitAudioClipsThread extends Thread {
    final EditActivity activity;

    InitAudioClipsThread(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only this starting count is logged; the loop re-reads the count on each pass because
        // removals shrink the track.
        final int nEfficientClipCount = QditorData.audioClips.getTrackCount();
        int nLoadID = 0;
        int nClipCount;
        Logger.logWarning(this.activity.logTag, "InitAudioClips Thread run s, nCount=" + nEfficientClipCount);
        while (true) {
            nClipCount = QditorData.audioClips.getTrackCount();
            if (nClipCount <= 0) {
                break;
            }
            if (!this.activity.stopLoadTextFlag) {
                try {
                    EffectClip mClip = QditorData.audioClips.getEffect(nLoadID);
                    if (mClip.type == 61)
                        ((FileBgmClip) mClip).loadAudio(true);
                    else
                        mClip.loadThumbnail();
                    if (mClip.duration > 0) {
                        Message m = this.activity.uiHandler.obtainMessage();
                        m.what = 16;
                        m.arg1 = nLoadID;
                        this.activity.uiHandler.sendMessage(m);
                        // Example: with three clips, indexes 0 and 1 advance, and index 2 sends
                        // its message and ends the loop.
                        if (nLoadID == nClipCount - 1) {
                            break;
                        }
                        nLoadID++;
                    } else {
                        Message m = this.activity.uiHandler.obtainMessage();
                        m.what = 23;
                        // An empty last clip is reported with arg1 = 1 and stays on the track; an
                        // earlier empty clip is removed and reported with arg1 = 0.
                        if (nLoadID == nClipCount - 1) {
                            m.arg1 = 1;
                            this.activity.uiHandler.sendMessage(m);
                            break;
                        }
                        QditorData.audioClips.removeTrack(nLoadID);
                        m.arg1 = 0;
                        this.activity.uiHandler.sendMessage(m);
                    }
                    sleep(1);
                } catch (Exception e) {
                    // A failing clip is removed, which leaves nLoadID on the next clip; the loop
                    // stops once the index reaches the reduced track size.
                    QditorData.audioClips.removeTrack(nLoadID);
                    Logger.logError(this.activity.logTag, "InitAudioClips exception err=" + e.toString());
                    if (nLoadID >= QditorData.audioClips.getTrackCount()) {
                        break;
                    }
                }
            } else {
                // The stop flag is consumed here so a later loader run is not stopped by the same
                // request.
                this.activity.stopLoadTextFlag = false;
                break;
            }
        }
        Logger.logWarning(this.activity.logTag, "InitAudioClips Thread run e, nCount=" + nClipCount);
    }
}
