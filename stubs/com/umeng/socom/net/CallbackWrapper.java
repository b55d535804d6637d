/* Stand-in for Umeng's socom library (com.umeng.socom.net, outside code): the outcome of an asynchronous request. */
package com.umeng.socom.net;

public class CallbackWrapper {
    public enum Result {
        SUCCESS, FAIL
    }
}
