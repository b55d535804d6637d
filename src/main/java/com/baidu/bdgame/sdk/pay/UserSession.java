/*
 * Carries a user's name and display name between screens as a Parcelable. fromAccount copies them
 * from a UserAccount, and CREATOR rebuilds them from a parcel.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in (non-guest) user as the pay screens show it, handed to the cashier desk.
 */
public class UserSession implements Parcelable {

    private String userName;
    private String accountName;

    /**
     * accountName takes the account's display name, not a separate account field.
     */
    public static UserSession fromAccount(UserAccount account) {
        UserSession session = new UserSession();
        session.userName = account.getUserName();
        session.accountName = account.getDisplayName();
        return session;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccountName() {
        return accountName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in createFromParcel: userName first, then
        // accountName.
        out.writeString(userName);
        out.writeString(accountName);
    }

    public static final Creator<UserSession> CREATOR = new Creator<UserSession>() {
        @Override
        public UserSession createFromParcel(Parcel in) {
            UserSession session = new UserSession();
            session.userName = in.readString();
            session.accountName = in.readString();
            return session;
        }

        @Override
        public UserSession[] newArray(int size) {
            return new UserSession[size];
        }
    };
}
