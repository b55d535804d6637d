/*
 * Stand-in for Baidu passport's sapi2 SDK (com.baidu.sapi2): the members the platform SDK core
 * calls. getBDUSSCookieString gives the BDUSS cookie the SDK's web pages are opened with.
 */
package com.baidu.sapi2;

public class SapiHelper {

    private static final SapiHelper INSTANCE = new SapiHelper();

    public static SapiHelper getInstance() {
        return INSTANCE;
    }

    public String getBDUSSCookieString(String bduss) {
        return "BDUSS=" + (bduss == null ? "" : bduss) + "; path=/";
    }
}
