package com.bravitra.ramses8.life.parceltrace.praise;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One delivery address: the server's address search sends it as JSON with these field names, the
 * address table stores it, and the rating screens pass it on as an extra.
 */
public class AddressInfo implements Parcelable {
	private String seq;
	private String address;
	private String zipcode;

	public AddressInfo() {
	}

	/**
	 * Arguments come in the order address, zipcode, seq, which differs from the field order.
	 */
	public AddressInfo(String address, String zipcode, String seq) {
		this.address = address;
		this.zipcode = zipcode;
		this.seq = seq;
	}

	public String getSeq() {
		return seq;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order address, zipcode, seq, matching the constructor's arguments, so
		// CREATOR can pass the three reads straight through.
		dest.writeString(address);
		dest.writeString(zipcode);
		dest.writeString(seq);
	}

	public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {
		public AddressInfo createFromParcel(Parcel in) {
			return new AddressInfo(in.readString(), in.readString(), in.readString());
		}

		public AddressInfo[] newArray(int size) {
			return new AddressInfo[size];
		}
	};
}
