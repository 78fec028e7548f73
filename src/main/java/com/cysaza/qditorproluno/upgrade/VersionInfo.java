package com.cysaza.qditorproluno.upgrade;

import java.io.Serializable;

/**
 * The reply of the upgrade server (app/update.php), filled by UpgradeManager.
 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Define Fields
    public int    errorCode      = 0;
    public String downloadUrl    = "";
    /** Size of the APK in bytes; the download dialog uses it as the progress maximum. */
    public int    apkLength      = 0;
    public String description    = "";
    public int    versionCode    = 0;
    public String versionName    = "";
    public int    lastAppKeyTime = 0;
}
