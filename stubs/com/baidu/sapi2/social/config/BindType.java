/*
 * Stand-in for Baidu passport's sapi2 SDK: how a social account is bound.
 */
package com.baidu.sapi2.social.config;

public enum BindType {
    IMPLICIT, EXPLICIT
}
