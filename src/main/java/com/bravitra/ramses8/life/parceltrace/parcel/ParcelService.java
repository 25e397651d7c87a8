/*
 * Describes one carrier's fixed configuration: identity and contact data, tracking URLs and the
 * keys used to read tracking results, a logo image, tracking-number length rules and display
 * flags. All values are set once through the constructor and only read back through getters, since
 * there are no setters. CompanyAdapter reads the code, name, phone and homepage from it to build
 * its rows. GoodListAdapter relies on carrier lookups that report the name and tracking flag.
 * toString prints every field, with arrays printed element by element.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

import java.util.Arrays;

public class ParcelService {
	String strCode;
	String strName;
	String strUrl;
	String strExParcelNo; 
	String strTel;
	String strHomepage;
	int nVerify;
	String strSubName;
	boolean isPolling;
	/**
	 * The array is kept and returned as the same reference, so a change made through getImage
	 * shows up in this object.
	 */
	byte[] image;
	boolean isXML;
	boolean isTracking;
	String strTrackingUrl;
	String strTrackingInfo;
	String strTrackingDetail;
	boolean isLastXML;
	String strLastXMLUrl; 
	boolean isTrendsAve;
	boolean isCooperate;
	boolean isDarkTheme;
	/**
	 * Stored and returned as the same reference, like image, so callers of getnVerifylist share
	 * this array.
	 */
	int[] nVerifylist; 	 
	String strTrackingInfo2;
	String strTrackingDetail2;
	boolean isPost;
	
	public boolean isDarkTheme() {
		return isDarkTheme;
	}

	public boolean isCooperate() {
		return isCooperate;
	}

	public boolean isTrendsAve() {
		return isTrendsAve;
	}

	//strLastXMLUrl
	public String getStrLastXMLUrl() {
		return strLastXMLUrl;
	}
	
	//isLastXML
	public boolean isLastXML() {
		return isLastXML;
	}
	
	//isXML
	public boolean isXML() {
		return isXML;
	}
	
	//isTracking
	public boolean isTracking() {
		return isTracking;
	}
	
	// strTrackingUrl
	public String getStrTrackingUrl() {
		return strTrackingUrl;
	}
	
	// strTrackingInfo
	public String getStrTrackingInfo() {
		return strTrackingInfo;
	}
	
	/**
	 * @return the strTrackingDetail
	 */
	public String getStrTrackingDetail() {
		return strTrackingDetail;
	}
	
	/**
	 * @return the image
	 */
	public byte[] getImage() {
		return image;
	}
	
	/**
	 * @return the isPolling
	 */
	public boolean isPolling() {
		return isPolling;
	}
	
	//strCode
	public String getStrCode() {
		// Callers compare the code as text; CompanyAdapter, for example, matches it against "26"
		// with TextUtils.equals.
		return strCode;
	}
	
	//strName
	public String getStrName() {
		return strName;
	}
	
	//strUrl
	public String getStrUrl() {
		return strUrl;
	}
	
	//strExParcelNo
	public String getStrExParcelNo() {
		return strExParcelNo;
	}
	
	//strTel
	public String getStrTel() {
		return strTel;
	}
	
	//strHomepage
	public String getStrHomepage() {
		// CompanyAdapter passes this value unchanged to Uri.parse to build the ACTION_VIEW intent
		// in its homepage dialog.
		return strHomepage;
	}
	
	//strSubName
	public String getStrSubName() {
		return strSubName;
	}
	
	//nVerify
	public int getnVerify() {
		return nVerify;
	}
	
	//nVerifylist
	public int[] getnVerifylist() {
		return nVerifylist;
	}
	
	public String getStrTrackingInfo2() {
		return strTrackingInfo2;
	}
	
	public String getStrTrackingDetail2() {
		return strTrackingDetail2;
	}
	
	public boolean isPost() {
		return isPost;
	}
	
	/**
	 * Twenty-four positional arguments with runs of booleans side by side (isXML then isTracking;
	 * isTrendsAve, isCooperate, isDarkTheme), so a misordered call compiles and silently sets the
	 * wrong flags.
	 */
	public ParcelService(String strCode, 	// 코드
			String strName, 				// 택배사명
			String strUrl, 					// 조회URL
			String strExParcelNo, 			// 운송장번호부가정보
			String strTel, 					// 대표 전화번호
			String strHomepage,				// 홈페이지
			int nVerify, 					// 운송장조회자리
			String strSubName,				// 약칭이름표기
			boolean isPolling,
			byte[] image,					// 택배사로고이미지
			boolean isXML, 					// XML이냐아니냐 
			boolean isTracking, 			// 추적하느냐 안하느냐
			String strTrackingUrl, 			// 추적URL
			String strTrackingInfo, 		// 배송정보 값
			String strTrackingDetail, 		// 배송정보 디테일용
			boolean isLastXML,				// isLastXML
			String strLastXMLUrl, 			// 마지막배송정보용 XML
			boolean isTrendsAve,			// 평균배송시간 표기 여부
			boolean isCooperate,
			boolean isDarkTheme,			// 다크 테마 사용 여부
			int[] nVerifylist,				// 운송장조회자리(List)
			String strTrackingInfo2, 		// 배송정보 값(대형 운송)
			String strTrackingDetail2, 		// 배송정보 디테일용(대형 운송)
			boolean isPost
			) {
		this.strCode = strCode;
		this.strName = strName;
		this.strUrl = strUrl;
		this.strExParcelNo = strExParcelNo;
		this.strTel = strTel;
		this.strHomepage = strHomepage;
		this.nVerify = nVerify;
		this.strSubName = strSubName;
		this.isPolling = isPolling;
		this.image = image; 
		this.isXML = isXML;
		this.isTracking = isTracking;
		this.strTrackingUrl = strTrackingUrl;
		this.strTrackingInfo = strTrackingInfo;
		this.strTrackingDetail = strTrackingDetail;
		this.isLastXML = isLastXML;
		this.strLastXMLUrl = strLastXMLUrl;
		this.isTrendsAve = isTrendsAve;
		this.isCooperate = isCooperate;
		this.isDarkTheme = isDarkTheme;
		this.nVerifylist = nVerifylist;
		this.strTrackingInfo2 = strTrackingInfo2;
		this.strTrackingDetail2 = strTrackingDetail2;
		this.isPost = isPost;
	}
	
	/**
	 * The prefix reads "ParcelServiceList", not the class name. Arrays.toString prints "null" for
	 * a null array and otherwise lists every byte of the logo, so the string grows with the image
	 * size.
	 */
	@Override
	public String toString() {
		return "ParcelServiceList [strCode=" + strCode
				+ ", strName=" + strName + ", strUrl=" + strUrl
				+ ", strExParcelNo=" + strExParcelNo + ", strTel=" + strTel
				+ ", strHomepage=" + strHomepage + ", nVerify=" + nVerify
				+ ", strSubName=" + strSubName + ", isPolling=" + isPolling
				+ ", image=" + Arrays.toString(image) + ", isTracking=" + isTracking
				+ ", isXML=" + isXML + ", strTrackingUrl=" + strTrackingUrl
				+ ", strTrackingInfo=" + strTrackingInfo + ", strTrackingDetail=" + strTrackingDetail
				+ ", isLastXML=" + isLastXML + ", strLastXMLUrl=" + strLastXMLUrl
				+ ", isTrendsAve=" + isTrendsAve + ", isCooperate=" + isCooperate
				+ ", isDarkTheme=" + isDarkTheme + ", nVerifylist=" + Arrays.toString(nVerifylist) 
				+ ", strTrackingInfo2=" + strTrackingInfo2 + ", strTrackingDetail2=" + strTrackingDetail2
				+ ", isPost=" + isPost
				+ "]";
	}
}
