/*
 * Stand-in for Baidu passport's sapi2 SDK: what a passport login answers.
 */
package com.baidu.sapi2.model;

public class LoginResponse {
    public String errorMsg;
    public String mUsername;
    public String mBduss;
    /** The verify-code token the next login must send with the code, when the server asks for one. */
    public String mVcodeStr;
}
