/*
 * Stand-in for Baidu passport's sapi2 SDK: which passport environment the SDK talks to.
 */
package com.baidu.sapi2.social.config;

public enum Domain {
    DOMAIN_ONLINE, DOMAIN_QA
}
