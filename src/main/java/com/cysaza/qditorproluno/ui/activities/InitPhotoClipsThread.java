/*
 * Background loader that goes once through the photo clip list, with the size read at the start.
 * It loads each clip's thumbnail (type 12 through PhotoClip) and sends message 13 to uiHandler
 * after each one. It removes nothing: a failing clip is logged and skipped. Raising
 * stopLoadImageFlag ends the pass early. The flag is cleared on both exits, so the next load
 * starts without a stale stop request.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Message;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;

class InitPhotoClipsThread extends Thread {
    final EditActivity activity;

    InitPhotoClipsThread(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int nCount = QditorData.photoClips.size();
        Logger.logWarning(this.activity.logTag, "InitPhotoClips Thread run s, nCount=" + nCount);
        for (int i = 0; i != nCount; i++) {
            if (!this.activity.stopLoadImageFlag) {
                try {
                    EffectClip mClip = (EffectClip) QditorData.photoClips.get(i);
                    if (mClip.type == 12)
                        ((PhotoClip) mClip).loadThumbnail();
                    else
                        mClip.loadThumbnail();
                    // Message 13 carries no index, so the handler receives one message per loaded
                    // photo, not which photo it was.
                    Message m = this.activity.uiHandler.obtainMessage();
                    m.what = 13;
                    this.activity.uiHandler.sendMessage(m);
                    sleep(1);
                } catch (Exception e) {
                    Logger.logError(this.activity.logTag, "InitPhotoClips exception err=" + e.toString());
                }
            } else {
                this.activity.stopLoadImageFlag = false;
                Logger.logWarning(this.activity.logTag, "InitPhotoClips Thread run e, nCount=" + nCount);
                return;
            }
        }
        this.activity.stopLoadImageFlag = false;
        Logger.logWarning(this.activity.logTag, "InitPhotoClips Thread run e, nCount=" + nCount);
    }
}
