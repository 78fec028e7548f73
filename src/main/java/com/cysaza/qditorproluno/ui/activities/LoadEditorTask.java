/*
 * AsyncTask that, off the UI thread, asks the activity to start its movie, image and text loader
 * threads in that order, returning no result.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.AsyncTask;

class LoadEditorTask extends AsyncTask<Void, Void, Void> {
    final EditActivity activity;

    LoadEditorTask(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.startLoadMovieThread();
        activity.startLoadImageThread();
        activity.startLoadTextThread();

        return null;
    }

}
