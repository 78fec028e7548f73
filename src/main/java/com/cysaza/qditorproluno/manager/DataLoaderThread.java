/*
 * Background thread that runs DataManager's one-time startup in a fixed order: device and log
 * setup, paths, folders, asset extraction, engine, then effect clips. It then waits for the
 * clip-file load and signals completion.
 */
package com.cysaza.qditorproluno.manager;

import android.content.Context;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.Logger;

class DataLoaderThread extends Thread {
    private final Context context;
    private final InitCompleteListener callback;

    DataLoaderThread(Context context, InitCompleteListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.logWarning("DataManager", "DataLoader init Thread s");
        DataManager.initDevice(this.context);
        DataManager.initPaths(this.context);
        DataManager.createDirectories(this.context);
        DataManager.extractEffectAssets(this.context);
        DataManager.initEngine(this.context);
        QditorData.loadEffectClips(this.context);
        // Wait until the clip file loading started in start2 has reported back
        while (DataManager.initCount > 1) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
        QditorData.reloadWithoutPreview();
        // Zero makes hasPendingInit false, and initialized makes later start2 calls return at
        // once.
        DataManager.initCount = 0;
        DataManager.initialized = true;
        if (this.callback != null) {
            // The listener runs on this background thread, not on the caller's thread.
            this.callback.onInitComplete();
        }
        Logger.logWarning("DataManager", "DataLoader init Thread e");
    }
}
