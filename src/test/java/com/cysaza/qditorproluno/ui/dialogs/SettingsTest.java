/*
 * Exercises the home screen's dialogs against an upgrade server whose files live under
 * target/settings-server. Before each test, old APKs are removed and a trial build 2015.01.20 is
 * published. The host is then installed on that folder and the home screen restarted, and setup
 * waits until the loader is done, no dialog is showing and the daily upgrade check has stored its
 * request time. Helpers open settings from the home button, switch tabs and tap list rows, running
 * 100 of virtual time first so the last click's dialog is the latest. The upgrade tests publish
 * more builds, stop the server or set the pay status to choose which offer, toast or error
 * appears.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.ui.activities.MainActivity;
import com.cysaza.qditorproluno.ui.views.LogoEdit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home drawer's dialogs: default music (A18), the settings with their logo and about tabs
 * (A19) and the trial message, and the upgrade check and download from the about tab (A21).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Root of the server's files; each build kind has its own folder below the host path, shared
     * by apk and deleteApks.
     */
    private static final File files = new File("target/settings-server");
    private MainActivity main;

    @Before
    public void startHome() throws Exception {
        // Every media source reports a duration of 1000 and no preparation delay, so the music
        // preview can start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Files under target persist between tests, so earlier builds are removed first. A
        // leftover 2099 build would turn the up-to-date test into an offer.
        deleteApks();
        // This build matches the installed version shown on the about tab, so by default the
        // server has nothing newer.
        apk("trial", "2015.01.20", 10);
        AppHost.install(files);
        main = (MainActivity) AppHost.startAgain(true).get();
        // The home screen's own check, once a day, has found the installed build up to date.
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && !showing(ShadowDialog.getLatestDialog())
                && main.getSharedPreferences("cnm_upgrade_info", 0).getLong("cnm_upgrade_request_time", 0) > 0));
    }

    private static boolean showing(Dialog dialog) {
        // A null dialog counts as not showing, for when none has been opened yet.
        return dialog != null && dialog.isShowing();
    }

    private static Dialog shown() {
        // Runs queued work first so a dialog opened by the preceding click has been shown and is
        // the latest.
        AppHost.runFor(100);
        return ShadowDialog.getLatestDialog();
    }

    private static void deleteApks() {
        for (String kind : new String[] {"trial", "full"}) {
            // listFiles returns null when the folder does not exist yet, which the loop condition
            // handles.
            File[] old = new File(files, "www.video-upgrade.example/upgrade/" + kind).listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
        }
    }

    /** An APK of the given build and version on the upgrade server, with its description. */
    private static File apk(String kind, String version, int size) throws Exception {
        File dir = new File(files, "www.video-upgrade.example/upgrade/" + kind);
        dir.mkdirs();
        // The description holds kind and version, the text the offer dialog is checked to contain,
        // such as trial 2099.01.01.
        Files.write(new File(dir, version + ".txt").toPath(), (kind + " " + version).getBytes());
        File apk = new File(dir, version + ".apk");
        // The APK is just size zero bytes; the download test compares only its length.
        Files.write(apk.toPath(), new byte[size]);
        return apk;
    }

    /** A row of a list dialog, tapped. */
    private static void tapRow(Dialog dialog, int listId, int row) {
        ListView list = (ListView) dialog.findViewById(listId);
        // populateItems makes the list create its row views without a layout pass, so getChildAt
        // has rows to return.
        shadowOf(list).populateItems();
        // The tap is made on the row's spinner_item view rather than on the row itself.
        list.getChildAt(row).findViewById(ViewIds.spinner_item).performClick();
    }

    private static void pick(Dialog settings, int containerId, int row) {
        // The container click opens a list dialog, whose rows are then tapped once shown() has let
        // it appear.
        settings.findViewById(containerId).performClick();
        tapRow(shown(), android.R.id.list, row);
    }

    private static void tab(Dialog settings, int position) {
        ViewGroup tabs = (ViewGroup) settings.findViewById(android.R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        AppHost.runFor(100);
    }

    private SettingDialog openSettings() {
        main.findViewById(ViewIds.btnSetting).performClick();
        return (SettingDialog) shown();
    }

    private static String text(Dialog dialog) {
        // innerText gathers text from every view in the window, so checks match text anywhere in
        // the dialog.
        return shadowOf(dialog.getWindow().getDecorView()).innerText();
    }

    @Test
    public void a18PreviewedTrackBecomesTheNewProjectsMusic() throws Exception {
        main.findViewById(ViewIds.btnBGM).performClick();
        BgMusicDialog music = (BgMusicDialog) shown();
        // Row 1 is the Love.mp3 track in the program's BackgroundMusic folder, as the preview's
        // data source shows.
        tapRow(music, ViewIds.listview, 1);
        // The preview player is a private field, read by reflection so its shadow state can be
        // inspected.
        Field player = BgMusicDialog.class.getDeclaredField("player");
        player.setAccessible(true);
        ShadowMediaPlayer preview = shadowOf((MediaPlayer) player.get(music));
        assertEquals(DataSource.toDataSource(StorageUtil.qditorDir + "/BackgroundMusic/Love.mp3"), preview.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());

        music.findViewById(ViewIds.btn_complete).performClick();
        AppHost.runFor(100);
        assertFalse(music.isShowing());
        // Completing must release the preview, leaving it in END, and store the chosen file name
        // in noneLabel.
        assertEquals(ShadowMediaPlayer.State.END, preview.getState());
        assertEquals("Love.mp3", QditorData.noneLabel);

        main.findViewById(ViewIds.btnBGM).performClick();
        ListView list = (ListView) shown().findViewById(ViewIds.listview);
        shadowOf(list).populateItems();
        // Reopening the dialog marks the stored track with a checked radio in the same row.
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(ViewIds.btnRadio)).isChecked());
    }

    @Test
    public void a19SavedDurationsAndRatioAreWhatNewClipsAndProjectsStartFrom() {
        SettingDialog settings = openSettings();
        // The music row is GONE here, so only photo, text, transition and ratio are picked.
        assertEquals(View.GONE, settings.findViewById(ViewIds.bgmContainer).getVisibility());
        pick(settings, ViewIds.photoContainer, 3);
        pick(settings, ViewIds.textContainer, 1);
        pick(settings, ViewIds.transContainer, 0);
        pick(settings, ViewIds.ratioContainer, 2);
        settings.findViewById(ViewIds.btn_complete).performClick();
        AppHost.runFor(100);
        assertFalse(settings.isShowing());
        // After completion the picks show on the project settings: scaleX 2, scaleY 1 and
        // translateY 0.5.
        assertEquals(2.0f, RenderUtil.project.settings.scaleX, 0);
        assertEquals(1.0f, RenderUtil.project.settings.scaleY, 0);
        assertEquals(0.5f, RenderUtil.project.settings.translateY, 0);
        assertEquals(2, QditorData.actionStyle);

        settings = openSettings();
        // The photo field reads 2.0 on reopening, so the pick of row 3 was saved.
        assertEquals("2.0", ((TextView) settings.findViewById(ViewIds.spinnerPhoto)).getText().toString());
        pick(settings, ViewIds.photoContainer, 0);
        // Leaving with back keeps the project settings as they were, checked through scaleX still
        // being 2.0.
        settings.findViewById(ViewIds.btnBack).performClick();
        assertEquals(2.0f, RenderUtil.project.settings.scaleX, 0);
    }

    @Test
    public void a19TrialKeepsTheLogoLockedAndOffersTheFullVersion() {
        SettingDialog settings = openSettings();
        // On a trial build, opening the logo tab shows the trial message over the settings.
        tab(settings, 1);
        Dialog trial = shown();
        assertTrue(trial instanceof TrialMessageDialog);
        assertTrue(text(trial).contains(main.getString(ResourceIds.msg_trial_logo)));
        trial.findViewById(ViewIds.btnCancel).performClick();
        assertFalse(trial.isShowing());
        // Each listed logo control must stay disabled after the message is closed.
        for (int id : new int[] {ViewIds.chkuseflag, ViewIds.imgBtnOpen, ViewIds.imgBtnDelete, ViewIds.imgBtnUndo, ViewIds.seektransbar}) {
            assertFalse(settings.findViewById(id).isEnabled());
        }
        LogoEdit logo = (LogoEdit) settings.findViewById(ViewIds.imgLogoView);
        String before = logo.getLogoRect().toString();
        // The logo rect holds fractions of the view, so its centre times the view size gives the
        // touch point in pixels.
        float x = logo.getLogoRect().centerX() * logo.getWidth();
        float y = logo.getLogoRect().centerY() * logo.getHeight();
        long t = SystemClock.uptimeMillis();
        // A down at the centre, a move 100 left and 60 up and an up there would drag a movable
        // logo; the rect string must stay unchanged.
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 100, y - 60, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x - 100, y - 60, 0));
        assertEquals(before, logo.getLogoRect().toString());

        tab(settings, 2);
        // The about tab shows the installed version, equal to the trial build published in setup.
        assertEquals("2015.01.20", ((TextView) settings.findViewById(ViewIds.txt_version)).getText().toString());
        tab(settings, 1);
        // Returning to the logo tab in the same dialog does not show the message again; the latest
        // dialog is the one already closed.
        assertFalse(shown().isShowing());

        settings.findViewById(ViewIds.btnBack).performClick();
        settings = openSettings();
        tab(settings, 1);
        // A fresh settings dialog shows the message again. Its buy button starts a view intent for
        // the payment page and leaves no dialog showing.
        shown().findViewById(ViewIds.btnBuy).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.pay.example/arpay.php?act=pay&type=mobile&id=5e1f00d0c0ffee42", page.getDataString());
        AppHost.runFor(100);
        assertFalse(showing(ShadowDialog.getLatestDialog()));
    }

    /**
     * Common start of the upgrade tests. The check runs in the background, so callers poll for its
     * outcome.
     */
    private SettingDialog checkForUpdate() {
        SettingDialog settings = openSettings();
        tab(settings, 2);
        settings.findViewById(ViewIds.btn_update).performClick();
        return settings;
    }

    @Test
    public void a21NewerTrialBuildIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A build dated far later than the installed one, sized 1536 times 1024 bytes so the final
        // progress can be compared with the file length.
        File apk = apk("trial", "2099.01.01", 1536 * 1024);
        checkForUpdate();
        Dialog[] offer = new Dialog[1];
        // The array slot lets the lambda keep the dialog it found, since lambdas can only capture
        // effectively final locals.
        assertTrue(AppHost.runUntil(() -> (offer[0] = ShadowDialog.getLatestDialog()) instanceof ConfirmDialog));
        assertTrue(text(offer[0]).contains("trial 2099.01.01"));
        offer[0].findViewById(ViewIds.btnYes).performClick();
        Intent[] install = new Intent[1];
        // The installer intent is looked up on the application, not on main.
        assertTrue(AppHost.runUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        ApkDownloadDialog download = (ApkDownloadDialog) ShadowDialog.getLatestDialog();
        AppHost.runFor(100);
        assertFalse(download.isShowing());
        // Progress ends at the APK length, so it counts bytes.
        assertEquals(apk.length(), ((ProgressBar) download.findViewById(ViewIds.progressSaving)).getProgress());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The data URI's path is the saved file, whose size must match the served one.
        File saved = new File(install[0].getData().getPath());
        assertTrue(Files.readAllBytes(saved.toPath()).length == apk.length());
    }

    @Test
    public void a21NoNewerTrialBuildIsUpToDate() throws Exception {
        // With only the installed build on the server, the check ends in the recent-version toast
        // and no dialog.
        checkForUpdate();
        assertTrue(AppHost.runUntil(() -> main.getString(ResourceIds.msg_recent_version).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void a21PaidTrialIsOfferedTheFullBuildThoughItIsNotNewer() throws Exception {
        // The full build is older than the installed trial, yet with the pay value 101 the check
        // offers it.
        apk("full", "2014.06.01", 10);
        RuntimeEnvironment.getApplication().getSharedPreferences("cnm_pay_status", 0).edit()
                .putInt("cnm_pay_value", 101).commit();
        checkForUpdate();
        Dialog[] offer = new Dialog[1];
        assertTrue(AppHost.runUntil(() -> (offer[0] = ShadowDialog.getLatestDialog()) instanceof ConfirmDialog));
        assertTrue(text(offer[0]).contains("full 2014.06.01"));
        // Declining closes the offer and starts no install.
        offer[0].findViewById(ViewIds.btnNo).performClick();
        AppHost.runFor(100);
        assertFalse(offer[0].isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    public void a21WithTheServerDownNothingIsOffered() throws Exception {
        apk("trial", "2099.01.01", 10);
        // With the server stopped before the check, the outcome is the same recent-version toast
        // as when nothing is newer.
        AppHost.stopServer();
        checkForUpdate();
        assertTrue(AppHost.runUntil(() -> main.getString(ResourceIds.msg_recent_version).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void a21DownloadCutOffIsReportedAndCancelled() throws Exception {
        apk("trial", "2099.01.01", 10);
        checkForUpdate();
        Dialog[] offer = new Dialog[1];
        assertTrue(AppHost.runUntil(() -> (offer[0] = ShadowDialog.getLatestDialog()) instanceof ConfirmDialog));
        // Stopping the server after the offer but before accepting makes the download itself fail.
        AppHost.stopServer();
        offer[0].findViewById(ViewIds.btnYes).performClick();
        ApkDownloadDialog download = (ApkDownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(text(error).contains(main.getString(ResourceIds.msg_apkdown_error)));
        // The error and the download dialog are closed with their own cancel buttons, and nothing
        // is handed to the installer.
        error.findViewById(ViewIds.btnCancel).performClick();
        download.findViewById(ViewIds.btnCancel).performClick();
        AppHost.runFor(100);
        assertFalse(error.isShowing() || download.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }
}
