package com.bravitra.ramses8.life.parceltrace.praise;

/**
 * Holds one praise record as plain values: the parcel and shopping company identifiers, the
 * invoice, a level, a completion time and two flags. The constructor sets all seven fields. Each
 * field has a getter and setter with no validation, so nulls pass straight through. toString
 * prints every field for logging.
 */
public class PraiseInfo {
	String parcelCompany;		// parcelCompanyID
	String shoppingCompany;		// shoppingCompanyID
	String invoice;
	String level;
	// 송장완료 / 칭찬등록 업데이트 시간
	String completeTime;
	// Popup이 보여졌는지 여부
	boolean isPopup;
	// 칭찬등록이 됬는지 안됬는지 여부
	boolean isComplete;
	
	/**
	 * Arguments match the fields in declaration order, with the two booleans last and popup before
	 * complete.
	 */
	public PraiseInfo(String parcelCompany, String shoppingCompany, String invoice,
			String level, String completeTime, boolean isPopup, boolean isComplete) {
		super();
		this.parcelCompany = parcelCompany;
		this.shoppingCompany = shoppingCompany;
		this.invoice = invoice;
		this.level = level;
		this.completeTime = completeTime;
		this.isPopup = isPopup;
		this.isComplete = isComplete;
	}

	public String getParcelCompany() {
		return parcelCompany;
	}

	public void setParcelCompany(String parcelCompany) {
		this.parcelCompany = parcelCompany;
	}

	public String getShoppingCompany() {
		return shoppingCompany;
	}

	public void setShoppingCompany(String shoppingCompany) {
		this.shoppingCompany = shoppingCompany;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public boolean isPopup() {
		return isPopup;
	}

	public void setPopup(boolean isPopup) {
		this.isPopup = isPopup;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	@Override
	public String toString() {
		// Null fields print as "null" through string concatenation.
		return "PraiseInfo [parcelCompany=" + parcelCompany
				+ ", shoppingCompany=" + shoppingCompany + ", invoice="
				+ invoice + ", level=" + level + ", completeTime="
				+ completeTime + ", isPopup=" + isPopup + ", isComplete="
				+ isComplete + "]";
	}
	
	
}
