package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;

import com.cysaza.qditorproluno.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: a first start that can't reach the ad server falls back to the logo and goes on. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {
    @Test
    public void a1FirstLaunchWithoutTheAdServerShowsTheLogo() throws Exception {
        AppHost.install(null);
        Activity logo = AppHost.launch().get();
        assertTrue(AppHost.runUntil(() -> shadowOf(logo.getWindow().getDecorView()).innerText().contains("Qditor")));
        assertEquals(null, ((LogoActivity) logo).adImageView);
        assertTrue(AppHost.follow(logo).get() instanceof MainActivity);
    }
}
