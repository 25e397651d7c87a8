/*
 * Holds four strings, wh, sid, gd and apt, set once in the constructor and exposed through getters
 * only, so a report's values stay fixed after construction.
 */
package com.melmero.trendsave;

public class TrendsAveViewReport {
	String wh;
	String sid;
	String gd;
	String apt;
	
	public TrendsAveViewReport (String wh, String sid, String gd, String apt) {
		this.wh = wh;
		this.sid = sid;
		this.gd = gd;
		this.apt = apt;
	}
	
	public String getWh() {
		return wh;
	}
	public String getSid() {
		return sid;
	}
	public String getGd() {
		return gd;
	}
	public String getApt() {
		return apt;
	}
	
	@Override
	public String toString() {
		return "TrendsAveViewReport [wh=" + wh + ", sid=" + sid + ", gd=" + gd + ", apt=" + apt + "]";
	}
	
}
