/*
 * Describes one item's detail as strings, an image list and a liked flag, carried as a Parcelable,
 * and turns the raw price into display text. getPrice screens out the values "0" and "1" and
 * passes any other price to getTousandSeparator. That method rounds the price up, adds comma
 * grouping and prefixes a won sign. writeToParcel and readFromParcel share one fixed field order,
 * with the liked flag stored as an int and apt last.
 */
package com.melmero.trendsave;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class TrendsAveItemDetail implements Parcelable {

	String sid;
	String at;
	String ik_url;
	String tt;
	String pr;
	String detail;
	String ssd;
	String st;
	String gd;
	String adv_id;
	String apt;

	List<String> imgList;

	boolean isLike;

	public TrendsAveItemDetail() {
	}

	public TrendsAveItemDetail(String sid, String at, String ik_url, String tt, String pr, String detail,
			String ssd, String st, String gd, String adv_id, String apt) {
		super();
		this.sid = sid;
		this.at = at;
		this.ik_url = ik_url;
		this.tt = tt;
		this.pr = pr;
		this.detail = detail;
		this.ssd = ssd;
		this.st = st;
		this.gd = gd;
		this.adv_id = adv_id;
		this.apt = apt;
	}

	public String getDetail() {
		return detail;
	}

	public String getIk_url() {
		return ik_url;
	}

	public String getSt() {
		return st;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public String getAt() {
		return at;
	}

	public String getSsd() {
		return ssd;
	}

	public String getTitle() {
		return tt;
	}

	public String getPrice() {
		// Example: pr "0" or "1" gives an empty string, and pr "12345.2" gives "￦ 12,346". Any
		// other value must parse as a number, because a null or non-numeric pr reaches
		// Double.parseDouble and throws.
		return (!TextUtils.equals(pr, "0") && !TextUtils.equals(pr, "1")) ? getTousandSeparator(pr) : "";
	}

	public String getTousandSeparator(String price) {
		DecimalFormat df = new DecimalFormat("#,##0");
		DecimalFormatSymbols d = new DecimalFormatSymbols();
		// The grouping character is set to a comma whatever the device locale.
		d.setGroupingSeparator(',');
		df.setGroupingSize(3);
		df.setDecimalFormatSymbols(d);
		// The price is rounded up before formatting, and the pattern shows no fraction digits, so
		// 999.01 becomes "1,000".
		double inputNum = Math.ceil(Double.parseDouble(price));
		// 소수점 올림 처리
		String result = df.format(inputNum).toString();

		return String.format("￦ %s", result);
	}

	public String getSid() {
		return sid;
	}

	public String getGd() {
		return gd;
	}

	public void setGd(String gd) {
		this.gd = gd;
	}

	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}

	public String getAdv_id() {
		return adv_id;
	}

	public void setAdv_id(String adv_id) {
		this.adv_id = adv_id;
	}

	public String getApt() {
		return apt;
	}

	public void setApt(String apt) {
		this.apt = apt;
	}

	@Override
	public String toString() {
		return "TrendsAveItemDetail [sid=" + sid + ", at=" + at
				+ ", ik_url=" + ik_url + ", tt=" + tt + ", pr=" + pr
				+ ", detail=" + detail + ", ssd=" + ssd + ", st="
				+ st + ", gd=" + gd + ", adv_id=" + adv_id
				+ ", imgList=" + imgList + ", isLike=" + isLike + ", apt=" + apt + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sid);
		dest.writeString(at);
		dest.writeString(ik_url);
		dest.writeString(tt);
		dest.writeString(pr);
		dest.writeString(detail);
		dest.writeString(ssd);
		dest.writeString(st);
		dest.writeString(gd);
		dest.writeString(adv_id);
		dest.writeStringList(imgList);

		// The boolean is written as 1 or 0; readFromParcel treats only 1 as true.
		if (isLike) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}

		// apt is written after the flag, so it must also be read last in readFromParcel.
		dest.writeString(apt);
	}

	private void readFromParcel(Parcel in) {
		sid = in.readString();
		at = in.readString();
		ik_url = in.readString();
		tt = in.readString();
		pr = in.readString();
		detail = in.readString();
		ssd = in.readString();
		st = in.readString();
		gd = in.readString();
		adv_id = in.readString();

		// imgList is always a non-null list after reading, filled by readStringList.
		imgList = new ArrayList<String>();
		in.readStringList(imgList);

		if (in.readInt() == 1)
			isLike = true;
		else
			isLike = false;

		apt = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TrendsAveItemDetail createFromParcel(Parcel in) {
			return new TrendsAveItemDetail(in);
		}

		@Override
		public TrendsAveItemDetail[] newArray(int size) {
			return new TrendsAveItemDetail[size];
		}
	};

	public TrendsAveItemDetail(Parcel in) {
		readFromParcel(in);
	}

}
