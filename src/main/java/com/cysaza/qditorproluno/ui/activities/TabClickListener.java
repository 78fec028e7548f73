package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.ViewIds;

/**
 * Maps the five tab ids to indexes 0 to 4 and refreshes the effect grid.
 */
class TabClickListener implements View.OnClickListener {
	
	final EditActivity activity;
	
	TabClickListener(EditActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
		// Any clicked view is marked selected, and grid visibility is updated even when the id
		// matches no tab.
		v.setSelected(true);
		
		int clickId = v.getId();
		if (clickId == ViewIds.imgTabMedia) {
			activity.tabState.selectTab(0);
			activity.refreshEffectGrid();
		} else if (clickId == ViewIds.imgTabTrans) {
			activity.tabState.selectTab(1);
			activity.refreshEffectGrid();
		} else if (clickId == ViewIds.imgTabImage) {
			activity.tabState.selectTab(2);
			activity.refreshEffectGrid();
		} else if (clickId == ViewIds.imgTabString) {
			activity.tabState.selectTab(3);
			activity.refreshEffectGrid();
		} else if (clickId == ViewIds.imgTabTitle) {
			activity.tabState.selectTab(4);
			activity.refreshEffectGrid();
		}
		activity.updateResourceGridVisibility();
	}
}
