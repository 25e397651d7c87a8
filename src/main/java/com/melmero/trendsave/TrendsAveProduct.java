/*
 * Holds one product entry as strings, flags and counters, exposes them through getters and
 * setters, and lets Android carry it between components as a Parcelable. The price text is turned
 * into a ￦-prefixed string with comma grouping. Width and height are parsed lazily from the size
 * text and cached in their fields. writeToParcel and readFromParcel share one fixed field order,
 * so the two must be edited together. Nested item details travel as a typed list through their own
 * CREATOR.
 */
package com.melmero.trendsave;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class TrendsAveProduct implements Parcelable {
	String at;
	String amii;
	String gd;
	String iu;
	String tt; // 제목
	String pr; // 가격
	String size; // "가로X세로" 형식
	String bgc;
	String sid;
	String st;
	
	String gurl;
	List<TrendsAveItemDetail> itemDetails;
	
	int entryCnt;
	String ads_id;
	String adv_id;
	String apt;
	String detail;
	String rk;
	String pt;
	/**
	 * Dimensions parsed from size by getWidth and getHeight; 0 means not yet parsed.
	 */
	int height, width;
	int wh;
	boolean isLike;
	boolean isEntry;
	boolean isEntryEnd;
	boolean nw;

	public TrendsAveProduct () {}
	
	/**
	 * Sets only the fields it names; the counters, flags, wh and the dimensions keep their
	 * defaults of 0 and false until set or parsed.
	 */
	public TrendsAveProduct(String at, String amii, String gd, String iu, String tt, String pr, String size,
			String sid, String bgc, String gurl, String st) {
		super();
		this.at = at;
		this.amii = amii;
		this.gd = gd;
		this.iu = iu;
		this.tt = tt;
		this.pr = pr;
		this.size = size;
		this.sid = sid;
		this.bgc = bgc;
		this.gurl = gurl;
		this.st = st;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getAt() {
		return at;
	}

	public String getGd() {
		return gd;
	}

	public String getAmii() {
		return amii;
	}

	public String getIu() {
		return iu;
	}

	public String getTitle() {
		return tt;
	}

	public String getPrice() {
		// The price texts "0" and "1" yield an empty string. Any other value, null included, goes
		// to getTousandSeparator, where Double.parseDouble throws for null or non-numeric text.
		return !TextUtils.equals(pr, "0")  && !TextUtils.equals(pr, "1")?  getTousandSeparator(pr) : "";
	}
	public String getTousandSeparator(String pr) {
		// The grouping separator is set to a comma explicitly, so the output does not take the
		// default locale's grouping symbol; the pattern has no fraction digits, so no decimal
		// point is ever printed.
		DecimalFormat df = new DecimalFormat("#,##0");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();        
        dfs.setGroupingSeparator(',');
        df.setGroupingSize(3);
        df.setDecimalFormatSymbols(dfs);

        //소수점 이하 올림 (예: 1000.1 -> 1001)
        double inputNum = Math.ceil(Double.parseDouble(pr));
        
        // For "1234567.2" the ceiling 1234568 formats as "1,234,568", and the returned text is "￦
        // 1,234,568".
        String result = df.format(inputNum).toString();
        return String.format("￦ %s", result);

	}
	/**
	 * Returns the unformatted price text, including the "0" and "1" values that getPrice turns
	 * into an empty string.
	 */
	public String getDraftPrice() {
		return pr;
	}
	
	public String getSize() {
		return size;
	}

	public String getBgc() {
		return bgc;
	}

	public String getSid() {
		return sid;
	}

	/**
	 * Parses size lazily: for "640X480" the split on uppercase X gives width 640 and height 480,
	 * and both are stored so later calls skip the parse. A stored height of 0 causes a reparse on
	 * every call, and the parse throws if size is null, lacks an uppercase X or holds non-integer
	 * parts.
	 */
	public int getHeight() {
		if(height == 0 ) {
			String strings[] = size.split("X");
			width = Integer.parseInt(strings[0]);
			height = Integer.parseInt(strings[1]);
		}
		return height;
	}
	
	
	/**
	 * Same parse as getHeight but keyed on width being 0; either getter fills both fields.
	 */
	public int getWidth() {
		if(width == 0 ) {
			String strings[] = size.split("X");
			width = Integer.parseInt(strings[0]);
			height = Integer.parseInt(strings[1]);
		}
		return width;
	}
	
	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}
	
	public boolean isEntry() {
		return isEntry;
	}
	
	public void setEntry(boolean isEntry) {
		this.isEntry = isEntry;
	}
	
	public int getEntryCnt() {
		return entryCnt;
	}

	public void setEntryCnt(int entryCnt) {
		this.entryCnt = entryCnt;
	}
	
	public boolean isEntryEnd() {
		return isEntryEnd;
	}
	
	public void setEntryEnd(boolean isEntryEnd) {
		this.isEntryEnd = isEntryEnd;
	}
	
	public int getWh() {
		return wh;
	}
	public String getRk() {
		return rk;
	}

	public void setRk(String rk) {
		this.rk = rk;
	}

	public String getAds_id() {
		return ads_id;
	}

	public String getGurl() {
		return gurl;
	}
	
	public List<TrendsAveItemDetail> getItemDetails() {
		return itemDetails;
	}

	public void setItemDetails(List<TrendsAveItemDetail> itemDetails) {
		this.itemDetails = itemDetails;
	}
	
	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}
	
	public String getDetail() {
		return detail;
	}

	public boolean isNw() {
		return nw;
	}

	public void setNw(boolean nw) {
		this.nw = nw;
	}

	public String getPt() {
		return pt;
	}

	public void setPt(String pt) {
		this.pt = pt;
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
		return "TrendsAveProduct [at=" + at + ", amii=" + amii + ", gd=" + gd + ", iu=" + iu + ", tt=" + tt + ", pr="
				+ pr + ", size=" + size + ", sid=" + sid + ", bgc=" + bgc + ", height=" + height + ", width=" + width
				+ ", wh=" + wh + ", isLike=" + isLike + ", isEntry=" + isEntry + ", entryCnt=" + entryCnt + ", isEntryEnd="
				+ isEntryEnd + ", rk=" + rk + ", ads_id=" + ads_id + ", gurl=" + gurl + ", itemDetails=" + itemDetails
				+ ", st=" + st + ", adv_id=" + adv_id + ", detail=" + detail + ", nw=" + nw + ", pt=" + pt + ", apt=" + apt + "]";
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(at);
        dest.writeString(amii);
        dest.writeString(gd);
        dest.writeString(iu);
        dest.writeString(tt);
        dest.writeString(pr);
        dest.writeString(size);
        dest.writeString(sid);
        dest.writeString(bgc);
        // The dimensions are written as they stand, so values already parsed survive the parcel,
        // and zeros are parsed again from size on the receiving side.
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(wh);
        // Booleans travel as 1 or 0 ints; readFromParcel treats any value other than 1 as false.
        if(isLike) dest.writeInt(1); 
        else dest.writeInt(0);
        
        if(isEntry) dest.writeInt(1);
        else dest.writeInt(0);

        if(isEntryEnd) dest.writeInt(1);
        else dest.writeInt(0);
        
        dest.writeString(rk);
        dest.writeString(ads_id);
        dest.writeString(gurl);
      
		// The fields not listed here are not written, so they are not carried through the parcel.
		dest.writeTypedList(itemDetails);
		dest.writeString(st);
		dest.writeString(adv_id);
		dest.writeString(detail);
        if(nw) dest.writeInt(1); 
		else dest.writeInt(0); 
		dest.writeString(pt);
		dest.writeString(apt);
	}
	
    /**
     * This is a raw Creator.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
		// Android finds the static CREATOR field by name to rebuild a product; each call reads one
		// product through the Parcel constructor.
		public TrendsAveProduct createFromParcel(Parcel in) {
			return new TrendsAveProduct(in);
		}

		public TrendsAveProduct[] newArray(int size) {
			return new TrendsAveProduct[size];
		}
    };
	public TrendsAveProduct(Parcel in){
	        readFromParcel(in);
	 }
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
	 * on one side shifts every later read.
	 */
	private void readFromParcel(Parcel in) {
		at = in.readString();
		amii = in.readString();
		gd = in.readString();
		iu = in.readString();
		tt = in.readString();
		pr = in.readString();
		size = in.readString();
		sid = in.readString();
		bgc = in.readString();
		height = in.readInt();
		width = in.readInt();
		wh = in.readInt();
		if(in.readInt() == 1) isLike = true;
		else isLike = false;
		if(in.readInt() == 1) isEntry = true;
		else isEntry = false;
		if(in.readInt() == 1) isEntryEnd = true;
		else isEntryEnd = false;
		rk = in.readString();
		ads_id = in.readString();
		gurl = in.readString();
		// readTypedList fills the list it is handed, so a fresh list is created before the read.
		itemDetails =  new ArrayList<TrendsAveItemDetail>();
		in.readTypedList(getItemDetails(), TrendsAveItemDetail.CREATOR);
		st = in.readString();
		adv_id = in.readString();
		detail =  in.readString();
		if(in.readInt() == 1) nw = true;
		else nw = false;
		pt = in.readString();
		apt = in.readString();
	}
}
