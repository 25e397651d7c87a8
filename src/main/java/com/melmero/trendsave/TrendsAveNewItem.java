/*
 * Parcelable record of two strings and an int count. Its only constructor takes a Parcel, so
 * instances come only from a parcel. The three values are written and read in the order adv_id,
 * lg, ct, so writeToParcel and readFromParcel must change together.
 */
package com.melmero.trendsave;

import android.os.Parcel;
import android.os.Parcelable;

public class TrendsAveNewItem implements Parcelable {
	String adv_id;
	String lg;
	int ct;
	
	public String getAdv_id() {
		return adv_id;
	}
	
	public void setAdv_id(String adv_id) {
		this.adv_id = adv_id;
	}
	
	public String getLg() {
		return lg;
	}
	
	public void setLg(String lg) {
		this.lg = lg;
	}
	
	public int getCt() {
		return ct;
	}
	
	public void setCt(int ct) {
		this.ct = ct;
	}
	
	@Override
	public String toString() {
		return "TrendsAveNewItemCount [adv_id=" + adv_id + ", lg="
				+ lg + ", ct=" + ct + "]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(adv_id);
		dest.writeString(lg);
		// ct is written as a plain int and read back with readInt at the same position.
		dest.writeInt(ct);
	}
	
	private void readFromParcel(Parcel in){
		adv_id = in.readString();
		lg = in.readString();
		ct = in.readInt();
	}
	
	/**
	 * Public, as Android's Parcel lookup expects the CREATOR field to be.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public TrendsAveNewItem createFromParcel(Parcel in) {
			return new TrendsAveNewItem(in);
		}
		
		@Override
		public TrendsAveNewItem[] newArray(int size) {
			return new TrendsAveNewItem[size];
		}
	};

	public TrendsAveNewItem(Parcel in){
		readFromParcel(in);
	}
}
