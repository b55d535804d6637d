/*
 * Holds pay channel data built from a UserAccount and passes it between Android components as a
 * Parcelable. Because the constructor is private, instances come only from fromOrderInfo or the
 * CREATOR, and writeToParcel and fromParcel must keep the same field order.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 由账户信息生成的支付渠道信息，可通过 Parcel 传递
 */
public class PayChannelInfo implements Parcelable {
	private int payType;
	private String title;
	private String subtitle;
	private boolean beanEnabled;
	private boolean beanFixed;
	private String note;

	public static final Creator<PayChannelInfo> CREATOR = new Creator<PayChannelInfo>() {
		@Override
		public PayChannelInfo createFromParcel(Parcel in) {
			return fromParcel(in);
		}

		@Override
		public PayChannelInfo[] newArray(int size) {
			return newChannelInfoArray(size);
		}

		// Reads fields in the exact order writeToParcel writes them: an int, two strings, two ints
		// for the booleans, then a string. Any change to one side must be made on the other as
		// well.
		public PayChannelInfo fromParcel(Parcel in) {
			PayChannelInfo channelInfo = new PayChannelInfo();
			channelInfo.payType = in.readInt();
			channelInfo.title = in.readString();
			channelInfo.subtitle = in.readString();
			// Booleans travel as 1 or 0, and any other int reads as false.
			channelInfo.beanEnabled = in.readInt() == 1;
			channelInfo.beanFixed = in.readInt() == 1;
			channelInfo.note = in.readString();
			return channelInfo;
		}

		public PayChannelInfo[] newChannelInfoArray(int size) {
			return new PayChannelInfo[size];
		}
	};

	private PayChannelInfo() {
	}

	/**
	 * Copies account fields into a new instance: account name to title, user name to subtitle, the
	 * two account flags to the bean flags, login type to payType and session token to note.
	 */
	public static PayChannelInfo fromOrderInfo(UserAccount accountInfo) {
		PayChannelInfo channelInfo = new PayChannelInfo();
		channelInfo.setTitle(accountInfo.getBaiduAccountName());
		channelInfo.setBeanActive(accountInfo.isAutoLoginEnabled());
		channelInfo.setSubtitle(accountInfo.getUserName());
		channelInfo.setBeanFixed(accountInfo.isPasswordSaved());
		channelInfo.setPayType(accountInfo.getLoginInfo().getType());
		channelInfo.setNote(accountInfo.getSessionToken());
		return channelInfo;
	}
	
	public void setNote(String note) {
		this.note = note;
	}

	public boolean isTypeTwo() {
		return 2 == payType;
	}

	public boolean isTypeOne() {
		return 1 == payType;
	}

	public boolean isTypeZero() {
		return 0 == payType;
	}

	private void setPayType(int payType) {
		this.payType = payType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isBeanActive() {
		// Reports beanEnabled only when payType is 2; for any other type it returns false,
		// whatever was stored.
		return isTypeTwo() ? beanEnabled : false;
	}

	public void setBeanActive(boolean beanActive) {
		this.beanEnabled = beanActive;
	}

	public boolean isBeanFixed() {
		return beanFixed;
	}

	public void setBeanFixed(boolean beanFixed) {
		this.beanFixed = beanFixed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(payType);
		out.writeString(title);
		out.writeString(subtitle);
		out.writeInt(beanEnabled ? 1 : 0);
		out.writeInt(beanFixed ? 1 : 0);
		out.writeString(note);
	}
}
