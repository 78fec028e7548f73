/*
 * Drives the effect store screen under Robolectric, from the home screen or from the editor's
 * sticker grid, and checks what the user sees against pages served by AppHost. Each test starts
 * the main activity anew in startHome and reaches the store through openStore or an explicit
 * intent. Most checks poll with AppHost.runUntil until a grid or list has the expected children,
 * then read their titles through shown. Downloads go through the shadowed DownloadManager: a test
 * waits for one request, runs it with AppHost.runDownloads, and then calls settle so that queued
 * AsyncTask work has updated the buttons.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.ImageAniClip;
import com.cysaza.qditorproluno.efs.db.ResourceStore;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.ui.dialogs.EffectCategoryDialog;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A17: the effect store, opened from the home screen's download button, against the store
 * stand-in (stubs/server): browse, page, order, filter and download an animation.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectStoreTest {
    /**
     * Set anew before each test and used to open the store and to read strings and system
     * services.
     */
    private MainActivity main;

    @Before
    public void startHome() throws Exception {
        // Every media source then reports a duration of 1000 ms and no preparation delay, so
        // players in the home screen and editor can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppHost.install();
        main = (MainActivity) AppHost.startAgain(true).get();
        // Waits until the data loader has filled QditorData and the loading dialog is gone; clicks
        // made before that could find empty effect lists.
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && main.loadingDialog == null));
    }

    /**
     * The download button starts the store activity, and AppHost.follow builds that activity from
     * the intent the home screen fired.
     */
    private EffectsActivity openStore() {
        main.findViewById(ViewIds.btnDownload).performClick();
        return (EffectsActivity) AppHost.follow(main).get();
    }

    /** The names that the grid's effects (or the list's categories) show. */
    private static String shown(ViewGroup grid) {
        // Gives the adapter time to bind and lay out its views, so the child count matches the
        // items that have loaded.
        AppHost.runFor(100);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Grid cells show the effect name in download_name, while category list rows show it
            // in txtTitle, so one helper serves both; three cells give, for example, "Stars Snow
            // Balloons".
            View name = grid.getChildAt(i).findViewById(grid instanceof GridView ? ViewIds.download_name : ViewIds.txtTitle);
            names.append(((TextView) name).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** The user's finger drawn up from the first effect in the grid. */
    private static void swipeUp(View grid) {
        long time = SystemClock.uptimeMillis();
        View first = ((ViewGroup) grid).getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each 20 px higher and 100 ms later than the last, drag the grid up by 200 px
        // in all.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        // Releasing at the last move's point after 2000 ms ends the drag, so the grid reaches its
        // last row and asks for the next page.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Waits until the store's queued tasks, the download's progress among them, have run. */
    private static void settle() {
        // Set only once the queued marker task has run.
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were queued, so the marker
        // runs only after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        assertTrue(AppHost.runUntil(done::get));
    }

    @Test
    public void a17BrowsesTheHottestPageByPageWithGifPreviewsThenTheNewest() {
        EffectsActivity store = openStore();
        assertEquals(main.getString(ResourceIds.ani_effect), ((TextView) store.findViewById(ViewIds.effect_title)).getText());
        GridView hot = (GridView) store.findViewById(ViewIds.gridview_hotest);
        // The first page of the hottest list holds three animations.
        assertTrue(AppHost.runUntil(() -> hot.getChildCount() == 3));
        assertEquals("Stars Snow Balloons", shown(hot));
        // Each animation's preview is fetched into the GIF folder and recorded.
        ResourceStore resources = new ResourceStore(store);
        // The preview file for id 102 appears once its fetch has finished; ResourceStore then maps
        // that id to the GIF folder.
        assertTrue(AppHost.runUntil(() -> new File(resources.getGif(102)).isFile()));
        assertEquals(StorageUtil.gifsDir + "/Balloons.gif", resources.getGif(102));

        // Scrolling to the end loads the second page, so Confetti is added after the first three.
        swipeUp(hot);
        assertTrue(AppHost.runUntil(() -> hot.getChildCount() == 4));
        assertEquals("Stars Snow Balloons Confetti", shown(hot));

        // The tab host's first child is the tab strip; its child 1 is the newest tab.
        View tabs = store.findViewById(android.R.id.tabs);
        ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(1).performClick();
        GridView newest = (GridView) store.findViewById(ViewIds.gridview_newest);
        assertTrue(AppHost.runUntil(() -> newest.getChildCount() == 3));
        assertEquals("Confetti Snow Balloons", shown(newest));
        // Only the chosen tab's grid is shown.
        assertEquals(View.GONE, hot.getVisibility());
    }

    @Test
    public void a17AHotPageThatArrivesOnceTheNewTabIsOpenStaysOnTheHotTab() {
        // The pages are held on their way until the user has opened the new tab.
        List<Runnable> held = new ArrayList<>();
        // While this executor is overridden, each AsyncTask is put in the list instead of running,
        // so no page reaches the store before the tab switch.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        EffectsActivity store;
        ViewGroup tabs;
        try {
            store = openStore();
            tabs = (ViewGroup) ((ViewGroup) store.findViewById(android.R.id.tabs)).getChildAt(0);
            tabs.getChildAt(1).performClick();
        } finally {
            // Restored in finally so that later tests run their tasks normally even when opening
            // the store fails.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The held tasks, hot page included, now run in their original order after the newest tab
        // has been opened.
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        GridView newest = (GridView) store.findViewById(ViewIds.gridview_newest);
        assertTrue(AppHost.runUntil(() -> newest.getChildCount() == 3));
        assertEquals("Confetti Snow Balloons", shown(newest));
        // Going back to the hot tab must show the hot page, not the newest page that was on
        // screen.
        tabs.getChildAt(0).performClick();
        GridView hot = (GridView) store.findViewById(ViewIds.gridview_hotest);
        assertTrue(AppHost.runUntil(() -> hot.getChildCount() == 3));
        assertEquals("Stars Snow Balloons", shown(hot));
    }

    @Test
    public void a17FiltersByCategory() {
        EffectsActivity store = openStore();
        GridView hot = (GridView) store.findViewById(ViewIds.gridview_hotest);
        // The category button needs the categories loaded first, or the picker would have nothing
        // to list.
        assertTrue(AppHost.runUntil(() -> hot.getChildCount() == 3 && store.categories != null));

        store.findViewById(ViewIds.btn_list).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        AppHost.runFor(100);
        assertEquals("All Nature Party", shown(list));
        // Row 2 is Party, the third entry after All and Nature; picking it dismisses the picker.
        list.getChildAt(2).findViewById(ViewIds.item).performClick();
        assertFalse(picker.isShowing());
        // The adapter's count is read rather than the child count, so the check is on the filtered
        // items rather than on views that are still laid out from before.
        assertTrue(AppHost.runUntil(() -> hot.getAdapter().getCount() == 2));
        assertEquals("Balloons Confetti", shown(hot));
    }

    @Test
    public void a17DownloadsAnAnimationThatIsUnpackedStoredAndAdded() {
        EffectsActivity store = openStore();
        GridView hot = (GridView) store.findViewById(ViewIds.gridview_hotest);
        assertTrue(AppHost.runUntil(() -> hot.getChildCount() == 3));
        int animations = QditorData.imageAniEffects.size();

        // The first hot cell is Stars, id 101.
        hot.getChildAt(0).findViewById(ViewIds.download_res).performClick();
        // The click hands one request to the system DownloadManager, which the shadow records but
        // does not carry out.
        assertTrue(AppHost.runUntil(() -> shadowOf(main.getSystemService(DownloadManager.class)).getRequestCount() == 1));
        // Completes the recorded downloads so that the store receives the finished file.
        AppHost.runDownloads();
        assertTrue(AppHost.runUntil(() -> QditorData.imageAniEffects.size() == animations + 1));

        // The new animation is appended, so it sits at the list's old size.
        ImageAniClip added = (ImageAniClip) QditorData.imageAniEffects.get(animations);
        assertEquals(StorageUtil.workDir + "EffectClips/ImageEffect/AniClips/Stars.eff.eec", added.sourcePath);
        assertTrue(new File(added.sourcePath).isFile());
        // dataPath is a format pattern; filled with 1 it names the first data file unpacked from
        // the archive.
        assertTrue(new File(String.format(added.dataPath, 1)).isFile());
        assertTrue(new ResourceStore(store).hasAnim(101));
        // The button's label and state are updated by queued tasks, so they are checked only once
        // those tasks have run.
        settle();
        TextView button = (TextView) hot.getChildAt(0).findViewById(ViewIds.download_res);
        assertEquals(main.getString(ResourceIds.download_complete), button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void a17WithoutTheServerTheStoreSaysSo() {
        // With the server stopped, each page request fails.
        AppHost.stopServer();
        EffectsActivity store = openStore();
        assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(main.getString(ResourceIds.msg_no_server), ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) store.findViewById(ViewIds.gridview_hotest)).getAdapter());

        // The categories can't be had either: the wait ends without a picker.
        store.findViewById(ViewIds.btn_list).performClick();
        // Pressing the category button while the categories cannot be loaded leaves no dialog
        // showing once the wait ends.
        assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof EffectCategoryDialog);
    }

    /**
     * The editor's entry for stickers: its "+" cell opens the store for type 3, still pictures,
     * and a downloaded sticker joins the editor's stickers.
     */
    @Test
    public void a17StickersShowPicturesAndADownloadedOneJoinsTheStickers() throws Exception {
        EditActivity edit = EditorProjects.open();
        // The text tab and then its sticker button fill effectGrid with the stickers.
        edit.findViewById(ViewIds.imgTabString).performClick();
        edit.findViewById(ViewIds.imgBtnTextSticker).performClick();
        GridView stickers = (GridView) edit.findViewById(ViewIds.effectGrid);
        AppHost.runFor(100);
        int count = QditorData.textActionEffects.size();
        // Cell 0 of the sticker grid is the "+" cell that leads to the store.
        stickers.getChildAt(0).findViewById(ViewIds.btn_add).performClick();
        // The editor fires the intent but Robolectric does not start it, so the test reads the
        // extras and starts the store itself.
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(main.getString(ResourceIds.sticker_effect), intent.getStringExtra("title"));
        assertEquals(3, intent.getIntExtra("type", 0));
        EffectsActivity store = (EffectsActivity) AppHost.start(intent).get();
        GridView hot = (GridView) store.findViewById(ViewIds.gridview_hotest);
        assertTrue(AppHost.runUntil(() -> hot.getChildCount() == 2));
        assertEquals("Sun Heart", shown(hot));
        ResourceStore resources = new ResourceStore(store);
        // The preview picture for id 302 is fetched to a file, as the GIF previews are for
        // animations.
        assertTrue(AppHost.runUntil(() -> new File(resources.getPicture(302)).isFile()));

        // Downloads Sun, the first sticker shown.
        hot.getChildAt(0).findViewById(ViewIds.download_res).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(main.getSystemService(DownloadManager.class)).getRequestCount() == 1));
        AppHost.runDownloads();
        assertTrue(AppHost.runUntil(() -> QditorData.textActionEffects.size() == count + 1));
        // The downloaded sticker is appended after the existing count entries.
        EffectClip added = (EffectClip) QditorData.textActionEffects.get(count);
        assertEquals(StorageUtil.workDir + "EffectClips/TextEffect/ActionClips/Sun.eff.eec", added.sourcePath);
        assertTrue(new File(StorageUtil.workDir + "EffectData/TextEffect/ActionData/Sun.eff.eed").isFile());
        assertTrue(resources.hasOther(302));
        settle();

        // Back in the editor, the sticker grid shows it after the others, behind the "+" cell,
        // and it goes onto the timeline from there.
        store.finish();
        AppHost.runFor(100);
        // The grid went to its end; the user scrolls back up.
        stickers.setSelection(0);
        AppHost.runFor(100);
        // The "+" cell is at 0 and the existing stickers fill 1 to count, so the new sticker's
        // cell is at count + 1.
        View cell = stickers.getChildAt(count + 1);
        // A long press at the cell's centre picks the sticker up for a drag.
        EditorProjects.longPress(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
        TimelineView timeline = TimelineView.instance;
        // Dropping 10 px inside the first clip of track 0 places the sticker at that clip's time.
        AppHost.drop(timeline, ((EffectClip) timeline.tracks[0].clips.get(0)).view.getLeft() + 10, 10);
        EffectClip sticker = null;
        // Track 3 is searched for a clip of type 55; if several match, the last one found is kept.
        for (Object clip : timeline.tracks[3].clips) {
            if (((EffectClip) clip).type == 55) {
                sticker = (EffectClip) clip;
            }
        }
        // The dropped clip must come from the downloaded sticker's file.
        assertEquals(added.sourcePath, sticker.sourcePath);
    }
}
