/*
 * Holds one payment order (the developer's order serial, product name, coin-to-currency ratio,
 * price in cents and extra info) and carries it between components as a Parcelable. writeToParcel
 * and CREATOR's readFromParcel use the same field order: string, string, int, long, string.
 * Changing one without the other shifts every later field. readFromParcel rebuilds through the
 * setters, so the serial is trimmed again on arrival, and isCooperatorOrderSerialValid checks that
 * trimmed value.
 */
package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PayOrderInfo implements Parcelable {
	//开发者订单号
	private String cooperatorOrderSerial;
	//商品名称
	private String productName;
	//币和人民币比例
	private int ratio;
	//支付金额 单位为分
	private long totalPriceCent;
	//额外信息
	private String extInfo;

	/**
	 * The raw Creator type makes createFromParcel and newArray return Object, so they delegate to
	 * the typed helpers below.
	 */
	public static final Parcelable.Creator<PayOrderInfo> CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel in){
			return readFromParcel(in);
		}

		@Override
		public Object[] newArray(int size){
			return createArray(size);
		}

		public PayOrderInfo readFromParcel(Parcel in){
			PayOrderInfo info = new PayOrderInfo();
			info.setCooperatorOrderSerial(in.readString());
			info.setProductName(in.readString());
			info.setRatio(in.readInt());
			info.setTotalPriceCent(in.readLong());
			info.setExtInfo(in.readString());
			return info;
		}

		public PayOrderInfo[] createArray(int size){
			return new PayOrderInfo[size];
		}
	};
	public String getCooperatorOrderSerial() {
		return cooperatorOrderSerial;
	}
	
	/**
	 * Accepts 1 to 128 characters, each a letter, digit, '-' or '_'. For example "A-1_b" passes,
	 * "A 1" fails at the space, and null or empty fails. Character.isLetterOrDigit also accepts
	 * non-ASCII letters and digits. The do-while(false) lets each failed check break out to the
	 * single return.
	 */
	public boolean isCooperatorOrderSerialValid(){
		boolean valid = false;
		do {
			if(TextUtils.isEmpty(cooperatorOrderSerial)){
				break;
			}
			if(cooperatorOrderSerial.length() > 128){
				break;
			}
			for(int i = 0;i<cooperatorOrderSerial.length();i++){
				char c = cooperatorOrderSerial.charAt(i);
				if(!Character.isLetterOrDigit(c) && c != '-' && c != '_'){
					return valid;
				}
			}
			valid = true;
		} while (false);
		return valid;
	}
	/**
	 * 
	 * @param cooperatorOrderSerial 开发商订单号，游戏厂商定义的订单号，
	 * 						              字符长度不能超过128
	 */
	public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
		// Null is kept as null; otherwise leading and trailing whitespace is dropped, so " A1 " is
		// stored as "A1".
		this.cooperatorOrderSerial = cooperatorOrderSerial;
		if (cooperatorOrderSerial != null)
			this.cooperatorOrderSerial = cooperatorOrderSerial.trim();
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * 
	 * @param productName 商品名称
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public long getTotalPriceCent() {
		return totalPriceCent;
	}

	/**
	 * 
	 * @param totalPriceCent 订单总价格，单位是分
	 */
	public void setTotalPriceCent(long totalPriceCent) {
		this.totalPriceCent = totalPriceCent;
	}

	public String getExtInfo() {
		return extInfo;
	}

	/**
	 * 
	 * @param extInfo 扩展信息
	 */
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the read order in CREATOR.readFromParcel exactly.
		dest.writeString(cooperatorOrderSerial);
		dest.writeString(productName);
		dest.writeInt(ratio);
		dest.writeLong(totalPriceCent);
		dest.writeString(extInfo);
	}
}
