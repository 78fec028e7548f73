/*
 * Checks that the home screen starts Tutorial1Activity on its first resume and not again after a
 * pause and resume. The launch_status preference launch_first is committed as false before the
 * home screen is started.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.Intent;

import com.cysaza.qditorproluno.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A4: Tutorial 1 opens on the home screen's first resume, and only then. */
@RunWith(RobolectricTestRunner.class)
public class Tutorial1Test {
    @Test
    public void a4Tutorial1OpensOnTheFirstResumeOnly() throws Exception {
        AppHost.install();
        // commit writes synchronously, unlike apply, so the value is stored before startAgain
        // creates the home screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("launch_status", 0).edit()
                .putBoolean("launch_first", false).commit();
        ActivityController<? extends android.app.Activity> home = AppHost.startAgain(false);
        Intent tutorial = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Tutorial1Activity.class.getName(), tutorial.getComponent().getClassName());

        home.pause().resume();
        // getNextStartedActivity removes what it returns, so null here means the second resume
        // started nothing.
        assertEquals(null, shadowOf(home.get()).getNextStartedActivity());
    }
}
