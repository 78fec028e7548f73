/*
 * Home screen that hosts MainFragment above a seven-page intro carousel. pageMode records whether
 * the carousel is hidden, shown in full (when UpgradeManager reports a first launch) or reduced to
 * five pages. While the carousel is up, data initialization and resume work wait in pendingStart
 * and pendingResume, and resetLayout runs them once it closes. showLoading and hideLoading share a
 * count of outstanding jobs behind a single loading dialog, and finish waits for that count to
 * reach zero.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.FragmentTransaction;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.AppSettings;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.manager.NativeInterface;
import com.cysaza.qditorproluno.manager.TrialManager;
import com.cysaza.qditorproluno.ui.ActivityStack;
import com.cysaza.qditorproluno.ui.dialogs.SafeCancelDialog;
import com.cysaza.qditorproluno.ui.home.MainFragment;
import com.cysaza.qditorproluno.ui.widgets.PageControl;
import com.cysaza.qditorproluno.ui.widgets.PageScrollView;
import com.cysaza.qditorproluno.upgrade.UpgradeManager;

/**
 * 首页.
 */
public class MainActivity extends WakeLockActivity {

    /**
     * One of MODE_NORMAL, MODE_REDUCED or MODE_FULL; back handling and onResume branch on it.
     */
    private int pageMode = MODE_NORMAL;
    private boolean pendingResume = false;
    private boolean pendingStart = false;
    SafeCancelDialog loadingDialog = null;
    /**
     * showLoading calls not yet matched by hideLoading. It is volatile because finish polls it
     * without taking the lock.
     */
    private volatile int busyCount = 0;
    /**
     * Set by the first top-level back press; another press while it is still true closes the
     * activity.
     */
    boolean backPressed = false;
    MediaPlayer mediaPlayer;
    PageScrollView scrollView;
    PageControl pageControl;
    ImageButton leftArrowButton;
    ImageButton rightArrowButton;

    private static final int MODE_NORMAL = 0;
    private static final int MODE_REDUCED = 1;
    private static final int MODE_FULL = 2;
    private View adView1;
    private View adView2;
    private View adView3;
    private View adView4;
    private View adView5;
    private View adView6;
    private View adView7;
    private View closeAdButton;
    private View startButton;
    private MainFragment menuFragment;

    /**
     * Hides all seven pages and the navigation, then runs deferred work: initialization first,
     * then the resume steps. When already in normal mode it does nothing unless start is true.
     * onCreate passes true so the initial layout is applied even though pageMode starts at
     * MODE_NORMAL.
     */
    final void resetLayout(boolean start) {
        if (pageMode != MODE_NORMAL || start) {
            pageMode = MODE_NORMAL;
            adView1.setVisibility(View.GONE);
            adView2.setVisibility(View.GONE);
            adView3.setVisibility(View.GONE);
            adView4.setVisibility(View.GONE);
            adView5.setVisibility(View.GONE);
            adView6.setVisibility(View.GONE);
            adView7.setVisibility(View.GONE);
            leftArrowButton.setVisibility(View.INVISIBLE);
            rightArrowButton.setVisibility(View.INVISIBLE);
            pageControl.setVisibility(View.INVISIBLE);
            if (pendingStart) {
                pendingStart = false;
                checkInit();
            }
            if (pendingResume) {
                restoreOnResume();
                pendingResume = false;
            }
        }
    }

    private void createFragment() {
        menuFragment = (MainFragment) new MainFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(ViewIds.frame, menuFragment, "MainFragment");
        ft.commit();
    }

    /**
     * Loads data only when needed. If DataManager reports an init in progress, a thread waits for
     * it; if none has run, one is started with a listener. Each of these branches adds one to the
     * busy count. When already initialized, nothing happens and no dialog appears.
     */
    private void checkInit() {
        if (DataManager.hasPendingInit()) {
            showLoading();
            new MainInitWaitThread(this).start();
        } else if (!DataManager.isInitialized()) {
            showLoading();
            DataManager.start2(this, new MainReadyListener(this));
        }
    }

    /**
     * Opens the tutorial once, clearing its setting first. When ActivityStack holds more than one
     * activity, it shows the loading dialog and starts MainSplashThread.
     */
    private void restoreOnResume() {
        Logger.logWarning(logTag, "afterResume s");
        AppSettings settings = AppSettings.getInstance(this);
        if (settings.isTutorial1Enabled()) {
            settings.disableTutorial1();
            menuFragment.openTutorial();
        }
        ActivityStack stack = ActivityStack.getInstance();
        int size = stack.size();
        if (size > 1) {
            Logger.logWarning(logTag, "onResume waitting...");
            showLoading();
            new MainSplashThread(this).start();
        }
        Logger.logWarning(logTag, "afterResume e");
    }

    /**
     * Only the first caller creates the dialog; later ones just raise the count, e.g. two jobs
     * give busyCount 2 and one dialog.
     */
    private synchronized void showLoading() {
        busyCount++;
        if (loadingDialog == null) {
            loadingDialog = new SafeCancelDialog(this);
            loadingDialog.show();
        }
    }

    /**
     * The dialog is closed only when the last job ends. The count is clamped at 0 so an extra call
     * cannot push it negative, and dismissal goes through runOnUiThread so this works from any
     * thread.
     */
    final synchronized void hideLoading() {
        busyCount--;
        if (busyCount <= 0) {
            busyCount = 0;
            runOnUiThread(new MainTimerCancelRunnable(this));
        }
    }

    private void bindViews() {
        // Bind widgets
        scrollView = (PageScrollView) findViewById(ViewIds.scrollview);
        pageControl = (PageControl) findViewById(ViewIds.pagecontrol);
        leftArrowButton = (ImageButton) findViewById(ViewIds.leftArrowButton);
        rightArrowButton = (ImageButton) findViewById(ViewIds.rightArrowButton);
        adView1 = findViewById(ViewIds.advertise1);
        adView2 = findViewById(ViewIds.advertise2);
        adView3 = findViewById(ViewIds.advertise3);
        adView4 = findViewById(ViewIds.advertise4);
        adView5 = findViewById(ViewIds.advertise5);
        adView6 = findViewById(ViewIds.advertise6);
        adView7 = findViewById(ViewIds.advertise7);
        closeAdButton = findViewById(ViewIds.btn_advertise_close);
        startButton = findViewById(ViewIds.btn_start);
        // 添加page_control画面
        pageControl.setIndicatorImages(DrawableRes.point_nor, DrawableRes.point_sel);
        // Seven indicator dots, one per page of the full carousel.
        pageControl.setCount(7);

        scrollView.setOnViewSelectListener(new MainPageChangeListener(this));
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        leftArrowButton.setOnClickListener(new MainPrevClickListener(this));

        rightArrowButton.setOnClickListener(new MainNextClickListener(this));
        closeAdButton.setOnClickListener(new MainStartClickListener(this));
        startButton.setOnClickListener(new MainResumeClickListener(this));
    }

    /**
     * 强制首次显示所有广告
     */

    private void showFullAds() {
        // Full carousel: all seven pages, the start button instead of the close button, only the
        // right arrow, and the indicator reset to page 0.
        pageMode = MODE_FULL;
        adView1.setVisibility(View.VISIBLE);
        adView2.setVisibility(View.VISIBLE);
        adView3.setVisibility(View.VISIBLE);
        adView4.setVisibility(View.VISIBLE);
        adView5.setVisibility(View.VISIBLE);
        adView6.setVisibility(View.VISIBLE);
        adView7.setVisibility(View.VISIBLE);
        closeAdButton.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.VISIBLE);
        leftArrowButton.setVisibility(View.INVISIBLE);
        rightArrowButton.setVisibility(View.VISIBLE);
        scrollView.scrollToFirst();
        pageControl.setCount(7);
        pageControl.setVisibility(View.VISIBLE);
        pageControl.setPosition(0);
    }

    /**
     * 移除首次广告
     */
    public void showReducedAds() {
        // Hides the first and last pages, leaving five, so the indicator count drops to 5; the
        // close button replaces the start button.
        pageMode = MODE_REDUCED;
        adView1.setVisibility(View.GONE);
        adView2.setVisibility(View.VISIBLE);
        adView3.setVisibility(View.VISIBLE);
        adView4.setVisibility(View.VISIBLE);
        adView5.setVisibility(View.VISIBLE);
        adView6.setVisibility(View.VISIBLE);
        adView7.setVisibility(View.GONE);
        closeAdButton.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.INVISIBLE);
        leftArrowButton.setVisibility(View.INVISIBLE);
        rightArrowButton.setVisibility(View.VISIBLE);
        scrollView.scrollToFirst();
        pageControl.setCount(5);
        pageControl.setVisibility(View.VISIBLE);
        pageControl.setPosition(0);
    }

    /**
     * Sleeps 100 ms, then keeps sleeping in 100 ms steps while any loading job is outstanding,
     * blocking the calling thread. An interrupt ends the wait early, and the activity finishes
     * anyway.
     */
    @Override
    public void finish() {
        Logger.logWarning(logTag, "finish s");
        try {
            Thread.sleep(100);
            while (busyCount > 0) {
                Thread.sleep(100);
            }
        } catch (Exception err) {
        }
        super.finish();
        Logger.logWarning(logTag, "finish e");
    }

    @Override
    public void onBackPressed() {
        // While either carousel is up, back only closes it, which also runs any deferred work.
        switch (pageMode) {
            case MODE_FULL:
            case MODE_REDUCED:
                resetLayout(false);
                break;
            default:
                // The fragment gets the press first. If it declines, the first press shows a
                // toast, sets backPressed and posts MainResetFlagRunnable for 2500 ms later.
                if (menuFragment == null || !menuFragment.onBackPressed()) {
                    if (backPressed) {
                        super.onBackPressed();
                    } else {
                        Toast.makeText(MainActivity.this,
                                ResourceIds.msg_retry_back, Toast.LENGTH_SHORT)
                                .show();
                        backPressed = true;
                        new Handler().postDelayed(new MainResetFlagRunnable(
                                this), 2500);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_main);

        bindViews();

        createFragment();

        // On a first launch, the full carousel is shown and initialization waits until it closes;
        // otherwise the layout is reset and loading starts at once.
        boolean isFirstLaunch = UpgradeManager.isFirstLaunch(this);
        if (isFirstLaunch) {
            showFullAds();
            pendingStart = true;
        } else {
            resetLayout(true);
            checkInit();
        }
        // 播放 Welcome 歌曲
        new Thread(new MainWelcomeSoundPlayer(this)).start();
        TrialManager.checkTrial(this);
    }

    @Override
    protected void onDestroy() {
        // Native FFmpeg state and the application are torn down only when really finishing; a
        // destroy for recreation just calls super.
        if (isFinishing()) {
            Logger.logWarning(logTag, "onDestroy s");
            loadingDialog = null;
            backPressed = false;
            NativeInterface.nativeFinitFFMpeg();
            Logger.logWarning(logTag, "onDestroy e");
            NativeInterface.logend();
            super.onDestroy();
            QditorApplication app = (QditorApplication)getApplication();
            app.shutdown();
        } else {
            super.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        Logger.logWarning(logTag, "onResume s");
        super.onResume();
        // In carousel mode the resume steps are deferred; resetLayout runs them when the carousel
        // closes.
        if (pageMode == MODE_NORMAL) {
            restoreOnResume();
        } else {
            pendingResume = true;
        }
        Logger.logWarning(logTag, "onResume e");
    }
}
