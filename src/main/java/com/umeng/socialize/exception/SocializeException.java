package com.umeng.socialize.exception;

/** A failed social request, with the server's status. */
public class SocializeException extends Exception {
    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
