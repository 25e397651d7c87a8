/*
 * Holds one tracked parcel as the list code sees it: names, carrier and shop codes, tracking
 * number, dates, completion flags and a numeric level. The constructor fills every field except
 * ParcelUrl and bChecked, which start as null and false. bChecked is later driven by
 * GoodListAdapter.selectView, and ParcelNew by setParcelNew. The two date getters cut stored
 * timestamps to their first ten characters, and getLevel treats a stored 0 as 1.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

public class ParcelInfo {

	/**
	 * The fields are public, so code that reads them directly bypasses the date trimming and the
	 * level rule applied by the getters.
	 */
	public int ParcelIdx;
	public String ParcelName;
	public String ParcelCompany;
	public String ParcelNumber;
	public String ParcelUrl;
	public String ParcelDate;
	public String ParcelNew;
	public String ParcelStatus;
	public String ParcelComplete;
	public String ParcelCompleteDate;
	public String ParcelShoppingCompany;
	public String ParcelPurchaseSite;
	public boolean isPolling;
	public String ParcelProduct;
	public String ParcelMsgBody;
	public boolean isDeleteMode;
	public boolean isChangeMode;
	public String ParcelEstimate;
	public boolean bChecked;
	public boolean isPraise;
	public int level;

	/**
	 * Nineteen positional arguments with runs of adjacent Strings and booleans, so a swapped pair
	 * still compiles and silently fills the wrong field.
	 */
	public ParcelInfo(int parcelidx, String name, String company, String number, String date, String newItem, String status, String complete, String completedate, String shoppingcompany, String purchasedsite, String product, String msgbody, boolean isPolling, boolean isDeleteMode, boolean isChangeMode, String estimate, boolean isPraise, int level) {
		ParcelIdx = parcelidx;
		ParcelName = name;
		ParcelCompany = company;
		ParcelNumber = number;
		ParcelDate = date;
		ParcelNew = newItem;
		ParcelStatus = status;
		ParcelComplete = complete;
		ParcelCompleteDate = completedate;
		ParcelShoppingCompany = shoppingcompany;
		ParcelPurchaseSite	= purchasedsite;
		ParcelProduct = product;
		ParcelMsgBody = msgbody;
		this.isPolling = isPolling;
		this.isDeleteMode = isDeleteMode;
		this.isChangeMode = isChangeMode; 
		this.ParcelEstimate = estimate;
		this.isPraise = isPraise;
		this.level = level;
	}

	public boolean isChangeMode() {
		return isChangeMode;
	}

	public void setChangeMode(boolean isChangeMode) {
		this.isChangeMode = isChangeMode;
	}
	
	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	public void setDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
	}
	
	public String getParcelProduct() {
		return ParcelProduct;
	}
	
	public String getParcelMsgBody() {
		return ParcelMsgBody;
	}
	
	public boolean isPolling() {
		return isPolling;
	}

	public int getParcelIdx() {
		return ParcelIdx;
	}

	public String getParcelName() {
		return ParcelName;
	}

	public String getParcelCompany() {
		return ParcelCompany;
	}

	public String getParcelNumber() {
		return ParcelNumber;
	}

	public String getParcelUrl() {
		return ParcelUrl;
	}

	public String getParcelDate() {
		// A 19-character value returns its first 10 characters, and one of 10 or fewer is returned
		// unchanged; a null date would throw here.
		if(ParcelDate.length() > 10) {
			return ParcelDate.substring(0, 10);
		} else {
			return ParcelDate;	
		}
		
	}

	public String getParcelNew() {
		return ParcelNew;
	}

	/**
	 * Marks the parcel as seen; "N" is the only value GoodListAdapter treats as not new.
	 */
	public void setParcelNew() {
		this.ParcelNew = "N"; 
	}

	public String getParcelStatus() {
		return ParcelStatus;
	}

	public String getParcelComplete() {
		return ParcelComplete;
	}

	/**
	 * Returns the stored value untrimmed, unlike getParcelCompleteDate below.
	 */
	public String getParcelCompleteDateTime() {
		return ParcelCompleteDate;
	}

	public String getParcelCompleteDate() {
		// Same ten-character cut as getParcelDate, and it equally requires a non-null value.
		if(ParcelCompleteDate.length() > 10) {
			return ParcelCompleteDate.substring(0, 10);
		} else {
			return ParcelCompleteDate;
		}
	}

	public String getParcelShoppingCompany() {
		return ParcelShoppingCompany;
	}
	
	public String getParcelPurchaseSite() {
		return ParcelPurchaseSite;
	}
	
	public String getParcelEstimate() {
		return ParcelEstimate;
	}
	
	public boolean isbChecked() {
		return bChecked;
	}
	
	public void setbChecked(boolean bChecked) {
		this.bChecked = bChecked;
	}

	public boolean isPraise() {
		return isPraise;
	}
	
	public int getLevel() {
		// Writes 1 back into the field, so once this has been called, toString also shows level=1.
		if (level == 0) {
			level = 1;
		}
		return level;
	}

	/**
	 * @param parcelName the parcelName to set
	 */
	public void setParcelName(String parcelName) {
		ParcelName = parcelName;
	}

	@Override
	public String toString() {
		return "ParcelInfo [ParcelIdx=" + ParcelIdx + ", ParcelDate=" + ParcelDate + ", ParcelName=" + ParcelName + ", ParcelCompany=" + ParcelCompany
				+ ", ParcelNumber=" + ParcelNumber + ", ParcelUrl=" + ParcelUrl + ", ParcelNew=" + ParcelNew + ", ParcelStatus=" + ParcelStatus
				+ ", ParcelComplete=" + ParcelComplete + ", ParcelCompleteDate=" + ParcelCompleteDate + ", ParcelShoppingCompany=" + ParcelShoppingCompany
				+ ", ParcelPurchaseSite=" + ParcelPurchaseSite + ", isPolling=" + isPolling + ", ParcelProduct=" + ParcelProduct + ", ParcelMsgBody=" + ParcelMsgBody
				+ ", isDeleteMode=" + isDeleteMode + ", isChangeMode=" + isChangeMode + ", ParcelEstimate=" + ParcelEstimate
				+ ", bChecked=" +  bChecked + ", isPraise=" + isPraise + ", level=" + level + "]";
	}
}
