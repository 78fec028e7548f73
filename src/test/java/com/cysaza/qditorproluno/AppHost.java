package com.cysaza.qditorproluno;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;
import android.view.DragEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, which Robolectric does not play, for the tests and the start: the server
 * stand-in, the installed package file, the media store, the launcher, and the framework starting
 * the activities the program asks for. Nothing here does any of the program's work.
 */
public final class AppHost {
    private static HttpServer server;

    /**
     * Starts the server stand-in on the port the program's URLs use (once per JVM; none for null,
     * as with no network) and installs the package aapt built, whose assets the data loader unpacks.
     */
    public static void install(File serverFiles) throws IOException {
        if (server == null && serverFiles != null) {
            server = StubServer.start(80, serverFiles);
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir =
                new File("target/resources.ap_").getAbsolutePath();
        // The device's id, which the pay server and page are given.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f00d0c0ffee42");
        // The system's download manager, installed and enabled as on a device.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
    }

    /** Takes the server stand-in down, as when it can't be reached; install starts it again. */
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void install() throws IOException {
        install(new File("stubs/server/files"));
    }

    /** A media store that lists the given files, as the device's media scanner would. */
    public static void mediaStore(final String video, final String image, final String audio) {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.files = new String[] {video, image, audio};
    }

    public static class MediaProvider extends ContentProvider {
        static String[] files;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            String file = path.contains("/video/") ? files[0] : path.contains("/images/") ? files[1] : files[2];
            MatrixCursor cursor = new MatrixCursor(projection);
            if (file != null && path.startsWith("/external/")) {
                cursor.addRow(new Object[] {1L, file});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Runs the main thread and its clock, letting background threads work, until done holds. */
    public static boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Lets the program's clock run on for ms, with what is due on the main thread. */
    public static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The launcher's tap: starts the activity the manifest names as the launcher. */
    public static ActivityController<? extends Activity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        return start(intent);
    }

    /** The framework's part of startActivity: creates, starts and resumes the activity. */
    public static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A later start from the launcher: the logo, then the screen it opens. With homeSeen the home
     * screen's first-run pages and tutorial were seen on an earlier start too.
     */
    public static ActivityController<? extends Activity> startAgain(boolean homeSeen) {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0);
        settings.edit().putBoolean("first_launch", false).commit();
        if (homeSeen) {
            settings.edit().putBoolean("tutorial1", false).commit();
            RuntimeEnvironment.getApplication().getSharedPreferences("launch_status", 0).edit()
                    .putBoolean("launch_first", false).commit();
        }
        return follow(launch().get());
    }

    /** Waits until the activity asks for another one, and starts that. */
    public static ActivityController<? extends Activity> follow(Activity from) {
        Intent[] next = new Intent[1];
        if (!runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(next[0]);
    }

    /** The media decoder's part: it reads the video file at path as one of the given length. */
    public static void video(String path, int durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * The display's part when the view first shows: a SurfaceView gets its surface, a TextureView
     * its texture.
     */
    public static void showSurface(View view) {
        if (view instanceof TextureView) {
            ((TextureView) view).getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(new SurfaceTexture(false), view.getWidth(), view.getHeight());
            return;
        }
        SurfaceHolder holder = ((SurfaceView) view).getHolder();
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * The download manager's work, which Robolectric's leaves undone: fetches each download the
     * program queued to the file it named, marks it done (or failed) and announces it.
     */
    public static void runDownloads() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = manager.query(new DownloadManager.Query());
        while (queued.moveToNext()) {
            long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                long size = Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setTotalSize(size);
                request.setBytesSoFar(size);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        queued.close();
    }

    /**
     * The window's part of a drag the program started with View.startDrag: the drag's events,
     * from its start to a drop at the point (x, y) of the target view, then its end.
     */
    public static void drop(View target, float x, float y) {
        ClipData data = ShadowWindowManagerGlobal.getLastDragClipData();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED};
        for (int action : actions) {
            if (action == DragEvent.ACTION_DROP) {
                // The finger's way to the drop takes a moment.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            target.getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setX(at[0] + x).setY(at[1] + y).setClipDescription(data.getDescription())
                    .setClipData(action == DragEvent.ACTION_DROP ? data : null).setResult(true).build());
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowWindowManagerGlobal.clearLastDragClipData();
    }

    private static final Set<GLSurfaceView> glShown = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * The display's and GPU's part for a GLSurfaceView, which Robolectric can't draw: its surface
     * comes with the view's size, and its renderer is told so and draws a frame, as the view's GL
     * thread would. Called again, it draws the next frame the view asked for.
     */
    public static void drawGl(GLSurfaceView view) {
        try {
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
            if (glShown.add(view)) {
                showSurface(view);
                view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            }
            renderer.onDrawFrame(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
