/*
 * Holds a phone number and message content, and can be passed in a Parcel. writeToParcel and
 * CREATOR keep the same field order, phone number first.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsMessage implements Parcelable {

	private String phoneNo;
	private String content;

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel: phone number first, then content.
		dest.writeString(phoneNo);
		dest.writeString(content);
	}
	
	@Override
	public String toString() {
		// The output includes the full phone number and message content.
		return "SMS {phoneNo:" + phoneNo + ", content:" + content + "}";
	}

	public static final Parcelable.Creator<SmsMessage> CREATOR = new Creator<SmsMessage>() {
		@Override
		public SmsMessage createFromParcel(Parcel source) {
			SmsMessage message = new SmsMessage();
			message.phoneNo = source.readString();
			message.content = source.readString();
			return message;
		}

		@Override
		public SmsMessage[] newArray(int size) {
			return new SmsMessage[size];
		}
	};

}
