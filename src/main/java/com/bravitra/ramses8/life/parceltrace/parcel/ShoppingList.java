/*
 * Holds the data for one shopping-adapter row: a name, homepage and phone number, plus isSection.
 * When isSection is true, the row is drawn as a header and only the name is shown.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

public class ShoppingList {
	String strName;
	String strHomepage;
	String strTel;
	/**
	 * Set only through the constructor; there is no setter. ShoppingAdapter reads this field
	 * directly to choose the row type.
	 */
	boolean isSection;

	public ShoppingList(String strName, String strHomepage ,String strTel, boolean isSection) {
		this.strName = strName;
		this.strHomepage = strHomepage;
		this.strTel = strTel;
		this.isSection=isSection;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrHomepage() {
		return strHomepage;
	}

	public void setStrHomepage(String strHomepage) {
		this.strHomepage = strHomepage;
	}

	public String getStrTel() {
		return strTel;
	}

	public void setStrTel(String strTel) {
		this.strTel = strTel;
	}

	public boolean isSection() {
		return isSection;
	}


	@Override
	public String toString() {
		return "ShoppingList [strName=" + strName + ", strHomepage="
				+ strHomepage + ", strTel=" + strTel + "]";
	}


}
