/*
 * Gathers the app's shared constants in one interface: server endpoint strings, key names for
 * stored settings and intent extras, storage paths and file names, and a few numeric settings.
 * Fields declared in an interface are implicitly public, static and final, so classes read them
 * directly or by implementing the interface. Values built only from literals are compile-time
 * constants and are copied into the classes that use them. Fields that call Environment or read
 * Build are computed once, when the interface is first initialized.
 */
package com.bravitra.ramses8.life.parceltrace;

import android.os.Build;
import android.os.Environment;

public interface IConstant {
	String PACKAGE_NAME = "com.bravitra.ramses8.life.parceltrace"; // PackageName
	/**
	 * Base address for the server scripts; every constant built as URI plus a script name is a
	 * compile-time concatenation, so changing this base moves all of them together.
	 */
	String URI = "http://biz.parcelvendor.example/mobile_api/"; // URI
	String strInstallDate = URI + "check_install_date.asp";

	String TERMS = "TERMS_20120418"; // Terms Version

	String strFAQ = "http://faq.example/";
	String strNoticeUrl = "http://www.parcelvendor.example/main/notice?kind=P";

	String isInfoCheck = "isInfoCheck";
	String IS_VALID_DEVICE = "IS_VALID_DEVICE";
	String REG_GCM = "REG_GCM"; // C2DM 등록 성공여부

	// 공지사항 설정
	String NOTICE = "NOTICE";
	String TERMS_AGREE_DATE = "TERMS_AGREE_DATE";

	String C2DM_REGISTRATION_ID = "C2DM_REGISTRATION_ID"; // C2DM RegistrationID
	// Key for register sender id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String gcmError = "http://app.parcelvendor.example/push_register_error.php?";
	public static final String nsPraiseCoupon = "http://app.parcelvendor.example/ns_praise_coupon.php?";
	public static final String PRAISE_POPUP_DONT_SHOW = "PRAISE_POPUP_DONT_SHOW";

	String DEVICE_ID = "DEVICE_ID";
	String PHONE_NO = "PHONE_NO";
	String NOTIFY = "NOTIFY";
	String VERSION = "VERSION";
	String NOTI_IDX = "2.1.0";

	/**
	 * Endpoints ending in a question mark leave the query string to be appended directly after
	 * them; the absolute addresses on other hosts do not follow URI.
	 */
	String strReqSMS = URI + "auth_request.asp?"; // 확인번호 발송
	String strConfirmSMS = URI + "auth_check.asp?"; // 사용자 정보 확인

	String strAddUserUrl = URI + "add_user_list.asp?"; // Account 등록
	String strAccountChk = URI + "account_check.asp?"; // account 존재 여부
	String strAccountDrop = URI + "delete_user_list.asp?"; // account 삭제
	String strInsertInvoiceUrl = "http://app.parcelvendor.example/insert_invoice.php?"; // invoice_사용자_로그
	String strKeepAliveUrl = "http://app.parcelvendor.example/keep_alive.php?"; // keep_alive_heart_beat
	String strPushACK = URI + "result_appmsg.asp?"; // push_id_with_num_user

	String strImageUrl = "http://app.parcelvendor.example/images/";

	String smsCollect = "http://app.parcelvendor.example/sms_collect.php?";

	/* Extra */
	class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		public static final String PRODUCT_POSITION = "PRODUCT_POSITION";
		public static final String TRENDSAVE_DATA = "TRENDSAVE_DATA";
		public static final String TRENDSAVE_SHOP_LIST = "TRENDSAVE_SHOP_LIST";
		public static final String TRENDSAVE_DETAIL = "TRENDSAVE_DETAIL";
		public static final String ENTRY_POINT = "ENTRY_POINT";
	}

	String MMS_POPUP_NOTICE = "MMS_POPUP_NOTICE";
	// 토스트 카운트
	String TA_TOAST_COUNT = "TA_TOAST_COUNT";
	// 토스트 카운트 제거
	String REVERSE_TOAST_COUNT = "REVERSE_TOAST_COUNT";
	// 오토 클로우즈 다일로그
	String TA_AUTO_CLOSE = "TA_AUTO_CLOSE";
	// 디스크 캐시 자동 삭제
	String TA_DISC_CACHE_AUTO_DELETE = "TA_DISC_CACHE_AUTO_DELETE";
	// 상세 정보 토스트 카운트 제거
	String TA_DETAIL_TOAST_COUNT = "TA_DETAIL_TOAST_COUNT";
	// 상세 정보 배경 제거
	String TA_DETAIL_BALLON_COUNT = "TA_DETAIL_BALLON_COUNT";
	String TA_PRODUCT_POSITION = "TA_PRODUCT_POSITION";

	String TRENDS_AVENUE_DATA = "TRENDS_AVENUE_DATA";
	String TRENDS_AVE_SCROLL_OVERAY_CNT = "TRENDS_AVE_SCROLL_OVERAY_CNT";
	String TA_EVENT_USER_ADD = "TA_EVENT_USER_ADD";
	String TA_EVENT_NOTI_POPUP = "TA_EVENT_NOTI_POPUP";

	String POPUP_NOTICE_VISIBLE = "POPUP_NOTICE_VISIBLE";
	String POPUP_NOTICE_STRING = "POPUP_NOTICE_STRING";
	String POPUP_NOTICE_VERSION = "POPUP_NOTICE_VERSION";
	String POPUP_NOTICE_URL_VISIBLE = "POPUP_NOTICE_URL_VISIBLE";
	String POPUP_NOTICE_URL = "POPUP_NOTICE_URL";
	String POPUP_NOTICE_URL_VERSION = "POPUP_NOTICE_URL_VERSION";

	String DELAY_NOTI = "DELAY_NOTI";
	String PUSH_POPUP_NOTICE = "PUSH_POPUP_NOTICE";
	String NICE_DELIVER_POPUP_DONT_SHOW = "NICE_DELIVER_POPUP_DONT_SHOW";

	String RESOLVER_DATE = "RESOLVER_DATE";
	String RESOLVER_VERSION = "RESOLVER_VERSION";
	String RESOLVER_FILENAME = "RESOLVER_FILENAME";

	String PREVIOUS_COMPANY = "PREVIOUS_COMPANY";

	String VERSION_URL = "http://app.parcelvendor.example";
	String childSmsNoti = "preference_noti";
	String childTrackingNoti = "preference_preference_state_update_noti";

	// Locations
	String strDBLocation = "/ParcelTrace/databases/";
	String strSTLocation = "/ParcelTrace/";
	String strImgLocation = "/ParcelTrace/img/";
	String strCompanyDB = ".supportcompany.db";
	/**
	 * Both strings are built from PACKAGE_NAME, so they change with it.
	 */
	String strInnerCompanyLocation = "/data/data/" + PACKAGE_NAME + "/databases/";
	String strSDCompanyLocation = "/Android/data/" + PACKAGE_NAME + "/";
	/**
	 * Read from Environment only once, at interface initialization, so a later change of the
	 * external storage root is not reflected in these strings.
	 */
	String strOldDBLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/parcel.txt";
	String strSDLocation = Environment.getExternalStorageDirectory().getAbsolutePath();

	String FIRST_USAGE = "FIRST_USAGE";

	/**
	 * The first placeholder receives the data directory's absolute path and the second the package
	 * name, and databases/ is appended.
	 */
	String DATA_CURRENT_PATH = String.format("/data/%s/%s/databases/",
			Environment.getDataDirectory().getAbsolutePath(), PACKAGE_NAME);
	/**
	 * External storage root, then /data/, the package name and a trailing slash.
	 */
	String DATA_BACKUP_PATH = String.format("%s/data/%s/", Environment
			.getExternalStorageDirectory().getAbsolutePath(), PACKAGE_NAME);

	String OLD_DB_NAME = "Product.db";
	String DB_NAME = "Product2.db";

	String DB_FILE_VERSION = "DB_FILE_VERSION";

	String MMS_LAST_ID = "MMS_LAST_ID";

	String VERSION_CHECK_STRING = "VERSION_CHECK_STRING";
	String VERSION_CHECK_TIME = "VERSION_CHECK_TIME";

	String NOTICE_NUMBER = "NOTICE_NUMBER";

	String APP_USER_GUIDE = "APP_USER_GUIDE";

	String TRENDS_AVENUE_VERSION = "TRENDS_AVENUE_VERSION";

	String BRANDS_AVENUE_DATA = "BRANDS_AVENUE_DATA";

	String SPLASH_IMG = "SPLASH_IMG";

	String holydayError = "http://www.parcelvendor.example/api/holyday_error_report";
	String niceDeliver = "http://www.parcelvendor.example/api/nice_deliver";
	String resolver = "http://app.parcelvendor.example/version_resolver_parcel.php";

	/**
	 * Equals the package name plus _preferences, the file name
	 * PreferenceManager.getDefaultSharedPreferences uses, so both reach the same settings.
	 */
	String PREFERENCES_NAME = "com.bravitra.ramses8.life.parceltrace_preferences";

	String SmsNoti = "preference_sms";
	String TrackingNoti = "preference_state_update";

	int TOTAL_ENTRY_CNT = 5;

	long ALARM_TIME = 120000;

	String SMS_REQ_TIME = "SMS_REQ_TIME";

	/**
	 * Format string with one %s, which receives the query text through String.format.
	 */
	String addressQuery = "http://www.parcelvendor.example/api/get_full_address?q=%s";

	String ENDTIME = "ENDTIME";
	String STARTTIME = "STARTTIME";

	String ALARM_ALERT_ACTION = "com.bravitra.ramses8.life.parceltrace.alarm";

	String PARCELALARM = "parcelalarm";

	/**
	 * Same string as Context.ALARM_SERVICE, so it can be passed to getSystemService to obtain the
	 * AlarmManager.
	 */
	String ALARM_SERVICE = "alarm";

	/**
	 * Evaluated once at initialization; true on API level 11 and above.
	 */
	boolean SDK_VERSION_HONEYCOMB_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	String INSTALLED_DATE = "INSTALLED_DATE";
}
