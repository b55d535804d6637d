package com.baidu.android.pay.cache.exception;

public class CacheException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public CacheException(int code, String msg, String response) {
        super(msg);
        this.errorCode = code;
    }

    public CacheException(CacheError error) {
        this(error.code, error.message, error.response);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
