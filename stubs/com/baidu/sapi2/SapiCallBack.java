/*
 * Stand-in for Baidu passport's sapi2 SDK (com.baidu.sapi2): the result callback of every passport call.
 */
package com.baidu.sapi2;

public interface SapiCallBack {

    /** resultCode 0 is success; obj is the call's response (LoginResponse, PhoneRegResponse, image bytes). */
    void onEvent(int resultCode, Object obj);
}
