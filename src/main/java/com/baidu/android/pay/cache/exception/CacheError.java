package com.baidu.android.pay.cache.exception;

/** An error code, its message and the raw response that carried it. */
public class CacheError {
    public final int code;
    public final String message;
    public final String response;

    public CacheError(int code, String message, String response) {
        this.code = code;
        this.message = message;
        this.response = response;
    }
}
