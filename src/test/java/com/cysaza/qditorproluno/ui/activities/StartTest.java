/*
 * Follows a cold launch from the launcher. An empty video file is placed in the camera folder and
 * registered with the media store, then LogoActivity is launched and polled until its ad image
 * exists. The test checks that tapping the ad starts a view intent. It then checks that the logo
 * screen hands off to MainActivity with the data loader finished and the video counted as one
 * track.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the first start from the launcher, with the ad, the data loader and the media scan. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void a1FirstLaunchShowsTheAdLoadsTheDataAndOpensHome() throws Exception {
        AppHost.install();
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4");
        video.getParentFile().mkdirs();
        // The file's content is never read by the assertions; only its presence in the media store
        // matters for the track count checked at the end.
        new FileOutputStream(video).close();
        AppHost.mediaStore(video.getPath(), null, null);

        Activity logo = AppHost.launch().get();
        assertTrue(logo instanceof LogoActivity);
        // The ad image is set asynchronously, so the test polls for the field before reading it.
        AppHost.runUntil(() -> ((LogoActivity) logo).adImageView != null);
        ImageView ad = ((LogoActivity) logo).adImageView;
        assertEquals(320, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        ad.performClick();
        Intent link = shadowOf(logo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.video-editor.example/", link.getDataString());

        Activity main = AppHost.follow(logo).get();
        assertTrue(main instanceof MainActivity);
        // The flags must equal NO_ANIMATION exactly, so any other flag on the hand-off intent
        // fails.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, main.getIntent().getFlags());
        assertTrue(DataManager.isInitialized());
        // A file under the program's storage directory shows the loader wrote its effect files to
        // disk as well as setting the flag.
        assertTrue(new File(StorageUtil.qditorDir, "EffectClips/TransEffect/BaseClips/KDef_TransBase0001.png").exists());
        assertEquals(1, QditorData.movieClips.getTrackCount());
    }
}
