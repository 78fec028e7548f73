package com.cysaza.qditorproluno.weibo.core;

/**
 * A failure of the sign-in page or service itself (page not loaded, service not available).
 */
public class NetworkException extends Exception {
    private static final long serialVersionUID = 1L;
    private int errorCode;
    private String detail;

    public NetworkException(String msg, int code, String detail) {
        super(msg);
        this.errorCode = code;
        this.detail = detail;
    }
}
