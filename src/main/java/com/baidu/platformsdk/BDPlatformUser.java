/*
 * Mutable bean for the logged-in user's id, type, guest and third-party flags, display name and
 * Baidu account credentials. Each field has a plain getter and setter, and nothing checks one
 * field against another.
 */
package com.baidu.platformsdk;

/**
 * The logged-in user as the SDK hands it to the game and the DK screens.
 */
public class BDPlatformUser {

    public enum UserType {
        Unknown, Baidu, Bridetra, _91
    }

    private String uid;
    /**
     * Starts as Unknown until setUserType is called; the other fields start as null or false.
     */
    private UserType userType = UserType.Unknown;
    /**
     * The OAuth access token, OAuth uid, BDUSS and account name are each set on their own and stay
     * null unless their setter is called, whatever the user type.
     */
    private String baiduOAuthAccessToken;
    private boolean guest;
    private String displayName;
    private boolean thirdPartyUser;
    private String baiduOAuthUid;
    private String baiduBDUSS;
    private String baiduAccountName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getBaiduOAuthAccessToken() {
        return baiduOAuthAccessToken;
    }

    public void setBaiduOAuthAccessToken(String baiduOAuthAccessToken) {
        this.baiduOAuthAccessToken = baiduOAuthAccessToken;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isThirdPartyUser() {
        return thirdPartyUser;
    }

    public void setThirdPartyUser(boolean thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }

    public String getBaiduOAuthUid() {
        return baiduOAuthUid;
    }

    public void setBaiduOAuthUid(String baiduOAuthUid) {
        this.baiduOAuthUid = baiduOAuthUid;
    }

    public String getBaiduBDUSS() {
        return baiduBDUSS;
    }

    public void setBaiduBDUSS(String baiduBDUSS) {
        this.baiduBDUSS = baiduBDUSS;
    }

    public String getBaiduAccountName() {
        return baiduAccountName;
    }

    public void setBaiduAccountName(String baiduAccountName) {
        this.baiduAccountName = baiduAccountName;
    }
}
