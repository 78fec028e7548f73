/*
 * Runs the launch screen and decides when to move on to MainActivity. onCreate takes one of two
 * paths. On the very first launch it fetches promotional data through LogoLoadTask, and that path
 * can end in showAd. Otherwise it calls showLogo to show the static layout. Both showAd and
 * showLogo run the storage check, start DataManager and post message 3 to the handler created in
 * the constructor, so the wait before the main screen depends on the path taken. goToMain finishes
 * this screen and opens MainActivity with a fade.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.AppSettings;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.manager.StorageErrorHandler;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LogoActivity extends Activity {

    /**
     * Created in the constructor, before onCreate, so it already exists when showAd or showLogo
     * post to it; it is given this activity.
     */
    private LogoMessageHandler handler;
    ImageView adImageView;

    public LogoActivity() {
        handler = new LogoMessageHandler(this);
    }

    /**
     * Shows the fetched image full-screen on white, scaled to fit, and hands logoInfo to
     * LogoClickListener for taps. The delay is status+1 seconds: a server "time" of 4 gives 5000
     * ms, and a missing "time" defaults to 2, giving 3000 ms. If the storage check fails, no
     * message is posted here.
     */
    void showAd(LogoLoadResult logoInfo) {
        adImageView = new ImageView(this);
        adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adImageView.setImageBitmap(logoInfo.bitmap);
        adImageView.setBackgroundColor(Color.WHITE);
        setContentView(adImageView);
        adImageView.setOnClickListener(new LogoClickListener(this, logoInfo));

        if (checkLicense()) {
            DataManager.start2(this, null);
            // message 3 switches to the main screen
            handler.sendEmptyMessageDelayed(3,
                    (logoInfo.status + 1) * 1000);
        }
    }

    void openUrl(String url) {
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    private static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL myFileUrl = null;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                myFileUrl = new URL(url);
            } else {
                myFileUrl = new URL("http://" + url);
            }

            InputStream is = myFileUrl.openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                bitmap = BitmapFactory.decodeStream(bis);
            } finally {
                bis.close();
            }
        } catch (Exception err) {
        } catch (OutOfMemoryError err) {
        }
        return bitmap;
    }

    private void fetchAdInfo() {
        LogoLoadTask task = new LogoLoadTask(LogoActivity.this);
        task.execute();
    }

    /**
     * Same storage check and DataManager start as showAd, but with a fixed 2000 ms delay.
     */
    final void showLogo() {
        setContentView(Layouts.activity_logo);
        if (checkLicense()) {
            DataManager.start2(this, null);
            // message 3 switches to the main screen
            handler.sendEmptyMessageDelayed(3,
                    1000 * 2);
        }
    }

    /**
     * Blocking network call that builds a LogoLoadResult from the JSON reply. A 404 returns null.
     * loaded is true only when "result" is 0, and a missing "result" defaults to 1, so it counts
     * as not loaded. The image is downloaded only when "img" is present.
     */
    static LogoLoadResult requestAdInfo() {
        LogoLoadResult result = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpRequest = new HttpGet(
                    "http://www.video-editor.example/active.php?act=360&author=YOUR_AUTHOR_KEY&language="
                            + 1);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
                String server_response = EntityUtils.toString(httpResponse
                        .getEntity());

                result = new LogoLoadResult();
                JSONObject jsonObject = new JSONObject(server_response);
                int r = jsonObject.optInt("result", 1);
                result.loaded = r == 0;
                result.path = jsonObject.optString("url", null);
                result.status = jsonObject.optInt("time", 2);
                String img = jsonObject.optString("img", null);
                if (img != null) {
                    result.bitmap = loadBitmap(img);
                }
            }
        } catch (Exception e) {
            // Checked exceptions such as IOException or JSONException leave unchanged, though the
            // method declares none.
            throw LogoActivity.<RuntimeException>rethrowUnchecked(e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Storage is checked only when AppConfig.isExporting is set; otherwise this passes. A failed
     * init shows an error and returns false, which keeps callers from starting DataManager or
     * scheduling the switch. A missing thumbnail store is created rather than treated as failure.
     */
    private boolean checkLicense() {
        if (AppConfig.isExporting) {
            if (!StorageUtil.initQditorStorage()) {
                StorageErrorHandler.showStorageError(this);
                return false;
            } else {
                if (!StorageUtil.checkThumbnailStorage()) {
                    StorageUtil.createThumbnailStorage();
                }
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Finishing first keeps the splash off the back stack; NO_ANIMATION plus the fade override
     * gives a cross-fade.
     */
    final void goToMain() {
        finish();
        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    private void exitApp() {
        QditorApplication app = (QditorApplication) getApplication();
        if (app != null) {
            app.shutdown();
        }
        finish();
    }

    /**
     * Back is ignored so the splash cannot be dismissed before the timed switch.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that is not the task root shuts the application down and closes this instance
        // instead of showing the splash.
        if (!isTaskRoot()) {
            exitApp();
        } else {
            AppSettings settings = AppSettings.getInstance(this);
            boolean isFirstLaunch = settings.isFirstLaunch();
            // The flag is cleared before fetching, so the ad path is tried only once even if the
            // fetch fails.
            if (isFirstLaunch) {
                settings.disableFirstLaunch();
                fetchAdInfo();
            } else {
                showLogo();
            }
        }
    }

    // Passes checked exceptions on to the caller without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed; the
        // cast is erased at runtime and the original exception is thrown as is. The return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
