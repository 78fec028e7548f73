/*
 * Drives two share-in paths through Robolectric. A send intent of a given MIME type is resolved
 * against the manifest and started as the sharing activity. The test then checks which editor
 * intent it produced and which file landed on the first clip of the timeline's first track. The
 * first test clears DataManager's static initialized flag so the share arrives as in a cold
 * process and opens a fresh project. The second opens the editor first, so the share is routed
 * back to it and a dialog must be left before the clip appears. Both read the timeline through
 * TimelineView's static instance, so the editor must have built its tracks before mainTrackClip is
 * called.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.cysaza.qditorproluno.ui.activities.EditorUser.file;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** B9: a photo or a video that another app shares opens in the editor. */
@RunWith(RobolectricTestRunner.class)
public class ShareInTest {
    /** The other app's share: the system finds the program's share screen for it and starts it. */
    private static Activity share(String type, Uri stream) {
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, stream);
        // Resolving through the package manager, instead of naming the activity, checks that the
        // manifest's intent filter accepts this MIME type. Exactly one match is required so the
        // explicit component set next is unambiguous.
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0);
        assertEquals(1, targets.size());
        // Making the intent explicit with the single resolved target lets AppHost.start launch
        // just that activity.
        send.setComponent(new ComponentName(targets.get(0).activityInfo.packageName, targets.get(0).activityInfo.name));
        return AppHost.start(send).get();
    }

    private static EffectClip mainTrackClip() {
        return (EffectClip) TimelineView.instance.tracks[0].clips.get(0);
    }

    @Test
    public void b9APhotoSharedWhileTheProgramIsNotRunningOpensANewProject() throws Exception {
        // A new process: the data loader has not run.
        ReflectionHelpers.setStaticField(DataManager.class, "initialized", false);
        AppHost.install();
        String shot = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "dog.jpg",
                Color.MAGENTA, Bitmap.CompressFormat.JPEG);
        // The photo is the only entry of the middle array. The share below names it by a
        // media-store content URI rather than a path, so the program must map the URI back to this
        // file, as the path extra assertion checks.
        AppHost.mediaStore(new String[0], new String[] {shot}, new String[0]);

        Activity share = share("image/jpeg", Uri.parse("content://media/external/images/media/1"));
        // The share activity must hand off to EditActivity and finish. The extras it passes, the
        // flag, the resolved path and newLoad true, lead to a new project named My Story1 whose
        // first main-track clip is the photo.
        EditActivity edit = (EditActivity) AppHost.follow(share).get();
        assertTrue(share.isFinishing());
        assertEquals(5, edit.getIntent().getIntExtra("flag", 0));
        assertEquals(shot, edit.getIntent().getStringExtra("path"));
        assertTrue(edit.getIntent().getBooleanExtra("newLoad", false));
        assertEquals("My Story1", edit.projectName);
        assertEquals(shot, mainTrackClip().sourcePath);
    }

    @Test
    public void b9AVideoSharedWhileTheEditorIsOpenGoesThroughTheCropDialog() throws Exception {
        // Opening the editor first keeps it alive below the share activity, so the share must
        // bring it forward instead of starting a second one.
        ActivityController<? extends Activity> editor = EditorUser.openEditor();
        String clip = file(new File(Environment.getExternalStorageDirectory(), "Movies"), "kite.mp4", 64);
        // Registers a decode of the clip at 480 by 360 with a length of 7000, the duration the
        // timeline clip is later expected to carry.
        AppHost.decoder(clip, 480, 360, 7000);

        // Here the stream is a plain file URI, unlike the content URI of the first test.
        Activity share = share("video/mp4", Uri.fromFile(new File(clip)));
        Intent next = org.robolectric.Shadows.shadowOf(share).getNextStartedActivity();
        assertTrue(share.isFinishing());
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        // REORDER_TO_FRONT lets the system deliver the intent to the existing editor instead of
        // stacking a new one. That is why the test then hands it over with newIntent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // The editor is on top: the system hands it the intent.
        editor.newIntent(next);
        // The clip reaches the main track only after the dialog opened for the video is left with
        // its back button and queued work has run.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnBack).performClick();
        AppHost.runFor(100);
        assertEquals(clip, mainTrackClip().sourcePath);
        assertEquals(7000, mainTrackClip().duration);
        // The lookup defaults to true, so a missing extra fails too; the share must set newLoad to
        // false explicitly.
        assertFalse(next.getBooleanExtra("newLoad", true));
    }
}
