package com.umeng.socialize.bean;

/** An account of the user on one platform. */
public class SnsAccount {
    private final String platform;
    private final String usid;

    public SnsAccount(String platform, String usid) {
        this.platform = platform;
        this.usid = usid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUsid() {
        return usid;
    }
}
