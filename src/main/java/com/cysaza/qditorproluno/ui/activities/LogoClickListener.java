/*
 * On click, passes the path of the LogoLoadResult given at construction to the logo activity's
 * openUrl.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class LogoClickListener implements View.OnClickListener {
    final LogoActivity activity;
    private final LogoLoadResult logo;

    LogoClickListener(LogoActivity logoActivity, LogoLoadResult logoLoadResult) {
        this.activity = logoActivity;
        this.logo = logoLoadResult;
    }

    @Override
    public void onClick(View view) {
        this.activity.openUrl(this.logo.path);
    }
}
