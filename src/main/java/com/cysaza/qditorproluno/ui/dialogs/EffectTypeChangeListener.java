/*
 * When a new effect kind is selected, fills the effect combo with that kind's names and moves its
 * selection to the first entry. Index 0 maps to basic, 3 to frame, 2 to animation and any other
 * index to filter, the same order ApplyEffectClickListener uses.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import com.cysaza.qditorproluno.ui.views.ItemSelectionListener;

class EffectTypeChangeListener implements ItemSelectionListener {
	final ImageSettingDialog owner;

	EffectTypeChangeListener(ImageSettingDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onItemChanged(int index, boolean isSet) {
		// Calls with isSet false leave the combo untouched.
		if (isSet) {
			if (0 == index) {
				owner.effectCombo.setDataArray(owner.baseNames);
			} else if (3 == index) {
				owner.effectCombo.setDataArray(owner.frameNames);
			} else if (2 == index) {
				owner.effectCombo.setDataArray(owner.aniNames);
			} else {
				owner.effectCombo.setDataArray(owner.filterNames);
			}
			owner.effectCombo.setSelection(0);
		}
	}

}
