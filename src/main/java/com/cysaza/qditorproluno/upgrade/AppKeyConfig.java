/*
 * Holds ten credential entries, one per sharing site, each created with this config as its owner.
 * UpgradeManager fills six of them from preferences or from the server's key list.
 */
package com.cysaza.qditorproluno.upgrade;

public class AppKeyConfig {
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Define Fields
    public AppKeyEntry youku = new AppKeyEntry(this);
    public AppKeyEntry tudou = new AppKeyEntry(this);
    public AppKeyEntry renren = new AppKeyEntry(this);
    public AppKeyEntry tencent = new AppKeyEntry(this);
    public AppKeyEntry sina = new AppKeyEntry(this);
    public AppKeyEntry qq = new AppKeyEntry(this);
    public AppKeyEntry site7 = new AppKeyEntry(this);
    public AppKeyEntry site8 = new AppKeyEntry(this);
    public AppKeyEntry site9 = new AppKeyEntry(this);
    public AppKeyEntry site10 = new AppKeyEntry(this);
}
