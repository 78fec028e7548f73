/*
 * Forwards the version check result to TrialManager and ignores the state; TrialManager drops a
 * null info.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.upgrade.UpgradeListener;
import com.cysaza.qditorproluno.upgrade.VersionInfo;

class VersionCheckResultHandler extends UpgradeListener {

	@Override
	public void onUpgradeResult(VersionInfo info, int state) {
		TrialManager.sendVersionInfo(info);
	}

}
