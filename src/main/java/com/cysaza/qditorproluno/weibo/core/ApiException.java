package com.cysaza.qditorproluno.weibo.core;

/**
 * A failed request: the message is the server's reply (or the I/O error), the code its HTTP status.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;
    private int errorCode;

    public ApiException(String msg, int code) {
        super(msg);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
