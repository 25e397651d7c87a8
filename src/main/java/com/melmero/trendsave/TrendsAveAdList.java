/*
 * Carries a product list and four string values between Android components as a Parcelable.
 * writeToParcel and readFromParcel must stay paired: the strings go out and come back in the order
 * md, tu, profile, apt, followed by the typed product list. Any new field must be written and read
 * at the same position in both methods. isMainListReq lives in memory only and is not part of the
 * parcel.
 */
package com.melmero.trendsave;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TrendsAveAdList implements Parcelable {
	String md;
	String profile;
	String tu;
	String apt;
	
	/**
	 * Starts as an empty list rather than null, so a newly built instance can be iterated at once.
	 */
	List<TrendsAveProduct> taProducts = new ArrayList<TrendsAveProduct>();
	boolean isMainListReq;
	
	public TrendsAveAdList() { }
	
	public TrendsAveAdList(String md, String profile, String tu, String apt){
		this.md = md;
		this.profile = profile;
		this.tu = tu;
		this.apt = apt;
	}
	
	public String getMd() {
		return md;
	}
	public void setMd(String md) {
		this.md = md;
	}
	public List<TrendsAveProduct> getTaProducts() {
		return taProducts;
	}
	public void setTaProducts(List<TrendsAveProduct> TAProducts) {
		this.taProducts = TAProducts;
	}
	public boolean isMainListReq() {
		return isMainListReq;
	}
	public void setMainListReq(boolean isMainListReq) {
		this.isMainListReq = isMainListReq;
	}
	
	public String getProfile() {
		return profile;
	}
	
	public void setProfile(String profile) {
		this.profile = profile;
	}
	
	public String getTu() {
		return tu;
	}
	
	public void setTu(String tu) {
		this.tu = tu;
	}
	
	public String getApt() {
		return apt;
	}
	
	public void setApt(String apt) {
		this.apt = apt;
	}
	
	@Override
	public String toString() {
		return "TrendsAveAdList [md=" + md + ", profile=" + profile
				+ ", tu=" + tu + ", apt=" + apt
				+ ", taProducts=" + taProducts + ", isMainListReq=" + isMainListReq + "]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is md, tu, profile, apt, which differs from the field order;
		// readFromParcel reads in exactly this sequence.
		dest.writeString(md);
		dest.writeString(tu);
		dest.writeString(profile);
		dest.writeString(apt);
		dest.writeTypedList(taProducts);
	}
	
	private void readFromParcel(Parcel in){
		md = in.readString();
		tu = in.readString();
		profile = in.readString();
		apt = in.readString();
		
		// A fresh list is needed because readTypedList fills the list it is given, rebuilding each
		// element through TrendsAveProduct.CREATOR.
		taProducts = new ArrayList<TrendsAveProduct>();
		in.readTypedList(getTaProducts(), TrendsAveProduct.CREATOR);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TrendsAveAdList createFromParcel(Parcel in) {
			return new TrendsAveAdList(in);
		}

		@Override
		public TrendsAveAdList[] newArray(int size) {
			return new TrendsAveAdList[size];
		}
	};
	
	public TrendsAveAdList(Parcel in){
		readFromParcel(in);
	}
}
