/*
 * Describes one tab entry (title, type, url, related ids and two integer values) and moves it
 * through an Android Parcel. writeToParcel and readFromParcel handle all seven fields in the same
 * order, strings and ints interleaved, so the two methods must change together. The three-argument
 * constructor leaves adv_id and apt null and profile and isNew at 0.
 */
package com.melmero.trendsave;

import android.os.Parcel;
import android.os.Parcelable;

public class TrendsAveTabItem implements Parcelable {
	String adv_id;
	String tt;
	String type;
	int profile;
	int isNew;
	String url;
	String apt;
	
	
	public TrendsAveTabItem (String adv_id, String tt, String type, int profile, int isNew, String url, String apt) {
		this.adv_id = adv_id;
		this.tt = tt;
		this.type = type;
		this.profile = profile;
		this.isNew = isNew;
		this.url = url;
		this.apt = apt;
	}
	
	public TrendsAveTabItem (String tt, String type, String url) {
		this.tt = tt;
		this.type = type;
		this.url = url;
	}

	public String getAdv_id() {
		return adv_id;
	}

	public void setAdv_id(String adv_id) {
		this.adv_id = adv_id;
	}

	public String getTt() {
		return tt;
	}

	public void setTt(String tt) {
		this.tt = tt;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getProfile() {
		return profile;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}
	
	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getApt() {
		return apt;
	}

	public void setApt(String apt) {
		this.apt = apt;
	}

	@Override
	public String toString() {
		return "TrendsAveTabItem [adv_id=" + adv_id + ", tt=" + tt + ", type=" + type + ", profile=" + profile
				+ ", isNew=" + isNew + ", url=" + url + ", apt=" + apt + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the contract with readFromParcel: adv_id, tt, type, profile,
		// isNew, url, apt.
		dest.writeString(adv_id);
		dest.writeString(tt);
        dest.writeString(type);
        dest.writeInt(profile);
        dest.writeInt(isNew);
        dest.writeString(url);
        dest.writeString(apt);
	}
	
	    /**
	     * The CREATOR has no type parameter.
	     */
	    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	    {
			// Rebuilds one item by delegating to the Parcel constructor; Android locates this
			// static CREATOR field by name.
			public TrendsAveTabItem createFromParcel(Parcel in) {
				return new TrendsAveTabItem(in);
			}

			public TrendsAveTabItem[] newArray(int size) {
				return new TrendsAveTabItem[size];
			}
	    };
		public TrendsAveTabItem(Parcel in){
		        readFromParcel(in);
		 }
		
		/**
		 * Each read must match the type written at the same position; reading an int where a
		 * string was written misaligns every later field.
		 */
		private void readFromParcel(Parcel in) {
			adv_id = in.readString();
			tt = in.readString();
			type = in.readString();
			profile = in.readInt();
			isNew = in.readInt();
			url = in.readString();
			apt = in.readString();
		}
}
