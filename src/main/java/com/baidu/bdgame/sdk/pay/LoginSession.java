/*
 * Carries a login outcome (access token, uid, login type and an optional AlertMessage) between
 * components through a Parcel. The login requests build instances from response bodies. CREATOR
 * rebuilds the fields in the exact order that writeToParcel emits them.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginSession implements Parcelable {
    private String accessToken;
    private String uid;
    /**
     * Login type 1 is set by the account login requests; BaiduLoginRequest copies the type from
     * the account's token.
     */
    private int loginType;
    private AlertMessage alertMessage;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public AlertMessage getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(AlertMessage alertMessage) {
        this.alertMessage = alertMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is two strings, one int, then the nested parcelable; createFromParcel must read in
        // this order, or the fields shift.
        dest.writeString(accessToken);
        dest.writeString(uid);
        dest.writeInt(loginType);
        dest.writeParcelable(alertMessage, flags);
    }

    public static final Creator<LoginSession> CREATOR = new Creator<LoginSession>() {
        @Override
        public LoginSession createFromParcel(Parcel source) {
            LoginSession result = new LoginSession();
            result.setAccessToken(source.readString());
            result.setUid(source.readString());
            result.setLoginType(source.readInt());
            // Passing AlertMessage's class loader lets readParcelable find its CREATOR. A null
            // alert written by writeParcelable reads back as null.
            result.setAlertMessage((AlertMessage) source.readParcelable(AlertMessage.class.getClassLoader()));
            return result;
        }

        @Override
        public LoginSession[] newArray(int size) {
            return new LoginSession[size];
        }
    };
}
