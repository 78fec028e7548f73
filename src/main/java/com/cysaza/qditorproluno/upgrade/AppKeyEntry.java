/*
 * Stores one site's key, secret, redirect URL and id as strings that start empty, plus a fixed
 * back-reference to the owning AppKeyConfig.
 */
package com.cysaza.qditorproluno.upgrade;

public class AppKeyEntry {
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Define Fields
    public String     appKey      = "";
    public String     appSecret   = "";
    public String     redirectUrl = "";
    public String     appId       = "";
    final AppKeyConfig owner;

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    public AppKeyEntry(AppKeyConfig owner) {
        this.owner = owner;
    }

}
