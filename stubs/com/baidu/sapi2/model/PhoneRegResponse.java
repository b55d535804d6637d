/*
 * Stand-in for Baidu passport's sapi2 SDK: what a phone registration answers.
 */
package com.baidu.sapi2.model;

public class PhoneRegResponse {
    public String errorMsg;
    public String mBduss;
    public String mVcodeStr;
}
