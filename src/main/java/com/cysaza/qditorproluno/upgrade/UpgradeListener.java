package com.cysaza.qditorproluno.upgrade;

public class UpgradeListener {
    /**
     * @param info
     *            Only be valid when a new version is available.
     * @param errorCode
     *            result code of the check
     */
    public void onUpgradeResult(VersionInfo info, int errorCode) {
    }
}
