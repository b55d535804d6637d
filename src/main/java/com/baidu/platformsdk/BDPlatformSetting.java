package com.baidu.platformsdk;

/**
 * Settings the app gives PlatformSdk2.init: app id and key from the platform, server domain and
 * screen orientation (ActivityInfo values: 1 portrait, 0 landscape).
 */
public class BDPlatformSetting {

    public enum Domain {
        DOMAIN_ONLINE, DOMAIN_DEBUG
    }

    private int appID;
    private String appKey;
    private Domain domain = Domain.DOMAIN_ONLINE;
    private int orientation;

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
