/*
 * Holds a signed-in account's identity: a Token2 (uid, type, sign), account name, sign time, guest
 * flag, login name and an optional session string with an expiry. Instances come from a
 * UserAccount via create, or from stored JSON via fromJson, and toJson writes them back. Both JSON
 * directions accept only token types 0, 1 and 2 and return null otherwise. The display helpers
 * prefer the login name over the account name.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.TextUtils;

import org.json.JSONObject;

public class Passport {

    private static final String KEY_NAME = "name";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_UID = "uid";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SIGN_MILLIS = "sign_millis";
    private static final String KEY_GUEST = "g";
    private static final String KEY_LNAME = "lname";
    private static final String KEY_BS = "bs";
    private static final String KEY_T_P = "t_p";

    private Token2 token;
    private String account;
    private long signTime;
    private boolean guest;
    private String loginName;
    private String session;
    /**
     * Long.MIN_VALUE marks "no session". create uses Long.MAX_VALUE when a bduss is present, and
     * fromJson uses the sign time.
     */
    private long expireTime = Long.MIN_VALUE;

    public Token2 getToken() {
        return token;
    }

    public String getSession() {
        return session;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean hasAccount() {
        return !TextUtils.isEmpty(account);
    }

    public boolean hasSign() {
        return token != null && !TextUtils.isEmpty(token.getSign());
    }

    public void setToken(Token2 token) {
        this.token = token;
    }

    public boolean isSameToken(Passport passport) {
        // Compares only uid and type through Token2.isSameAs, ignoring the sign. This passport's
        // token, and that token's uid, must be non-null.
        return token.isSameAs(passport.getToken());
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getDisplayName() {
        // Falls back from login name to account name to an empty string, treating null and ""
        // alike, so it never returns null.
        return !TextUtils.isEmpty(loginName) ? loginName : (!TextUtils.isEmpty(account) ? account : "");
    }

    public String getMaskedName() {
        String loginName = getDisplayName();
        return PhoneUtils.isValidPhoneNumber(loginName) ? PhoneUtils.maskPhoneNumber(loginName) : loginName;
    }

    public static Passport create(UserAccount account, long signTime) {

        Passport passport = new Passport();
        passport.setAccount(account.getBaiduAccountName());
        passport.setSignTime(signTime);
        passport.setToken(account.getLoginInfo());
        passport.setGuest(account.isGuest());
        passport.setLoginName(account.getSessionToken());

        // Only token type 0 takes its session from the bduss. A non-empty bduss is stored with
        // expiry Long.MAX_VALUE; otherwise the session is set to null with Long.MIN_VALUE. Other
        // types keep the defaults (null, Long.MIN_VALUE).
        if (account.getLoginInfo().getType() == 0) {
            String searchToken = account.getBduss();
            if (!TextUtils.isEmpty(searchToken)) {
                passport.setSession(searchToken, Long.MAX_VALUE);
            } else {
                passport.setSession((String) null, Long.MIN_VALUE);
            }
        }

        return passport;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String lname) {
        this.loginName = lname;
    }

    public void setSession(String bs, long expireTime) {
        this.session = bs;
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return "Passport {"
                + "account:" + account + ", "
                + token.toString() + ", "
                + "at:" + signTime
                + "}";
    }

    /**
     * Returns null when the type key is missing (read as -1) or is not 0, 1 or 2. A missing name
     * becomes "" and a missing sign_millis becomes 0. The t_p key that toJson writes is not read
     * back.
     */
    public static Passport fromJson(JSONObject json) {

        Passport passport = new Passport();
        passport.setAccount(json.optString(KEY_NAME, ""));
        passport.setSignTime(json.optLong(KEY_SIGN_MILLIS));
        passport.setGuest(json.optBoolean(KEY_GUEST, false));
        passport.setLoginName(json.optString(KEY_LNAME, null));

        String session = json.optString(KEY_BS, "");
        // JSON stores no expiry, so a non-empty session takes the sign time as its expiry. For
        // example, sign_millis 1700 with bs "abc" gives expireTime 1700. An empty session gets
        // Long.MIN_VALUE.
        if (TextUtils.isEmpty(session)) {
            passport.setSession(session, Long.MIN_VALUE);
        } else {
            passport.setSession(session, passport.getSignTime());
        }

        Token2 token = new Token2();
        passport.setToken(token);
        // Missing sign or uid keys become empty strings, because optString without a default
        // returns "".
        token.setSign(json.optString(KEY_SIGN));
        token.setUid(json.optString(KEY_UID));

        int tokenType = json.optInt(KEY_TYPE, -1);
        if (tokenType != -1) {

            switch (tokenType) {
                case 0:
                    token.setType(0);
                    break;
                case 1:
                    token.setType(1);
                    break;
                case 2:
                    token.setType(2);
                    break;
                default:
                    return null;
            }

            return passport;
        } else {
            return null;
        }
    }

    /**
     * The passport and its token must be non-null. A null or empty account, sign, login name or
     * session is written as "", t_p is always false, and expireTime is not written. Returns null
     * for a token type other than 0, 1 or 2, or if any put throws.
     */
    public static JSONObject toJson(Passport passport) {

        JSONObject json = new JSONObject();
        try {
            json.put(KEY_NAME, TextUtils.isEmpty(passport.account) ? "" : passport.account);
            json.put(KEY_SIGN_MILLIS, passport.signTime);
            json.put(KEY_UID, passport.token.getUid());
            json.put(KEY_SIGN, TextUtils.isEmpty(passport.token.getSign()) ? "" : passport.token.getSign());
            json.put(KEY_T_P, false);
            json.put(KEY_GUEST, passport.guest);
            json.put(KEY_LNAME, TextUtils.isEmpty(passport.loginName) ? "" : passport.loginName);
            json.put(KEY_BS, TextUtils.isEmpty(passport.session) ? "" : passport.session);

            int tokenType = passport.getToken().getType();
            switch (tokenType) {
                case 0:
                    tokenType = 0;
                    break;
                case 1:
                    tokenType = 1;
                    break;
                case 2:
                    tokenType = 2;
                    break;
                default:
                    return null;
            }

            json.put(KEY_TYPE, tokenType);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }
}
