/*
 * Holds the parsed fields of one parcel message: name, parcel company, invoice number, shopping
 * company, whether a shopping mall is involved, purchase and estimate, with read-only getters and
 * a toString listing all seven.
 */
package com.bravitra.ramses8.life.parceltrace.sms;

public class SmsData {

	String strName = "";
	String strCompany = "";
	String strNumber = "";
	String strShoppingCompany = "";
	boolean bShoppingmall = false;
	
	String strPurchase = "";
	String strEstimate = "";
	
	@Override
	public String toString() {
		// Prints each field as name=value, in declaration order.
		return "SmsData [strName=" + strName + ", strCompany=" + strCompany
				+ ", strNumber=" + strNumber + ", strShoppingCompany="
				+ strShoppingCompany + ", bShoppingmall=" + bShoppingmall
				+ ", strPurchase=" + strPurchase + ", strEstimate="
				+ strEstimate + "]";
	}
    
	/**
	 * Every field is overwritten here, so the empty and false initial values never survive
	 * construction; a null argument stays null.
	 */
	public SmsData(String strName, String strCompany, String strNumber, String strShoppingCompany, boolean bShoppingmall,
		String strPurchase, String strEstimate) {
		this.strName = strName;
		this.strCompany = strCompany;
		this.strNumber = strNumber;
		this.strShoppingCompany = strShoppingCompany;
		this.bShoppingmall = bShoppingmall;
		
		this.strPurchase = strPurchase;
		this.strEstimate = strEstimate;
	}

	public String getStrName() {
		return strName;
	}

	public String getStrCompany() {
		return strCompany;
	}

	public String getStrNumber() {
		return strNumber;
	}

	public String getStrShoppingCompany() {
		return strShoppingCompany;
	}

	public boolean isbShoppingmall() {
		return bShoppingmall;
	}
	
	public String getStrPurchase() {
		return strPurchase;
	}

	public String getStrEstimate() {
		return strEstimate;
	}
	
}
