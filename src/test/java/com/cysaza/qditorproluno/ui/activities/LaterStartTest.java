/*
 * Clears the first-launch flag in the app_setting preferences, launches the app and checks that
 * LogoActivity shows the app's name with no ad image, starts nothing within 1900 ms and hands over
 * to MainActivity by 2100 ms.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;

import com.cysaza.qditorproluno.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: a later start from the launcher shows the logo, not the ad. */
@RunWith(RobolectricTestRunner.class)
public class LaterStartTest {
    @Test
    public void a1LaterLaunchShowsTheLogoForTwoSeconds() throws Exception {
        AppHost.install();
        // commit writes synchronously, so the flag is stored before the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0).edit()
                .putBoolean("first_launch", false).commit();

        Activity logo = AppHost.launch().get();
        assertEquals(null, ((LogoActivity) logo).adImageView);
        assertTrue(shadowOf(logo.getWindow().getDecorView()).innerText().contains("Qditor"));
        // 1900 ms and then 200 ms more bracket the two seconds the logo stays.
        AppHost.runFor(1900);
        assertEquals(null, shadowOf(logo).getNextStartedActivity());
        AppHost.runFor(200);
        assertTrue(AppHost.follow(logo).get() instanceof MainActivity);
    }
}
