/*
 * Decides at launch whether to show a remote splash image before the editor's main activity.
 * onCreate either opens QditorActivity at once or starts FetchSplashTask. fetchSplashInfo asks a
 * splash service for a JSON description and downloads its image. showSplash displays the image
 * full screen with a tap handler and a delayed timeout task. openMainActivity starts the main
 * activity without animation and finishes this one.
 */
package com.cysaza.bianjixingmobile.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.cysaza.bianjixingmobile.QditorActivity;
import com.cysaza.bianjixingmobile.R;
import com.cysaza.bianjixingmobile.util.Logger;
import com.cysaza.bianjixingmobile.util.StartupManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	ImageView splashView;

	private void showSplash(final SplashInfo splashInfo) {
		splashView = new ImageView(this);
		splashView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		splashView.setImageBitmap(splashInfo.image);
		splashView.setBackgroundColor(0xffffffff);
		SplashActivity.this.setContentView(splashView);

		splashView.setOnClickListener(new SplashClickListener(this, splashInfo));

		// The timeout is one second longer than requested: a time of 2 gives 3000 ms.
		splashView.postDelayed(new SplashTimeoutTask(this), (splashInfo.seconds + 1) * 1000);
	}

	final void openMainActivity() {
		Intent mainIntent = new Intent(this, QditorActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(mainIntent);
		finish();
	}

	private void openLink(String url) {
		// Null or empty links are ignored; clearing component and selector leaves the URI alone to
		// choose the target.
		if (url != null && !url.isEmpty()) {
			Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			linkIntent.setComponent(null);
			linkIntent.setSelector(null);
			startActivity(linkIntent);
		}
	}

	/**
	 * Returns null only for a 404; any other status is parsed as JSON. show is true only when
	 * result is 0, and a missing result counts as 1. time defaults to 2. image stays unset when
	 * there is no img or it fails to load. Failures are rethrown unchecked, and the connection
	 * manager is shut down either way.
	 */
	static SplashInfo fetchSplashInfo() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			SplashInfo splashInfo;

			HttpGet getRequest = new HttpGet("https://www.splash-service.example/active.php?act=360&author=YOUR_AUTHOR_KEY&language=1");
			HttpResponse response = httpclient.execute(getRequest);
			int retCode = response.getStatusLine().getStatusCode();
			Logger.info("SplashActivity", "EfsAPI getRequest, retCode=" + retCode);
			if (retCode != HttpStatus.SC_NOT_FOUND) {
				String jsonStr = EntityUtils.toString(response.getEntity());
				splashInfo = new SplashInfo();

				JSONObject jsonObj = new JSONObject(jsonStr);

				int result = jsonObj.optInt("result", 1);
				splashInfo.show = (result == 0);

				splashInfo.link = jsonObj.optString("url", null);

				splashInfo.seconds = jsonObj.optInt("time", 2);

				String imgUrl = jsonObj.optString("img", null);

				if (imgUrl != null) {
					Bitmap image = loadBitmap(imgUrl);

					if (image != null) {
						splashInfo.image = image;
						return splashInfo;
					}
				}
				return splashInfo;
			} else {
				return null;
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	private static Bitmap loadBitmap(String imgUrl) {
		Bitmap image = null;
		try {
			URL url = null;
			if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))
				url = new URL(imgUrl);
			else
				url = new URL("http://" + imgUrl);

			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();
			try {
				BufferedInputStream bis = new BufferedInputStream(in);
				image = BitmapFactory.decodeStream(bis);
				bis.close();
			} finally {
				in.close();
			}
			return image;
		} catch (Exception ex) {
		} catch (OutOfMemoryError ex) {
		}

		return image;
	}

	private void startSplashFetch() {
		new FetchSplashTask(this).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When no splash is due, the window background is set before super.onCreate and the main
		// activity opens immediately.
		StartupManager startupManager = StartupManager.getInstance(this);
		if (startupManager.shouldShowSplash()) {
			startupManager.markSplashShown();
			super.onCreate(savedInstanceState);
			startSplashFetch();
		} else {
			getWindow().setBackgroundDrawableResource(R.drawable.main_background);
			super.onCreate(savedInstanceState);
			openMainActivity();
		}
	}

	// Passes any exception on to the caller without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Declaring a RuntimeException return lets callers write throw rethrowUnchecked(...) so
		// the branch ends for the compiler; the method never returns normally.
		throw (T) thrown;
	}
}
