/*
 * Stand-in for Baidu passport's sapi2 SDK: the signed-in passport user.
 */
package com.baidu.sapi2.loginshare;

public class Token {
    public String mUsername;
    public String mBduss;
}
