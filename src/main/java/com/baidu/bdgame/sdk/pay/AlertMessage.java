/*
 * Holds an alert title and body that login responses attach to a LoginSession, and carries them
 * across a Parcel. writeToParcel writes the title first and then the body, and CREATOR reads them
 * back in that same order.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertMessage implements Parcelable {
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel below; if the two are swapped, the title and
        // body trade places.
        dest.writeString(title);
        dest.writeString(body);
    }

    public static final Creator<AlertMessage> CREATOR = new Creator<AlertMessage>() {
        @Override
        public AlertMessage createFromParcel(Parcel source) {
            AlertMessage result = new AlertMessage();
            result.setTitle(source.readString());
            result.setBody(source.readString());
            return result;
        }

        @Override
        public AlertMessage[] newArray(int size) {
            return new AlertMessage[size];
        }
    };
}
