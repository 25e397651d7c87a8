package com.bravitra.ramses8.life.parceltrace.util;

public class CommonSMSFunction {
	final static String TAG = "SmartParcel-CommonSMSFunction";
	// 쇼핑몰 이름 리스트
	static String[] sendString = { "G마켓", "옥션", "인터파크", "쿠팡", "인터파크",
			"신세계몰", "현대Hmall", "11번가", "롯데홈쇼핑", "롯데아이몰", "롯데백화점", "티몬",
			"TMON", "위메프" };

	/***
	 * 수신된 메세지에 업체 명이 있는경우 true를 else false를 리턴
	 * @param body_short 수신된 문자
	 * @return 업체 명 포함 여부
	 */
	public static boolean isSendKeyword(String body_short) {
		
		boolean bFound = false;
		for (int i = 0; i < sendString.length; i++) {
			// Stops at the first shop name found in the body; a null body throws before any
			// comparison, and an empty array would return false.
			bFound = body_short.contains(sendString[i]) ? true : false;
			if(bFound) break;
		}

		return bFound;
	}

}
