/*
 * Robolectric tests drive the upload dialog from the share button of the only project on the home
 * screen. Each test first calls home to write one exported project and restart MainActivity, then
 * usually open to tap the row's share button and wait until the dialog's buttons are bound.
 * Results are read from several places: button click listeners and background resource ids,
 * toasts, shared preferences, the upload info saved in the project file, and the files under
 * StubServer.kept, kept by host. install clears the project directory before each test, so saved()
 * reads the one project the test made.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.TestProjects;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.manager.ProjectXmlManager;
import com.cysaza.qditorproluno.model.ProjectInfo;
import com.cysaza.qditorproluno.model.UploadInfo;
import com.cysaza.qditorproluno.ui.activities.MainActivity;
import com.cysaza.qditorproluno.weibo.core.AuthDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload dialog, opened from a project's row in the projects tab for the project's exported
 * video: the share app keys (D9), the upload to Youku and Tudou (D5), its link shared on QQ,
 * Renren, Tencent Weibo and Sina Weibo (D6) and WeChat (D7), the video shared with any app (D8).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadDialogTest {
    /** Two slices of the upload. */
    private static final int VIDEO_BYTES = 4 * 1024 * 1024 + 1000;
    /**
     * The link the share tests expect for the Youku id that home(true) stores; it must show up
     * both in what each platform received and in the paths saved in the project's upload info.
     */
    private static final String YOUKU_PAGE = "http://v.youku.com/v_show/id_XNTE2MDg4.html";
    /**
     * All eight share buttons of the dialog; the key tests expect each one to have, or to lack, a
     * click listener.
     */
    private static final int[] BUTTONS = {ViewIds.btn_savetoyouku, ViewIds.btn_savetotudou, ViewIds.btn_savetoweixin,
            ViewIds.btn_savetoqq, ViewIds.btn_savetoxinlang, ViewIds.btn_savetorenren, ViewIds.btn_savetotengxun,
            ViewIds.btn_savetoothers};

    /**
     * Set by home for each test; grid is the projects list and video is the exported file whose
     * bytes are compared with the uploaded copy.
     */
    private MainActivity main;
    private RecyclerView grid;
    private File video;

    /**
     * Runs before each test: it resets the app through AppHost.install and then empties the
     * project directory.
     */
    @Before
    public void install() throws Exception {
        AppHost.install();
        // listFiles gives null when the directory does not exist yet, so an empty array stands in
        // for it and the loop simply does nothing.
        File[] old = new File(StorageUtil.projectDir).listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
    }

    /** The home screen with one project, exported, and uploaded to Youku as XNTE2MDg4 if asked. */
    private void home(boolean uploaded) throws Exception {
        // Writes the project with an exported video of VIDEO_BYTES (4,195,304 bytes). The Youku id
        // is stored only when uploaded is true; with an empty id the link tests expect the "upload
        // the video first" toast instead of a share.
        TestProjects.exported("1700000000000.efs", "Holiday", VIDEO_BYTES, uploaded ? "XNTE2MDg4" : "");
        video = new File(StorageUtil.dcimDir, "Holiday.mp4");
        // The activity is started after the project file exists, so its list loads this project.
        main = (MainActivity) AppHost.startAgain(true).get();
        grid = (RecyclerView) main.getFragmentManager().findFragmentByTag("ProjectsFragment").getView()
                .findViewById(ViewIds.grid);
        // Waits for DataManager and exactly one row, so row 0 in open() is this project.
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && grid.getChildCount() == 1));
    }

    /** The row's share button, and the upload dialog it opens once its buttons work. */
    private UploadDialog open() {
        // Taps the share button of the single row; the dialog then fetches the share keys before
        // binding its buttons.
        grid.getChildAt(0).findViewById(ViewIds.btnShare).performClick();
        UploadDialog upload = shown(UploadDialog.class);
        // A click listener on the Youku button marks the end of the key fetch, since the buttons
        // get listeners only once keys are available. The test with the key server down therefore
        // cannot use open().
        assertTrue(AppHost.runUntil(() -> upload.findViewById(ViewIds.btn_savetoyouku).hasOnClickListeners()));
        return upload;
    }

    /**
     * Counts every dialog of the type shown so far, dismissed ones included, unlike shown(); the
     * key test uses this to check that no second progress dialog appeared on reopening.
     */
    private static int count(Class<? extends Dialog> type) {
        return (int) ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    /**
     * Walks the shown dialogs from newest to oldest and returns the latest one of the type that is
     * still showing, or null when none is. Tests rely on null to prove that no sign-in page
     * opened.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** The platform's sign-in page, signed in on. */
    private static void signIn() throws Exception {
        // Takes the showing sign-in dialog. If none is showing, the null leads to an exception
        // that fails the test. The dialog's content view has the WebView as its first child, and
        // AppHost.browse completes the sign-in page in it.
        AuthDialog page = shown(AuthDialog.class);
        AppHost.browse((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        // The dialog must have closed by itself once sign-in finished.
        assertFalse(page.isShowing());
    }

    /** Signs in on the platform's button, and waits until the link shared after it shows done. */
    private static void signInAndShare(UploadDialog upload, int button, int done) throws Exception {
        // The click opens the platform's sign-in page, which signIn completes. The wait then ends
        // once the button's background resource id equals done, the look the button takes after
        // its link was shared.
        upload.findViewById(button).performClick();
        signIn();
        assertTrue(AppHost.runUntil(() -> background(upload, button) == done));
    }

    /** The upload state the project file holds. */
    private static UploadInfo saved() {
        // Reads the saved projects. When the list is null or empty, a fresh UploadInfo with
        // default fields is returned, so the polling waits keep comparing values instead of
        // throwing; entry 0 is the only project.
        List<?> projects = ProjectXmlManager.listProjectInfos(false);
        return projects == null || projects.isEmpty() ? new UploadInfo() : ((ProjectInfo) projects.get(0)).uploadInfo;
    }

    private static boolean waitFor(Supplier<Object> value, Object expected) {
        // Compares with equals, so int values are boxed: waitFor(() -> saved().tudouState, 1)
        // holds once the state is the Integer 1, and the summed states are boxed the same way
        // before they are compared with 4.
        return AppHost.runUntil(() -> expected.equals(value.get()));
    }

    private static int background(Dialog dialog, int id) {
        // The resource id the view's background drawable was created from, as recorded by
        // Robolectric's shadow; tests compare it with DrawableRes ids.
        return shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String shared(String host) throws Exception {
        // The text a platform host received, read from "<host>/shared.txt" under StubServer.kept
        // as UTF-8. An empty string when nothing was stored, so the test can compare the text
        // before and after.
        File file = new File(StubServer.kept, host + "/shared.txt");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void d9FetchesTheDevicesShareKeysOnceAndThenBindsTheButtons() throws Exception {
        // No upload id is needed here; the test only checks the key fetch and the button binding.
        home(false);
        UploadDialog upload = open();
        // One progress dialog was shown while the keys were fetched.
        assertEquals(1, count(ConnectProgressDialog.class));
        for (int id : BUTTONS) {
            assertTrue(upload.findViewById(id).hasOnClickListeners());
        }
        // The key set the server keeps for this device.
        SharedPreferences keys = main.getSharedPreferences("cnm_appkey_info", 0);
        assertEquals("3ff79bf07584d3d3", keys.getString("youku_appkey", ""));
        assertEquals("4c27adf98db75a20311090df74c73cbd", keys.getString("tudou_appsecret", ""));
        assertEquals("a40c7e19", keys.getString("renren_appid", ""));
        assertEquals("http://www.video-upgrade.example/app/oauth/tencent", keys.getString("tencent_redirecturl", ""));

        // Stored keys serve the next time, without the server.
        upload.findViewById(ViewIds.btnBack).performClick();
        // With the server stopped, the dialog can only bind its buttons on reopening if it uses
        // the stored keys. The progress count staying at 1 shows that no fetch was started.
        AppHost.stopServer();
        upload = open();
        assertEquals(1, count(ConnectProgressDialog.class));
        upload.findViewById(ViewIds.btn_savetoyouku).performClick();
        // The stored keys are enough to open the Youku sign-in page.
        assertTrue(shown(AuthDialog.class).isShowing());
    }

    @Test
    public void d9WithTheKeyServerDownTheButtonsStayOff() throws Exception {
        home(false);
        // The server is stopped before the share tap. open() would wait forever for listeners, so
        // the test taps and finds the dialog itself.
        AppHost.stopServer();
        grid.getChildAt(0).findViewById(ViewIds.btnShare).performClick();
        UploadDialog upload = shown(UploadDialog.class);
        // The attempt ends once the progress dialog has gone; the no-server toast follows.
        assertTrue(AppHost.runUntil(() -> shown(ConnectProgressDialog.class) == null));
        assertTrue(ShadowToast.showedToast(main.getString(ResourceIds.msg_no_server)));
        for (int id : BUTTONS) {
            assertFalse(upload.findViewById(id).hasOnClickListeners());
        }
        // Without a listener the click does nothing, so no sign-in page appears.
        upload.findViewById(ViewIds.btn_savetoyouku).performClick();
        assertNull(shown(AuthDialog.class));
    }

    @Test
    public void d5SignsInUploadsToYoukuAndTudouPollsTheStateAndSignsOutOnALongPress() throws Exception {
        home(false);
        UploadDialog upload = open();
        // btn_savetoyouku3 is the look before sign-in. The button returns to it after signing out,
        // and again when an invalid token is dropped in the next test.
        assertEquals(DrawableRes.btn_savetoyouku3, background(upload, ViewIds.btn_savetoyouku));
        // Signed in, the upload starts; the file arrives whole, and the project keeps the upload.
        upload.findViewById(ViewIds.btn_savetoyouku).performClick();
        signIn();
        // After sign-in the upload runs; success shows a toast. Youku state 1 and youkuCodeLast
        // are then saved in the project file.
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(main.getString(ResourceIds.assert_video_upload_success))));
        assertEquals(1, saved().youkuState);
        String youkuId = saved().youkuCodeLast;
        // The server kept the upload as "<id>.mp4" under its host, and its bytes must match the
        // exported video byte for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()),
                Files.readAllBytes(new File(StubServer.kept, "openapi.youku.com/" + youkuId + ".mp4").toPath()));
        assertEquals(DrawableRes.btn_savetoyouku1, background(upload, ViewIds.btn_savetoyouku));
        // While the state is 1, a tap only toasts that the upload is waiting and starts nothing.
        upload.findViewById(ViewIds.btn_savetoyouku).performClick();
        assertEquals(main.getString(ResourceIds.msg_upload_waiting), ShadowToast.getTextOfLatestToast());

        upload.findViewById(ViewIds.btn_savetotudou).performClick();
        signIn();
        // The Tudou upload is polled through the saved state, since the test waits for no toast
        // here.
        assertTrue(waitFor(() -> saved().tudouState, 1));
        String tudouId = saved().tudouCodeLast;
        assertTrue(new File(StubServer.kept, "api.tudou.com/" + tudouId + ".mp4").isFile());

        // Opened again, the dialog asks the platforms for the videos' state: both are done.
        upload.findViewById(ViewIds.btnBack).performClick();
        upload = open();
        // Reopening makes the dialog query both platforms. The test waits on the sum of the two
        // states; the Ok ids matching the uploaded ids confirm that both videos finished.
        assertTrue(waitFor(() -> saved().youkuState + saved().tudouState, 4));
        assertEquals(youkuId, saved().youkuCodeOk);
        assertEquals(tudouId, saved().tudouCodeOk);
        // For a finished video, a tap asks whether to upload again; No leaves everything as it is.
        upload.findViewById(ViewIds.btn_savetoyouku).performClick();
        assertEquals(main.getString(ResourceIds.question_video_upload_again),
                ((TextView) shown(ConfirmDialog.class).findViewById(ViewIds.txtTitle)).getText().toString());
        shown(ConfirmDialog.class).findViewById(ViewIds.btnNo).performClick();

        // A long press signs out of the platform once confirmed.
        upload.findViewById(ViewIds.btn_savetoyouku).performLongClick();
        shown(ConfirmDialog.class).findViewById(ViewIds.btnYes).performClick();
        AppHost.runFor(100);
        assertEquals("", main.getSharedPreferences("pref_toke_string", 0).getString("youku_token_key", ""));
        assertEquals(DrawableRes.btn_savetoyouku3, background(upload, ViewIds.btn_savetoyouku));
        upload.findViewById(ViewIds.btn_savetoyouku).performClick();
        // Signed out, the next tap opens the sign-in page again.
        assertTrue(shown(AuthDialog.class).isShowing());
    }

    @Test
    public void d5AnUploadTheTokenNoLongerServesSignsOutAndKeepsNothing() throws Exception {
        home(false);
        // Stores a Youku token with an expiry one hour ahead (3600000 ms), so the dialog treats
        // the user as signed in without a sign-in page.
        main.getSharedPreferences("pref_toke_string", 0).edit().putString("youku_token_key", "forgotten")
                .putLong("youku_token_expire", System.currentTimeMillis() + 3600000).commit();
        UploadDialog upload = open();
        // The same look the button had after the sign-in and upload in the test above.
        assertEquals(DrawableRes.btn_savetoyouku1, background(upload, ViewIds.btn_savetoyouku));
        upload.findViewById(ViewIds.btn_savetoyouku).performClick();
        // The upload attempt with this token leads to the "invalid, sign in again" toast. The
        // token is then cleared, the button shows the signed-out look, and youkuState stays 0.
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(main.getString(ResourceIds.msg_access_token_invalid_relogin))));
        assertEquals("", main.getSharedPreferences("pref_toke_string", 0).getString("youku_token_key", ""));
        assertEquals(DrawableRes.btn_savetoyouku3, background(upload, ViewIds.btn_savetoyouku));
        assertEquals(0, saved().youkuState);
    }

    @Test
    public void d6SharesTheUploadedVideosLinkOnQqRenrenTencentAndSinaWeibo() throws Exception {
        // home(true) gives the project a Youku id, so there is a link to share. The QQ app is
        // installed so that the QQ button goes ahead; without it only an install toast appears.
        home(true);
        AppHost.installApp("com.tencent.mobileqq");
        UploadDialog upload = open();
        // Each platform is signed in and shared in turn; each host's shared.txt must contain the
        // link, and the saved upload info records the link per platform.
        signInAndShare(upload, ViewIds.btn_savetorenren, DrawableRes.btn_savetorenren2);
        signInAndShare(upload, ViewIds.btn_savetotengxun, DrawableRes.btn_savetotengxun2);
        signInAndShare(upload, ViewIds.btn_savetoxinlang, DrawableRes.btn_savetoxinlang2);
        assertTrue(shared("api.renren.com").contains("url=" + YOUKU_PAGE));
        assertTrue(shared("open.t.qq.com").contains(YOUKU_PAGE));
        assertTrue(shared("api.weibo.com").contains(YOUKU_PAGE));
        assertEquals(YOUKU_PAGE, saved().renrenPath);
        assertEquals(YOUKU_PAGE, saved().tencentPath);
        assertEquals(YOUKU_PAGE, saved().sinaPath);

        // QQ signs in and shares in the QQ app.
        upload.findViewById(ViewIds.btn_savetoqq).performClick();
        AppHost.answer(main, "{\"access_token\":\"a1\",\"openid\":\"u1\",\"expires_in\":86400}");
        AppHost.runFor(100);
        Intent share = AppHost.answer(main, "{\"ret\":0}");
        assertEquals(YOUKU_PAGE, share.getStringExtra("targetUrl"));
        assertTrue(AppHost.runUntil(() -> background(upload, ViewIds.btn_savetoqq) == DrawableRes.btn_savetoqq2));
        assertEquals(YOUKU_PAGE, saved().qqPath);
    }

    @Test
    public void d6d7NothingIsSharedBeforeAnUploadOrWithoutTheApp() throws Exception {
        // No Youku id this time, so no link exists.
        home(false);
        // Taken before the attempt because shared.txt may or may not exist already; the check is
        // that it does not change.
        String before = shared("api.renren.com");
        UploadDialog upload = open();
        upload.findViewById(ViewIds.btn_savetorenren).performClick();
        signIn();
        // Renren still asks for sign-in, but then toasts that the video must be uploaded first and
        // sends nothing.
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(main.getString(ResourceIds.assert_first_upload_video))));
        assertEquals(before, shared("api.renren.com"));
        // Neither QQ nor WeChat is installed, so each tap only shows its install toast.
        upload.findViewById(ViewIds.btn_savetoqq).performClick();
        assertEquals(main.getString(ResourceIds.msg_install_qqapk), ShadowToast.getTextOfLatestToast());
        upload.findViewById(ViewIds.btn_savetoweixin).performClick();
        assertEquals(main.getString(ResourceIds.weixin_not_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void d7SharesTheUploadedVideosLinkOnWeChat() throws Exception {
        // With a Youku id and the WeChat package installed, the tap starts WeChat directly, with
        // the link in the shared text and no sign-in.
        home(true);
        AppHost.installApp("com.tencent.mm");
        UploadDialog upload = open();
        upload.findViewById(ViewIds.btn_savetoweixin).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(YOUKU_PAGE));
    }

    @Test
    public void d8SharesTheVideoWithAnyApp() throws Exception {
        // Needs no upload: the exported file itself is shared.
        home(false);
        UploadDialog upload = open();
        upload.findViewById(ViewIds.btn_savetoothers).performClick();
        // The started activity is a chooser wrapping an ACTION_SEND of type video/mp4, whose
        // stream is the file Uri of the exported video in dcimDir.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
