/*
 * Holds seven string values about a brand. The full constructor supplies them and getters expose
 * them read-only. There are no setters, so an instance made with the no-argument constructor keeps
 * every field null.
 */
package com.melmero.trendsave;

public class TrendsAveBrand {
	
	String adv_id;
	String st;
	String lg;
	String dt1;
	String dt2;
	String sid;
	String apt;
	
	public TrendsAveBrand() { }
	
	public TrendsAveBrand(String adv_id, String st, String lg, String dt1, String dt2, String sid,
			String apt) {
		super();
		this.adv_id = adv_id;
		this.st = st;
		this.lg = lg;
		this.dt1 = dt1;
		this.dt2 = dt2;
		this.sid = sid;
		this.apt = apt;
	}

	public String getAdv_id() {
		return adv_id;
	}

	public String getSt() {
		return st;
	}


	public String getLg() {
		return lg;
	}


	public String getDt1() {
		return dt1;
	}


	public String getDt2() {
		return dt2;
	}


	public String getSid() {
		return sid;
	}


	public String getApt() {
		return apt;
	}


	@Override
	public String toString() {
		return "TrendsAveBrand [adv_id=" + adv_id + ", st=" + st
				+ ", lg=" + lg + ", dt1=" + dt1 + ", dt2="
				+ dt2 + ", sid=" + sid + ", apt=" + apt + "]";
	}


}
