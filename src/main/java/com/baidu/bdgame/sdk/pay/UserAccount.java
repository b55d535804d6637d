/*
 * Holds one user's login state, filled in by the login requests' checkAccount methods. The Token2
 * in loginInfo gives the identity used by isSameUser and the uid and user type used by
 * toPlatformUser. The Baidu-specific fields (BDUSS, account name) reach the platform user only for
 * login type 0. getDisplayName picks the first non-empty value among the session token, the user
 * name and the Baidu account name, and masks it when it is a phone number.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformUser;

/**
 * This class contains user information such as user name and UID.
 */
public class UserAccount {
    private String userName;
    private boolean passwordSaved = false;
    private boolean thirdPartyUser = false;
    private boolean autoLoginEnabled = false;
    /**
     * Set by BaiduLoginRequest for type-0 accounts; toPlatformUser copies it only when the login
     * type is 0.
     */
    private String bduss;

    public void setBaiduOAuthUid(String baiduOAuthUid) {
        this.baiduOAuthUid = baiduOAuthUid;
    }

    private String baiduOAuthUid;

    public String getBduss() {
        return bduss;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public void setAutoLoginEnabled(boolean autoLoginEnabled) {
        this.autoLoginEnabled = autoLoginEnabled;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String uid;
    private String baiduAccountName;
    private String baiduUid;

    public String getBaiduAccountName() {
        return baiduAccountName;
    }

    public void setBaiduAccountName(String baiduAccountName) {
        this.baiduAccountName = baiduAccountName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isPasswordSaved() {
        return passwordSaved;
    }

    public void setPasswordSaved(boolean passwordSaved) {
        this.passwordSaved = passwordSaved;
    }

    public String getBaiduUid() {
        return baiduUid;
    }

    public void setBaiduUid(String baiduUid) {
        this.baiduUid = baiduUid;
    }

    public Token2 getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(Token2 loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Stays null until a checkAccount succeeds; isSameUser and toPlatformUser dereference it, so
     * they need it set first.
     */
    private Token2 loginInfo;

    private boolean guest;

    public String getBaiduOAuthAccessToken() {
        return baiduOAuthAccessToken;
    }

    public void setBaiduOAuthAccessToken(String baiduOAuthAccessToken) {
        this.baiduOAuthAccessToken = baiduOAuthAccessToken;
    }

    private String baiduOAuthAccessToken;

    public boolean isGuest() {
        return guest;
    }

    public boolean isNotGuest() {
        return !guest;
    }

    public void setGuest(boolean isGuest) {
        this.guest = isGuest;
    }

    public boolean isThirdPartyUser() {
        return thirdPartyUser;
    }

    public void setThirdPartyUser(boolean thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * The login requests store the typed account name or the session uid here; it is the first
     * choice for the display name.
     */
    private String sessionToken;

    /**
     * A null argument gives false. Otherwise the comparison is delegated to the Token2 values, so
     * this account's loginInfo must not be null.
     */
    public boolean isSameUser(UserAccount another) {
        if (another == null) {
            return false;
        } else {
            return loginInfo.isSameAs(another.getLoginInfo());
        }
    }

    public BDPlatformUser toPlatformUser(Context c) {
        BDPlatformUser user = new BDPlatformUser();
        // The platform uid comes from the login token, not from the uid field.
        user.setUid(loginInfo.getUid());
        // Login type 0 maps to Baidu, 1 to Bridetra and 2 to _91; any other value stays Unknown.
        BDPlatformUser.UserType type = BDPlatformUser.UserType.Unknown;
        int loginType = loginInfo.getType();
        if (loginType == 0) {
            type = BDPlatformUser.UserType.Baidu;
        }
        if (loginType == 1) {
            type = BDPlatformUser.UserType.Bridetra;
        }
        if (loginType == 2) {
            type = BDPlatformUser.UserType._91;
        }
        user.setUserType(type);
        user.setBaiduOAuthAccessToken(baiduOAuthAccessToken);
        user.setGuest(guest);
        // Guests get the localized guest string instead of any stored name.
        if (guest) {
            user.setDisplayName(c.getString(ResourceUtil.getStringId(c, "bdp_account_autologin_guest")));
        } else {
            user.setDisplayName(getDisplayName());
        }
        user.setThirdPartyUser(thirdPartyUser);
        user.setBaiduOAuthUid(baiduOAuthUid);
        // For login types other than 0, the BDUSS and the Baidu account name are left unset on the
        // platform user.
        if (loginType == 0) {
            user.setBaiduBDUSS(bduss);
        }
        if (loginType == 0) {
            user.setBaiduAccountName(baiduAccountName);
        }
        return user;
    }

    public String getDisplayName() {
        // Starting from the empty string means an account with no names yields "".
        String result = "";
        // Priority example: with an empty session token, user name "alice" and Baidu account name
        // "bob", the result is "alice".
        if (!TextUtils.isEmpty(getSessionToken())) {
            result = getSessionToken();
        } else if (!TextUtils.isEmpty(getUserName())) {
            result = getUserName();
        } else if (!TextUtils.isEmpty(getBaiduAccountName())) {
            result = getBaiduAccountName();
        }
        // When the chosen text is a valid phone number by PhoneUtils, the masked form is returned
        // instead.
        if (PhoneUtils.isValidPhoneNumber(result)) {
            result = PhoneUtils.maskPhoneNumber(result);
        }
        return result;
    }
}
