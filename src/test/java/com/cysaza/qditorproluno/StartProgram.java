package com.cysaza.qditorproluno;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.ui.activities.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start (README): runs the program under Robolectric from the launcher, with the server
 * stand-in, and prints the screens it reaches up to the home screen. The app's saved settings are
 * kept in target/start-data between runs, as a device keeps them: the first run is a first launch,
 * later runs are later launches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    private static final File saved = new File("target/start-data/shared_prefs");

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        to.mkdirs();
        for (File file : files == null ? new File[0] : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** What shows on the view: its texts, and the pictures that show no text. */
    private static String shown(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof ViewGroup) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((ViewGroup) view).getChildAt(i)));
            }
            return text.toString();
        }
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        return view instanceof ImageView && ((ImageView) view).getDrawable() != null ? " [picture]" : "";
    }

    private static void print(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ":" + shown(screen.getWindow().getDecorView()));
    }

    @Test
    public void start() throws Exception {
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
        copy(saved, prefs);
        AppHost.install();

        Activity logo = AppHost.launch().get();
        AppHost.runUntil(() -> ((LogoActivity) logo).isFinishing() || logo.getWindow().getDecorView().isShown());
        print(logo);
        Activity home = AppHost.follow(logo).get();
        AppHost.runUntil(DataManager::isInitialized);
        print(home);
        copy(prefs, saved);
    }
}
