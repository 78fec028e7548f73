/*
 * Serves upgrade files from a local folder and checks which build the trial check offers. Class
 * setup writes an .apk and a .txt for each of a trial and a full build under
 * target/trial-check-server. offer() installs the host over that folder, starts the main screen
 * again and waits for a dialog whose text names the 2099 build. The two tests differ only in the
 * pay status kept in shared preferences before offer() runs.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Dialog;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.data.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trial check MainActivity starts: the pay server answers unpaid, so the trial build is
 * offered only newer trial builds; a paid status (set here, among the tests) gets the full build.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialCheckTest {
    private static final File files = new File("target/trial-check-server");

    @BeforeClass
    public static void upgradeServerFiles() throws Exception {
        // Each row gives the build's folder, its dotted version, which names both of its files,
        // and the text the offer dialog is expected to show.
        for (String[] apk : new String[][] {{"trial", "2099.01.01", "Trial 2099"}, {"full", "2099.06.01", "Full 2099"}}) {
            File dir = new File(files, "www.video-upgrade.example/upgrade/" + apk[0]);
            dir.mkdirs();
            // The .apk holds only 'P' and 'K', the opening bytes of a zip file; the tests read the
            // offer text, not the package.
            Files.write(new File(dir, apk[1] + ".apk").toPath(), new byte[] {'P', 'K'});
            Files.write(new File(dir, apk[1] + ".txt").toPath(), apk[2].getBytes());
        }
    }

    private static String offer() throws Exception {
        AppHost.install(files);
        assertTrue(AppConfig.isSaving);
        AppHost.startAgain(true);
        Dialog[] shown = new Dialog[1];
        // The one-element array lets the lambda hand out the dialog it found. The condition also
        // waits for that dialog to be showing and to mention 2099, since another dialog may be the
        // latest first.
        assertTrue(AppHost.runUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null
                && shown[0].isShowing() && shadowOf(shown[0].getWindow().getDecorView()).innerText().contains("2099")));
        return shadowOf(shown[0].getWindow().getDecorView()).innerText();
    }

    @Test
    public void unpaidTrialIsOfferedTheNewerTrialBuild() throws Exception {
        assertTrue(offer().contains("Trial 2099"));
    }

    @Test
    public void paidStatusIsOfferedTheFullBuild() throws Exception {
        // commit writes synchronously, so the stored status is in place before offer() installs
        // the host and starts the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("cnm_pay_status", 0).edit()
                .putInt("cnm_pay_value", 101).commit();
        assertTrue(offer().contains("Full 2099"));
    }
}
