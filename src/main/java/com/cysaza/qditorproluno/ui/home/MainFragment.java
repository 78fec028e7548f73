/*
 * Builds the home screen: a drawer opened and closed by an option button, and a two-tab pager with
 * the project list and the video list. initViews wires every view once from onCreateView and
 * registers this fragment as the click listener for all buttons, so onClick dispatches on the view
 * id. DrawerStateListener and TabSwitchListener hold a reference back to this fragment and work on
 * its optionIcon, its title and its child fragments. Drawer menu actions close the drawer first,
 * then open a dialog, a browser or an activity.
 */
package com.cysaza.qditorproluno.ui.home;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.android.widget.slidingtab.SlidingTabLayout;
import com.android.widget.slidingtab.TabPagerAdapter;
import com.cysaza.qditorproluno.AnimRes;
import com.cysaza.qditorproluno.ColorResources;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.ui.activities.EffectsActivity;
import com.cysaza.qditorproluno.ui.activities.MainActivity;
import com.cysaza.qditorproluno.ui.activities.Tutorial1Activity;
import com.cysaza.qditorproluno.ui.dialogs.BgMusicDialog;
import com.cysaza.qditorproluno.ui.dialogs.SettingDialog;

public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Package-visible because DrawerStateListener sets its progress and mirror state while the
     * drawer slides. It is also the option button's image.
     */
    DrawerArrowDrawable optionIcon;

    private DrawerLayout drawerLayout;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View titleView;
    private ImageButton optionButton;

    public MainFragment() {
    }

    /**
     * Must run on the freshly inflated layout before any listener fires, because the handlers read
     * drawerLayout, titleView and optionIcon, which are assigned here.
     */
    private void initViews(View v) {
        Resources res = getResources();
        optionIcon = new DrawerArrowDrawable(getActivity());
        optionIcon.setColor(res.getColor(ColorResources.white));

        drawerLayout = (DrawerLayout) v.findViewById(ViewIds.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerStateListener(this));

        titleView = v.findViewById(ViewIds.txtTitle);
        optionButton = (ImageButton) v.findViewById(ViewIds.btnOption);
        optionButton.setOnClickListener(this);
        optionButton.setImageDrawable(optionIcon);

        // Initialize the tab layout
        TabPagerAdapter adapter = new TabPagerAdapter(getActivity(), getFragmentManager());
        // These tag strings are the ones passed to findFragmentByTag here and in
        // TabSwitchListener; keep them identical. Tab 0 holds ProjectsFragment and tab 1
        // VideosFragment.
        adapter.addTab("ProjectsFragment", ResourceIds.my_project,
                ProjectsFragment.class, new Bundle());
        adapter.addTab("VideosFragment", ResourceIds.my_video,
                VideosFragment.class, new Bundle());
        // The pager and the tab strip use the platform ids tabcontent and tabs, so the layout must
        // declare both. A missing id makes findViewById return null, and the next call then
        // throws.
        viewPager = (ViewPager) v.findViewById(android.R.id.tabcontent);
        viewPager.setAdapter(adapter);

        tabLayout = (SlidingTabLayout) v.findViewById(android.R.id.tabs);
        tabLayout.setCustomTabView(Layouts.tab, ViewIds.tab);
        // TabSwitchListener stops playback in whichever list the user is leaving.
        tabLayout.setOnTabChangeListener(new TabSwitchListener(this));
        tabLayout.setViewPager(viewPager);

        // Buttons
        v.findViewById(ViewIds.btnDownload).setOnClickListener(this);
        v.findViewById(ViewIds.fab).setOnClickListener(this);

        v.findViewById(ViewIds.btnGovix).setOnClickListener(this);
        v.findViewById(ViewIds.btnBGM).setOnClickListener(this);
        v.findViewById(ViewIds.btnSetting).setOnClickListener(this);
        v.findViewById(ViewIds.btnHelp).setOnClickListener(this);
    }

    void setTitleHidden(boolean hidden) {
        if (hidden) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a new project rather than reloading anything. It finds ProjectsFragment by its tab
     * tag and calls createNewProject, and does nothing if the pager has not created that fragment
     * yet.
     */
    private void refreshProjects() {
        ProjectsFragment f = (ProjectsFragment) getFragmentManager()
                .findFragmentByTag("ProjectsFragment");
        if (f != null) {
            f.createNewProject();
        }
    }

    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Returns true only when it actually closed the START drawer, so onBackPressed can report the
     * back press as consumed. Otherwise nothing changes and it returns false.
     */
    private boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    /**
     * Opens a fixed web page with ACTION_VIEW. Any exception, such as having no activity that can
     * handle the intent, is logged instead of escaping the click handler.
     */
    private void openStorePage() {
        try {
            Uri uri = Uri.parse("http://m.shop.example/goods-123.html");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(launchBrowser);
        } catch (Exception e) {
            Logger.logError("MainFragment", "error", e);
        }
    }

    /**
     * Passes the current QditorData.noneLabel to the dialog. MusicChoiceListener writes the chosen
     * track back into that same static field.
     */
    private void showMusicPicker() {
        new BgMusicDialog(getActivity(), QditorData.noneLabel,
                new MusicChoiceListener(this)).show();
    }

    private void showSettingsDialog() {
        new SettingDialog(getActivity(), true).show();
    }

    /**
     * Requires the hosting activity to be MainActivity; under any other host the cast throws
     * ClassCastException.
     */
    private void showHelp() {
        MainActivity act = (MainActivity) getActivity();
        act.showReducedAds();
    }

    /**
     * Starts EffectsActivity with a title and type 1. The flag suppresses the default animation,
     * and move_in_right is then used as both the enter and the exit transition. Results come back
     * under REQUESTCODE_VIDEOS.
     */
    private void openEffects() {
        Intent intent = new Intent(getActivity(), EffectsActivity.class);
        intent.putExtra("title", getString(ResourceIds.ani_effect));
        intent.putExtra("type", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, REQUESTCODE_VIDEOS);
        getActivity().overridePendingTransition(AnimRes.move_in_right,
                AnimRes.move_in_right);
    }

    public boolean onBackPressed() {
        return closeDrawerIfOpen();
    }

    public void openTutorial() {
        Intent intent = new Intent(getActivity(), Tutorial1Activity.class);
        startActivityForResult(intent, REQUESTCODE_TUT);
    }

    /**
     * onActivityResult tells these request codes apart, so the two values must stay different.
     */
    private static final int REQUESTCODE_TUT = 102313;
    private static final int REQUESTCODE_VIDEOS = 102314;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_TUT: {
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ViewIds.btnOption == id) {
            toggleDrawer();
        } else if (ViewIds.btnDownload == id) {
            openEffects();
        } else if (ViewIds.fab == id) {
            refreshProjects();
        } else if (ViewIds.btnGovix == id) {
            // Each drawer item calls closeDrawerIfOpen first and ignores its result, so the action
            // runs whether or not the drawer was open.
            closeDrawerIfOpen();
            openStorePage();
        } else if (ViewIds.btnBGM == id) {
            closeDrawerIfOpen();
            showMusicPicker();
        } else if (ViewIds.btnSetting == id) {
            closeDrawerIfOpen();
            showSettingsDialog();
        } else if (ViewIds.btnHelp == id) {
            closeDrawerIfOpen();
            showHelp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(Layouts.fragment_main, container, false);
        initViews(v);

        return v;
    }
}
