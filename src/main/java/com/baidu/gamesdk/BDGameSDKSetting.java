/*
 * A plain holder of the game's init settings. domain defaults to ONLINE and orientation to
 * LANDSCAPE when they are not set, while appID stays 0 and appKey stays null until set.
 */
package com.baidu.gamesdk;

/**
 * Settings the game gives the SDK at init: app id and key, server domain and orientation.
 */
public class BDGameSDKSetting {

    public enum Domain {
        ONLINE, DEBUG
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    private int appID;
    private String appKey;
    private Domain domain = Domain.ONLINE;
    private Orientation orientation = Orientation.LANDSCAPE;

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

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
