/*
 * Carries a payment order's serial, price in cents, status and description across a Parcel. The
 * Status enum is written as a fixed int code and read back through CREATOR. For that reason
 * writeToParcel and readFromParcel must keep the same field order: string, long, int, string.
 */
package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderStatus implements Parcelable {

	public static enum Status {
		Unknown, Submit, Success, Fail
	}

	/**
	 * Parcel codes for Status; both Unknown and a null status are written as -1.
	 */
	private static final int STATUS_UNKNOWN = -1;
	private static final int STATUS_SUBMIT = 0;
	private static final int STATUS_SUCCESS = 1;
	private static final int STATUS_FAIL = 2;

	private String cpOrderSerial;
	private long orderPriceCent;
	private Status orderStatus;
	private String statusDesc;

	public String getCpOrderSerial() {
		return this.cpOrderSerial;
	}

	public void setCpOrderSerial(String cpOrderSerial) {
		this.cpOrderSerial = cpOrderSerial;
	}

	public long getOrderPriceCent() {
		return this.orderPriceCent;
	}

	public void setOrderPriceCent(long cent) {
		this.orderPriceCent = cent;
	}

	public Status getOrderStatus() {
		return this.orderStatus;
	}

	public void setStatus(Status status) {
		this.orderStatus = status;
	}

	public String getStatusDesc() {
		return this.statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cpOrderSerial);
		dest.writeLong(this.orderPriceCent);
		// A null or Unknown status falls through to -1, which reads back as Unknown. Success, for
		// example, writes 1 and is restored as Success.
		int value = STATUS_UNKNOWN;
		if (orderStatus == Status.Submit) {
			value = STATUS_SUBMIT;
		} else if (orderStatus == Status.Success) {
			value = STATUS_SUCCESS;
		} else if (orderStatus == Status.Fail) {
			value = STATUS_FAIL;
		}
		dest.writeInt(value);
		dest.writeString(this.statusDesc);
	}

	public static final Parcelable.Creator<OrderStatus> CREATOR = new Parcelable.Creator<OrderStatus>() {
		@Override
		public OrderStatus createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public OrderStatus[] newArray(int size) {
			return createArray(size);
		}

		public OrderStatus readFromParcel(Parcel source) {
			OrderStatus order = new OrderStatus();
			order.setCpOrderSerial(source.readString());
			order.setOrderPriceCent(source.readLong());
			int t = source.readInt();
			// Any code other than 0, 1 or 2 becomes Unknown, so a null status comes back as
			// Unknown rather than null.
			Status s = Status.Unknown;
			if (t == STATUS_SUBMIT) {
				s = Status.Submit;
			} else if (t == STATUS_SUCCESS) {
				s = Status.Success;
			} else if (t == STATUS_FAIL) {
				s = Status.Fail;
			}
			order.setStatus(s);
			order.setStatusDesc(source.readString());
			return order;
		}

		public OrderStatus[] createArray(int count) {
			return new OrderStatus[count];
		}
	};
}
