/*
 * Calls LogoActivity.requestAdInfo on an AsyncTask worker thread, then on the main thread shows
 * the ad if the result is marked loaded, or the plain logo otherwise.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.AsyncTask;

class LogoLoadTask extends AsyncTask {
    final LogoActivity activity;

    LogoLoadTask(LogoActivity logoActivity) {
        this.activity = logoActivity;
    }

    protected LogoLoadResult loadLogo(Void... voidArr) {
        try {
            return LogoActivity.requestAdInfo();
        } catch (Exception e) {
            return null;
        }
    }

    protected void handleLoadResult(LogoLoadResult logoLoadResult) {
        // A null result and a result with loaded false both fall back to showLogo.
        if (logoLoadResult == null || !logoLoadResult.loaded) {
            this.activity.showLogo();
        } else {
            this.activity.showAd(logoLoadResult);
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadLogo();
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleLoadResult((LogoLoadResult) obj);
    }
}
