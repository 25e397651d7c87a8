/*
 * Holds one shopping mall's settings: code, name, phone, three URLs, three Boolean flags, a list
 * of alternative names, a logo file and a background colour. It is filled either field by field
 * through the setters or in one pass from a string-keyed map, whose values are cast straight to
 * String or Boolean. Only code and name carry @Expose, so a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation reads and writes just those two.
 */
package com.melmero.commons.resolver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.internal.StringMap;
import com.melmero.commons.resolver.utils.MixedStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 쇼핑몰의 정보를 담는 VO
 *
 */
public class ShopCompany {

	@Expose
	private String code;
	@Expose
	private String name;
	private String tel;
	private String homepageUrl;
	private String purchaseInfoUrl;
	private String productInfoUrl;
	private Boolean trendsAve;
	private Boolean darkTheme;
	private Boolean use;
	/**
	 * Starts empty so the map constructor can append to it; the getter hands out this same list,
	 * so callers that add to it change this object.
	 */
	private List<String> subNames = new ArrayList<String>();
	private String logoFile;
	private String backGroundColor;

	public ShopCompany() {
	}

	/**
	 * Every key is optional except subNames: a missing value leaves its field null, but subNames
	 * must be a String because split is called on it directly, and a null there throws
	 * NullPointerException. A value of the wrong type throws ClassCastException at its cast.
	 */
	public ShopCompany(StringMap<Object> shopMap) {
		this.code = (String) shopMap.get("code");
		this.name = (String) shopMap.get("name");
		this.tel = (String) shopMap.get("tel");
		this.homepageUrl = (String) shopMap.get("homepageUrl");
		this.purchaseInfoUrl = (String) shopMap.get("purchaseInfoUrl");
		this.productInfoUrl = (String) shopMap.get("productInfoUrl");
		this.trendsAve = (Boolean) shopMap.get("trendsAve");
		this.darkTheme = (Boolean) shopMap.get("darkTheme");
		this.use = (Boolean) shopMap.get("use");
		String subNameList = (String) shopMap.get("subNames");
		// split drops trailing empty pieces, so "A, B," gives ["A", " B"], and each piece is
		// passed through MixedStringUtils.deleteWhitespace before being added; an empty string
		// still yields one empty piece.
		String[] subNameArray = subNameList.split(",");
		if (subNameArray.length > 0) {
			for (String subName : subNameArray) {
				this.subNames.add(MixedStringUtils.deleteWhitespace(subName));
			}
		}
		this.logoFile = (String) shopMap.get("logoFile");
		this.backGroundColor = (String) shopMap.get("backGroundColor");
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getHomepageUrl() {
		return homepageUrl;
	}

	public void setHomepageUrl(String homepageUrl) {
		this.homepageUrl = homepageUrl;
	}

	public String getPurchaseInfoUrl() {
		return purchaseInfoUrl;
	}

	public void setPurchaseInfoUrl(String purchaseInfoUrl) {
		this.purchaseInfoUrl = purchaseInfoUrl;
	}

	public String getProductInfoUrl() {
		return productInfoUrl;
	}

	public void setProductInfoUrl(String productInfoUrl) {
		this.productInfoUrl = productInfoUrl;
	}

	public Boolean getTrendsAve() {
		return trendsAve;
	}

	public void setTrendsAve(Boolean trendsAve) {
		this.trendsAve = trendsAve;
	}

	public Boolean getDarkTheme() {
		return darkTheme;
	}

	public void setDarkTheme(Boolean darkTheme) {
		this.darkTheme = darkTheme;
	}

	public Boolean getUse() {
		return use;
	}

	public void setUse(Boolean use) {
		this.use = use;
	}

	public List<String> getSubNames() {
		return subNames;
	}

	public void setSubNames(List<String> subNames) {
		this.subNames = subNames;
	}

	public String getLogoFile() {
		return logoFile;
	}

	public void setLogoFile(String logoFile) {
		this.logoFile = logoFile;
	}

	public String getBackGroundColor() {
		return backGroundColor;
	}

	public void setBackGroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	@Override
	public String toString() {
		return "ShopCompany{" + "code='" + code + '\'' + ", name='" + name + '\'' + ", tel='" + tel + '\'' + ", homepageUrl='" + homepageUrl + '\''
				+ ", purchaseInfoUrl='" + purchaseInfoUrl + '\'' + ", productInfoUrl='" + productInfoUrl + '\'' + ", trendsAve=" + trendsAve + ", darkTheme="
				+ darkTheme + ", use=" + use + ", subNames=" + subNames + ", logoFile='" + logoFile + '\'' + ", backGroundColor='" + backGroundColor + '\''
				+ '}';
	}
}
