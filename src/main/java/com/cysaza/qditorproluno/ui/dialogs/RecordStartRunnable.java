package com.cysaza.qditorproluno.ui.dialogs;

/**
 * Sets the recorder's running flag, then calls recorder.run directly, so that loop blocks this
 * worker thread and not the UI thread.
 */
class RecordStartRunnable implements Runnable {
    final RecordStartListener listener;

    RecordStartRunnable(RecordStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.recorder.running = true;
        listener.dialog.recorder.run();
    }
}
