package com.cysaza.qditorproluno;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.internal.view.IDragAndDropPermissions;

import com.sun.net.httpserver.HttpServer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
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
            trustTls(serverFiles);
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir =
                new File("target/resources.ap_").getAbsolutePath();
        // The device's id, which the pay server and page are given.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f00d0c0ffee42");
        // The system's download manager, installed and enabled as on a device.
        installApp("com.android.providers.downloads");
        // The device's storage card is in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        encoder();
    }

    /** Takes the server stand-in down, as when it can't be reached; install starts it again. */
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
            tlsServer.stop(0);
        }
    }

    /**
     * The device's AVC encoder, which the data loader finds in the codec list: Robolectric's codec
     * with buffers for a 1280 x 720 frame. Like a device's encoder it hands out the stream's
     * parameter sets first; each frame after that comes out as it went in.
     */
    private static void encoder() {
        String name = "host.avc.encoder";
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setIsEncoder(true).setColorFormats(new int[] {21}).build())
                .build());
        int size = 1280 * 720 * 3 / 2;
        ShadowMediaCodec.addEncoder(name, new ShadowMediaCodec.CodecConfig(size, size, new ShadowMediaCodec.CodecConfig.Codec() {
            private boolean started;

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                started = false;
            }

            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                if (!started) {
                    out.put(new byte[] {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80});
                    in.position(in.limit());
                    started = true;
                } else {
                    out.put(in);
                }
            }
        }));
    }

    private static HttpServer tlsServer;

    /**
     * Starts the https side of the stand-in (the share platforms, the upgrade check) and has the
     * device trust its certificate, as a test device given that certificate would.
     */
    private static void trustTls(File serverFiles) throws IOException {
        try {
            tlsServer = StubServer.startTls(443, serverFiles);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", StubServer.certificate());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * The web view's part, which Robolectric's leaves undone: loads the page the program asked the
     * view for, following the server's redirects as a browser does and telling the view's client
     * of each page it starts, unless the client takes the navigation over.
     */
    public static void browse(WebView view) throws IOException {
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        client.onPageStarted(view, url, null);
        while (true) {
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            page.setInstanceFollowRedirects(false);
            url = page.getResponseCode() / 100 == 3 ? page.getHeaderField("Location") : null;
            page.disconnect();
            if (url == null || client.shouldOverrideUrlLoading(view, url)) {
                return;
            }
            client.onPageStarted(view, url, null);
        }
    }

    /** Installs another app on the device (its package only, as far as the program asks). */
    public static void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * Another app's part, for the screen the program last started for a result: answers with
     * RESULT_OK and the given reply in the extra "response", and returns what the app was asked.
     */
    public static Intent answer(Activity activity, String response) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("response", response));
        return asked;
    }

    public static void install() throws IOException {
        install(new File("stubs/server/files"));
    }

    /** A media store that lists the given files, as the device's media scanner would. */
    public static void mediaStore(final String video, final String image, final String audio) {
        mediaStore(new String[] {video}, new String[] {image}, new String[] {audio});
    }

    /** A media store that lists the given files of each kind, and keeps the rows apps insert. */
    public static void mediaStore(String[] videos, String[] images, String[] audio) {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.files = new String[][] {videos, images, audio};
        MediaProvider.inserted.clear();
    }

    public static class MediaProvider extends ContentProvider {
        static String[][] files;
        static final List<String> inserted = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            if (projection == null) {
                projection = new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            }
            String[] kind = path.contains("/video/") ? files[0] : path.contains("/images/") ? files[1] : files[2];
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().matches("[0-9]+")) {
                // One row: a listed file by its place in its list from 1, an inserted one from 1000.
                int id = Integer.parseInt(uri.getLastPathSegment());
                kind = new String[] {id >= 1000 ? inserted.get(id - 1000) : kind[id - 1]};
            } else if (!path.startsWith("/external/")) {
                kind = new String[0];
            }
            for (int i = 0; i < kind.length; i++) {
                if (kind[i] != null) {
                    Object[] row = new Object[projection.length];
                    for (int column = 0; column < row.length; column++) {
                        row[column] = MediaStore.MediaColumns.DATA.equals(projection[column]) ? kind[i] : (Object) (i + 1L);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, 999 + inserted.size());
        }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The device's decoder for a media file the test made: the length in ms it reads from it, and
     * for a video (width above 0) its size, its picture (the same at every time, see Retriever) and
     * its AVC stream of 25 frames a second (see Extractor), which the device's AVC decoder decodes.
     */
    public static void decoder(String path, int width, int height, long duration) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        if (width > 0) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(200, 120, 40));
            ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
            MediaFormat stream = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            stream.setLong(MediaFormat.KEY_DURATION, duration * 1000);
            Extractor.streams.put(path, stream);
            avcDecoder();
        }
    }

    /**
     * The device's AVC decoder: each sample of a stream the Extractor reads (the picture's width
     * and height) comes out as a grey NV12 picture of that size, after the output format (colour
     * format 21, stride, slice height and crop) that a device's decoder reports first.
     */
    private static void avcDecoder() {
        int size = 1280 * 720 * 3 / 2;
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, size, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 21);
                format.setInteger("stride", width);
                format.setInteger("slice-height", height);
                format.setInteger("crop-left", 0);
                format.setInteger("crop-top", 0);
                format.setInteger("crop-right", width - 1);
                format.setInteger("crop-bottom", height - 1);
            }

            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                int picture = in.getShort() * in.getShort() * 3 / 2;
                in.position(in.limit());
                byte[] grey = new byte[Math.min(picture, out.remaining())];
                Arrays.fill(grey, (byte) 128);
                out.put(grey);
            }
        }));
    }

    /**
     * The device's media extractor for the videos the test made (decoder): one AVC track with a
     * sample every 40 ms up to the length, each a sync frame that holds the picture's width and
     * height; a seek lands on the frame the mode asks for. Other files have no track.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        static final Map<String, MediaFormat> streams = new ConcurrentHashMap<>();
        private static final long FRAME_US = 40000;
        private MediaFormat stream;
        private boolean selected;
        private long frame;

        @Implementation
        protected void setDataSource(String path) {
            stream = streams.get(path);
        }

        @Implementation
        protected int getTrackCount() {
            return stream == null ? 0 : 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return new MediaFormat(stream);
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = true;
        }

        private long frames() {
            return stream.getLong(MediaFormat.KEY_DURATION) / FRAME_US;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (!selected || frame >= frames()) {
                return -1;
            }
            buffer.clear();
            buffer.position(offset);
            buffer.putShort((short) stream.getInteger(MediaFormat.KEY_WIDTH));
            buffer.putShort((short) stream.getInteger(MediaFormat.KEY_HEIGHT));
            buffer.limit(buffer.position());
            buffer.position(offset);
            return 4;
        }

        @Implementation
        protected boolean advance() {
            return selected && ++frame < frames();
        }

        @Implementation
        protected long getSampleTime() {
            return selected && frame < frames() ? frame * FRAME_US : -1;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            long at = mode == MediaExtractor.SEEK_TO_NEXT_SYNC ? timeUs + FRAME_US - 1
                    : mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC ? timeUs + FRAME_US / 2 : timeUs;
            frame = Math.max(0, Math.min(at / FRAME_US, frames() - 1));
        }
    }

    /**
     * The framework's part of a drag and drop, straight to the view dropped on, with the drag's local
     * state: the events that reach it, at its point (x, y), which may lie past the window's edge.
     */
    public static boolean drop(View target, Object localState, float x, float y) {
        ClipDescription text = new ClipDescription("", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN});
        boolean accepted = target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, x, y, localState, text));
        if (accepted) {
            target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_LOCATION, x, y, localState, text));
            // The finger's way to the drop point takes a moment, on the wall clock too.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            runFor(200);
            target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, x, y, localState, text));
        }
        target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, x, y, localState, text));
        shadowOf(Looper.getMainLooper()).idle();
        return accepted;
    }

    private static DragEvent dragEvent(int action, float x, float y, Object localState, ClipDescription text) {
        return ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain",
                ClassParameter.from(int.class, action), ClassParameter.from(float.class, x),
                ClassParameter.from(float.class, y), ClassParameter.from(float.class, 0f),
                ClassParameter.from(float.class, 0f), ClassParameter.from(int.class, 0),
                ClassParameter.from(Object.class, localState), ClassParameter.from(ClipDescription.class, text),
                ClassParameter.from(ClipData.class, null), ClassParameter.from(SurfaceControl.class, null),
                ClassParameter.from(IDragAndDropPermissions.class, null), ClassParameter.from(boolean.class, false));
    }

    /** Installs a camera app, which answers the photo and video capture requests. */
    public static void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        for (String action : new String[] {MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(action), camera);
        }
    }

    /**
     * The camera app's answer to the capture the activity asked for last: it writes the shot where
     * the request's output row points, and returns RESULT_OK (for a video the device's decoder then
     * knows the file: its size and length in ms). The path written.
     */
    public static String shoot(Activity from, byte[] shot, int width, int height, long duration) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path;
        try (Cursor row = from.getContentResolver().query(output, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(shot);
        }
        if (duration > 0) {
            decoder(path, width, height, duration);
        }
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    /**
     * The microphone: it hears a square wave of the given amplitude, and hands over its 16-bit
     * samples at 44.1 kHz as time passes.
     */
    public static void microphone(final int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < size; i += 2) {
                    int sample = (i / 2) % 100 < 50 ? amplitude : -amplitude;
                    buffer[offset + i] = (byte) sample;
                    buffer[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
    }

    /**
     * The device's media retriever: it reads a WAV file's length from its header, and shows a video
     * the test made (decoder) with its picture at any time within its length.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            String value = super.extractMetadata(key);
            if (value != null || key != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null || !path.endsWith(".wav")) {
                return value;
            }
            try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
                byte[] header = new byte[44];
                wav.readFully(header);
                ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                return String.valueOf(fields.getInt(40) * 1000L / fields.getInt(28));
            } catch (IOException e) {
                return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = super.getFrameAtTime(timeUs, option);
            String length = super.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (frame == null && length != null && timeUs >= 0 && timeUs <= Long.parseLong(length) * 1000) {
                frame = super.getFrameAtTime(0, option);
            }
            return frame;
        }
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
