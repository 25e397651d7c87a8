/*
 * Holds the four string values of a click report. The only constructor sets all of them and there
 * are no setters, so an instance never changes after it is built.
 */
package com.melmero.trendsave;

public class TrendsAveClickReport {
	String adPosition;
	String ty;
	String sid;
	String gd;
	
	public TrendsAveClickReport(String adPosition, String ty, String sid, String gd) {
		super();
		this.adPosition = adPosition;
		this.ty = ty;
		this.sid = sid;
		this.gd = gd;
	}

	public String getAdPosition() {
		return adPosition;
	}

	public String getTy() {
		return ty;
	}

	public String getSid() {
		return sid;
	}

	public String getGd() {
		return gd;
	}


	@Override
	public String toString() {
		return "TrendsAveClickReport [adPosition=" + adPosition + ", ty="
				+ ty + ", sid=" + sid + ", gd=" + gd + "]";
	}
	
}
