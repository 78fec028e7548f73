/*
 * Stops playback in the list being left when the user switches tabs. Tab 0 stops VideosFragment,
 * and any other index calls ProjectsFragment.refreshList, which also only stops playback. Both
 * lookups use the tags set in MainFragment and are skipped when the pager has not created that
 * fragment yet.
 */
package com.cysaza.qditorproluno.ui.home;

import com.android.widget.slidingtab.OnTabChangeListener;

class TabSwitchListener implements OnTabChangeListener {
    TabSwitchListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    final MainFragment fragment;

    @Override
    public void onTabChanged(int tab) {
        if (tab == 0) {
            VideosFragment f = (VideosFragment) fragment
                    .getFragmentManager().findFragmentByTag("VideosFragment");
            if (f != null) {
                f.stopPlayback();
            }
        } else {
            ProjectsFragment f = (ProjectsFragment) fragment
                    .getFragmentManager().findFragmentByTag("ProjectsFragment");
            if (f != null) {
                f.refreshList();
            }
        }
    }
}
