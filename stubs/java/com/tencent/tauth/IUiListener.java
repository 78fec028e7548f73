/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no package registry serves.
 * Own code, written from the app's callers; only the members the app calls.
 */
package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Result of a QQ sign-in or share.
 */
public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
