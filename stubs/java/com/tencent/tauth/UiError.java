/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no package registry serves.
 * Own code, written from the app's callers; only the members the app calls.
 */
package com.tencent.tauth;

/**
 * A failed QQ sign-in or share.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage;
    }
}
