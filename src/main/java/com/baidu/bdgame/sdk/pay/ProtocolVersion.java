/*
 * Immutable pair of a code and a version string. The constructor is private, so the only instance
 * is DEFAULT, with code "1" and version "1.0".
 */
package com.baidu.bdgame.sdk.pay;

public class ProtocolVersion {

    public static final ProtocolVersion DEFAULT = new ProtocolVersion("1");

    private String code;

    private String version = "1.0";

    private ProtocolVersion(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }
}
