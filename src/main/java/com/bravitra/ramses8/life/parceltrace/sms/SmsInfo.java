/*
 * Pairs a message body and its date with a checked flag that the list adapter toggles through
 * setbChecked.
 */
package com.bravitra.ramses8.life.parceltrace.sms;

/**
 * 문자 및 날짜 정보를 가진 클래스
 */
public class SmsInfo {
	
	/////////////////////////////////////////////
	// 문자 내용
	public String SmsBody;
	// 날짜
	public long date;
	// 체크여부
	public boolean bChecked;
	
	/**
	 * Stores the given values as they are, without checks.
	 */
	public SmsInfo(String smsBody, long date, boolean check){
		this.SmsBody = smsBody;
		this.date = date;
		this.bChecked = check;
	}
	
	public String getSmsBody() {
		return SmsBody;
	}
	public long getDate() {
		return date;
	}
	public boolean isbChecked() {
		return bChecked;
	}
	public void setbChecked(boolean bChecked) {
		this.bChecked = bChecked;
	}
	
	

}
