/*
 * Starts the home screen as on a later start and checks its tabs, welcome sound, Help pages and
 * store link. The @Before method stubs the media player's decoding, installs the app, starts
 * MainActivity and waits until DataManager has initialised and the loading dialog is gone, so each
 * test begins on an idle home screen. Tests then click views and read MainActivity's fields
 * directly.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.Raws;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.manager.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen on a later start: its tabs, the welcome sound (A3), Help (A5) and the store
 * page (A20). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;

    @Before
    public void startHome() throws Exception {
        // The device's audio decoder: it knows every file it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppHost.install();
        // true gives the later-start path; IntroPagesTest passes false to get the first run with
        // its intro pages.
        main = (MainActivity) AppHost.startAgain(true).get();
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && main.loadingDialog == null));
    }

    @Test
    public void homeShowsTheProjectsAndVideosTabs() {
        assertNotNull(main.getFragmentManager().findFragmentByTag("ProjectsFragment"));
        assertNotNull(main.getFragmentManager().findFragmentByTag("VideosFragment"));
        View tabs = main.findViewById(android.R.id.tabs);
        String titles = shadowOf(tabs).innerText();
        assertTrue(titles.contains(main.getString(ResourceIds.my_project)));
        assertTrue(titles.contains(main.getString(ResourceIds.my_video)));

        ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(android.R.id.tabcontent)).getCurrentItem());
    }

    @Test
    public void a3PlaysTheWelcomeSoundOnce() {
        // The media player is created some time after start, so the test waits for it before
        // reading it.
        assertTrue(AppHost.runUntil(() -> main.mediaPlayer != null));
        assertEquals(Raws.welcome, shadowOf(main.mediaPlayer).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.mediaPlayer).getState());
        // Not looping, so the sound plays only once.
        assertFalse(main.mediaPlayer.isLooping());
    }

    @Test
    public void a5HelpShowsTheIntroPagesAgainWithoutTheFirstAndLast() {
        main.findViewById(ViewIds.btnHelp).performClick();
        // Help reshows the intro without its first and last pages, so five dots remain of the
        // seven.
        assertEquals(View.GONE, main.findViewById(ViewIds.advertise1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(ViewIds.advertise2).getVisibility());
        assertEquals(View.GONE, main.findViewById(ViewIds.advertise7).getVisibility());
        assertEquals(5, main.pageControl.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(ViewIds.btn_advertise_close).getVisibility());

        // Back closes the Help pages instead of leaving the screen.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(ViewIds.advertise2).getVisibility());
    }

    @Test
    public void a20StorePageOpensInTheBrowser() {
        main.findViewById(ViewIds.btnGovix).performClick();
        // The click starts a view intent for the store page's address, which opens in the browser.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://m.shop.example/goods-123.html", page.getDataString());
    }
}
