/*
 * Maps a tapped tab view to a tab index from 0 to 4 in the activity's tab state and rebuilds the
 * tabs. It then refreshes the resource grid's visibility.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.ViewIds;

class TabClickListener implements View.OnClickListener {
	
	final EditActivity activity;
	
	TabClickListener(EditActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
		// The view is marked selected before its id is checked, whatever that id is.
		v.setSelected(true);
		
		int clickId = v.getId();
		if (clickId == ViewIds.imgTabMedia) {
			activity.tabState.setValue(0);
			activity.initTabs();
		} else if (clickId == ViewIds.imgTabTrans) {
			activity.tabState.setValue(1);
			activity.initTabs();
		} else if (clickId == ViewIds.imgTabImage) {
			activity.tabState.setValue(2);
			activity.initTabs();
		} else if (clickId == ViewIds.imgTabString) {
			activity.tabState.setValue(3);
			activity.initTabs();
		} else if (clickId == ViewIds.imgTabTitle) {
			activity.tabState.setValue(4);
			activity.initTabs();
		}
		// Runs on every click, even when the id matches no tab and the state is left unchanged.
		activity.updateResourceGridVisibility();
	}
}
