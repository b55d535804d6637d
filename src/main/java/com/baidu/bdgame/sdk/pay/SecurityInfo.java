/*
 * Holds a security info string with a type code, and can be passed in a Parcel. Its two fields are
 * written and read back in the same order.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfo implements Parcelable {

	/**
	 * Possible values of type. A new instance starts at 0, which is TYPE_NONE, until setType is
	 * called.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_PRIMARY = 1;
	public static final int TYPE_SECONDARY = 2;
	
	private int type;
	private String info;
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getInfo() {
		return info;
	}
	
	public void setInfo(String info) {
		this.info = info;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel: the int type first, then the info string.
		dest.writeInt(type);
		dest.writeString(info);
	}
	
	public static final Parcelable.Creator<SecurityInfo> CREATOR = new Parcelable.Creator<SecurityInfo>() {

		@Override
		public SecurityInfo createFromParcel(Parcel source) {
			SecurityInfo securityInfo = new SecurityInfo();
			securityInfo.setType(source.readInt());
			securityInfo.setInfo(source.readString());
			return securityInfo;
		}

		@Override
		public SecurityInfo[] newArray(int size) {
			return new SecurityInfo[size];
		}
		
	};
	
}
