package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.TrackList;
import com.cysaza.qditorproluno.manager.DataManager;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertTrue;

/** What the editor's tests do as the user: media files to pick, the way into the editor, touches. */
final class EditorUser {
    /** A file of the given size in the folder (made if need be); its path. */
    static String file(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
        return new File(dir, name).getPath();
    }

    /** A 160 x 120 picture of one colour in the folder; its path. */
    static String photo(File dir, String name, int color, Bitmap.CompressFormat format) throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(format, 90, out);
        }
        return new File(dir, name).getPath();
    }

    /** From the launcher to the home screen, once its data loader has run. */
    static MainActivity home() throws IOException {
        // Robolectric makes a new application for each test but keeps the static fields of the
        // last: as in a new process, the data loader has not run yet.
        ReflectionHelpers.setStaticField(DataManager.class, "initialized", false);
        AppHost.install();
        MainActivity main = (MainActivity) AppHost.startAgain(true).get();
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && main.loadingDialog == null));
        return main;
    }

    /** From the launcher to the home screen, and its new-project button into the editor. */
    static ActivityController<? extends Activity> openEditor() throws IOException {
        MainActivity main = home();
        main.findViewById(ViewIds.fab).performClick();
        ActivityController<? extends Activity> editor = AppHost.follow(main);
        AppHost.runFor(100);
        return editor;
    }

    /** The index in the list of the clip made from the named file, once it is loaded; -1 before. */
    static int indexOf(TrackList list, String name) {
        for (int i = 0; i < list.getTrackCount(); i++) {
            if (list.getEffect(i).sourcePath.endsWith("/" + name) && list.getEffect(i).duration > 0) {
                return i;
            }
        }
        return -1;
    }

    /** The list's cell of the given index (row by row); padding cells have none. */
    static View cell(ViewGroup list, int index) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == index) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + index);
    }

    private static void touch(View view, int action, long down, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 10, 10, 0));
    }

    /** A long press, which starts a drag from a list cell. */
    static void longPress(View cell) {
        long now = SystemClock.uptimeMillis();
        touch(cell, MotionEvent.ACTION_DOWN, now, now);
        AppHost.runFor(1000);
        touch(cell, MotionEvent.ACTION_CANCEL, now, now + 1000);
    }
}
