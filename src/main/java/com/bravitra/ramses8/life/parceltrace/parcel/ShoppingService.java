/*
 * Holds one ShoppingCompany row as built by ShoppingServiceWrapper: its code, name, links, banner
 * image and flags. The constructor sets every field, and the getters only read them.
 * ShoppingServiceWrapper's list-based lookups match entries by getStrCode or getStrName.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

import java.util.Arrays;

public class ShoppingService {
    static final String TAG = "ShoppingService";
	
	String strCode;
	String strName;
	String strUrl;
	String strTel;
	String strHomepage;
	boolean isUse;
	/**
	 * The array is stored as passed, and getimage returns that same reference. A caller that
	 * modifies the returned array changes the stored image.
	 */
	byte[] image;
	boolean isTracking;
	boolean isTrendsAve;
	String strPurchaseInfo;
	String strSubName;
	boolean isCooperate;
	boolean isDarkTheme;

	/**
	 * Parameters follow the order in which ShoppingServiceWrapper reads the ShoppingCompany
	 * columns, so a new column must be added in the same position in both places.
	 */
	public ShoppingService(	String strCode, String strName, String strUrl, String strTel, String strHomepage, boolean isUse,
			byte[] image, boolean isTracking, boolean isTrendsAve, String strPurchaseInfo, String strSubName, boolean isCooperate, boolean isDarkTheme) {
		this.strCode = strCode;
		this.strName = strName;
		this.strUrl = strUrl;
		this.strTel = strTel;
		this.strHomepage = strHomepage;
		this.isUse = isUse;
		this.image = image;
		this.isTracking = isTracking;
		this.isTrendsAve = isTrendsAve;
		this.strPurchaseInfo = strPurchaseInfo;
		this.strSubName = strSubName;
		this.isCooperate = isCooperate;
		this.isDarkTheme = isDarkTheme;

	}


	public boolean isDarkTheme() {
		return isDarkTheme;

	}


	public boolean isCooperate() {
		return isCooperate;
	}


	public byte[] getimage() {
		return image;
	}


	public String getStrCode() {
		return strCode;
	}

	public String getStrName() {
		return strName;
	}

	public String getStrUrl() {
		return strUrl;
	}

	public String getStrTel() {
		return strTel;
	}

	public String getStrHomepage() {
		return strHomepage;
	}


	public boolean isUse() {
		return isUse;
	}


	public boolean isTracking() {
		return isTracking;
	}


	public boolean isTrendsAve() {
		return isTrendsAve;
	}


	public String getStrPurchaseInfo() {
		return strPurchaseInfo;
	}

	public String getStrSubName() {
		return strSubName;
	}


	@Override
	public String toString() {
		// Arrays.toString prints every byte of the image, so the output grows with the size of the
		// banner.
		return "ShoppingService [strCode=" + strCode + ", strName=" + strName
				+ ", strUrl=" + strUrl + ", strTel=" + strTel
				+ ", strHomepage=" + strHomepage + ", isUse=" + isUse
				+ ", image=" + Arrays.toString(image) + ", isTracking="
				+ isTracking + ", isTrendsAve=" + isTrendsAve
				+ ", strPurchaseInfo=" + strPurchaseInfo + ", strSubName=" + strSubName
				+ ", isCooperate=" + isCooperate + ", isDarkTheme=" + isDarkTheme + "]";
	}

}
