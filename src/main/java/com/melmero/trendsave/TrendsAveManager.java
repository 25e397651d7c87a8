/*
 * Holds process-wide state in static fields: the application context, phone and carrier values,
 * test, debug, event and A/B-test flags, the favourites and event databases, and the Google
 * Analytics trackers. The constructor must run before the static reporting and preference methods,
 * because it stores the context, opens the databases and creates the main tracker they use.
 * setTrendsAveABTest also needs the analytics instance the constructor made. Each analytics call
 * sends to the main tracker, also to the A/B-test tracker when one is set, then dispatches queued
 * hits at once. Only gd, profile and tu are per instance; the other setters, even the non-static
 * ones, write shared static fields.
 */
package com.melmero.trendsave;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.melmero.trendsave.adapters.EventDBAdapter;
import com.melmero.trendsave.adapters.FavoriteDBAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrendsAveManager {

	final static String TAG = "TrendsAveManager";

	/**
	 * The constructor sets this, and setCarrier and setTabString read it, so both throw on a null
	 * context if called before any manager is built.
	 */
	public static Context ctx;
	static String carrier;
	static String lg;
	static String dl;
	static String ml;
	static String phoneNo;
	public static String app_gubun;
	/**
	 * Unlike the static fields around them, gd, profile and tu belong to each manager instance.
	 */
	String gd;
	String profile;
	String tu;
	/**
	 * Shared map of view-report lists keyed by an integer, reachable anywhere as a public static
	 * field.
	 */
	public static HashMap<Integer, List<TrendsAveViewReport>> trendsAveViewReports = new HashMap<Integer, List<TrendsAveViewReport>>();
	static String status;
	static int nc;
	static List<TrendsAveNewItem> itemCounts = new ArrayList<TrendsAveNewItem>();
	static List<TrendsAveTabItem> tabItems = new ArrayList<TrendsAveTabItem>();

	public static TrendsAveShopList trendsAveShopList;

	public static String strNoticeUrl = "http://biz.melmero.net/mobile_doc/smartapp_board.asp";

	// Pref
	public static String TA_PREFERENCES = "TA_PREFERENCES";
	final static String TA_PRODUCT_POSITION = "TA_PRODUCT_POSITION";
	public static String TA_DETAIL_BALLON_COUNT = "TA_DETAIL_BALLON_COUNT";
	public static String TA_DETAIL_GUIDE_COUNT = "TA_DETAIL_GUIDE_COUNT";
	public static String TA_IMPRESSION_COUNT = "TA_IMPRESSION_COUNT";
	final static String TO_RECEIVE_DATA = "TO_RECEIVE_DATA";
	/**
	 * Impression counter shared across the process; clearImpressionCnt, setImpressionCnt and both
	 * addImpressionCnt forms change it.
	 */
	static int impressionCnt;

	// Test Mode
	public static boolean isTest = false;
	public static boolean isDebug = false;
	
	//Event Mode
	public static boolean isEvent = false;
	
	//Trendsave Mode
	public static boolean isTrendsAve = false;
	
	//TrendsAveABTest
	public static boolean isNewTrendsAve = false;
	/**
	 * These flags are set only through setTrendsAveABTest, which also uses them to pick
	 * mTAABTestGaTracker.
	 */
	public static boolean isABTest = false;
	public static boolean isABTestTarget = false;

	// FavoriteAdapter
	public static FavoriteDBAdapter mFavoriteDBAdapter;
	
	//EventAdapter
	public static EventDBAdapter mEventDBAdapter;
	
	// Google Analytics
	public static GoogleAnalytics mGaInstance;
	public static String analyticsTAFunctionUA;
	/**
	 * Main tracker, created in the constructor; every gAnalyticsFunction method sends through it,
	 * so a manager must be built first.
	 */
	public static Tracker mTAFunctionGaTracker;
	
	//ABTest - Google Analytics
	public static String analyticsTAABTest_A = "UA-54499148-1";
	public static String analyticsTAABTest_B = "UA-54499148-2";
	/**
	 * Stays null when no A/B test runs; gAnalyticsFunctionEvent then sends only to the main
	 * tracker.
	 */
	public static Tracker mTAABTestGaTracker;
	
	public static Bitmap mBitmap = null;

	public TrendsAveManager(Context _ctx, String _phoneNo, String _analytics, boolean _isTest, String _app_gubun, boolean _isDebug) {
		ctx = _ctx;
		phoneNo = _phoneNo;
		analyticsTAFunctionUA = _analytics;
		isTest = _isTest;
		app_gubun = _app_gubun;
		isDebug = _isDebug;
		
		setCarrier();
		
		// The _isTest argument is overridden here: isTest and TrendsAveFunction.blockReport both
		// end up equal to isDebug. For example, debug false gives isTest false even when true was
		// passed.
		if (isDebug) {
			System.out.println("TrendsAveManager 생성 정보 : " + phoneNo + " // " + analyticsTAFunctionUA + " // " + isTest + " // " + app_gubun + " // " + isDebug);
			isTest = true;

			TrendsAveFunction.blockReport = true;
		} else {
			isTest = false;

			TrendsAveFunction.blockReport = false;
		}

		// a manager built again closes the favourites database the last one opened
		if (mFavoriteDBAdapter != null)
			mFavoriteDBAdapter.close();
		mFavoriteDBAdapter = new FavoriteDBAdapter(ctx);
		mFavoriteDBAdapter.open();
		
		// The event database opens only if setEvent(true) ran before this constructor.
		// closeDBFunction checks the same flag to decide whether to close it.
		if(isEvent)
		{
			mEventDBAdapter = new EventDBAdapter(ctx);
			mEventDBAdapter.open();
		}
		
		mGaInstance = GoogleAnalytics.getInstance(ctx);
		// Built from the analytics id passed to the constructor and kept in a static field for all
		// the reporting methods.
		mTAFunctionGaTracker = mGaInstance.getTracker(analyticsTAFunctionUA);
		
		for (int i = 0; i < 5; i++) {
			System.gc();
		}
	}
	
	public void setTrendsAveABTest(boolean _isNewTrendsAve, boolean _isABTest, boolean _isABTestTarget)
	{
		isNewTrendsAve = _isNewTrendsAve;
		isABTest = _isABTest;
		isABTestTarget = _isABTestTarget;
		
		if(isTest)
		{
			Log.d(TAG, "isNewTrendsAve : " + isNewTrendsAve);
			Log.d(TAG, "isABTest " + isABTest);
			Log.d(TAG, "isABTestTarget : " + isABTestTarget);
		}
		
		// When isABTest is set, the target flag picks one of the two A/B-test ids, true giving A
		// and false giving B. Otherwise the second tracker is cleared so events stop going to it.
		if(isABTest)
		{
			if(isABTestTarget)
			{
				mTAABTestGaTracker = mGaInstance.getTracker(analyticsTAABTest_A);
			}else
			{
				mTAABTestGaTracker = mGaInstance.getTracker(analyticsTAABTest_B);
			}
		}else
		{
			mTAABTestGaTracker = null;
		}
	}

	// Google Analytics Event
	public static void gAnalyticsFunctionEvent(final String eventCategory,
			final String eventAction, final String eventLabel, final long value, Context ctx) {
		// Only the category and action are rewritten; the label is sent as given.
		String category = replaceRegularExp(eventCategory);
		String action = replaceRegularExp(eventAction);
		
		if (isDebug) {
			Log.e(TAG, "category : " + category);
			Log.e(TAG, "action : " + action);
			Log.e(TAG, "label : " + eventLabel);
			Log.e(TAG, "value : " + value);
		}
		
		mTAFunctionGaTracker.send(MapBuilder
				.createEvent(category, action, eventLabel, value).build());
		
		if(mTAABTestGaTracker != null)
		{
			mTAABTestGaTracker.send(MapBuilder
					.createEvent(category, action, eventLabel, value).build());
		}
		
		final GAServiceManager gaManager = GAServiceManager.getInstance();
		// Pushes queued hits to the service now instead of waiting for the periodic dispatch.
		gaManager.dispatchLocalHits();
	}

	public static void gAnalyticsFunctionEvent(final String eventCategory,
			final String eventAction, final String eventLabel, Context ctx) {
		// Shorthand that sends the event with a value of 1.
		gAnalyticsFunctionEvent(eventCategory, eventAction, eventLabel, 1, ctx);
	}
	
	/**
	 * Swaps parentheses for square brackets and each asterisk for x, so "Tab(2)*" becomes
	 * "Tab[2]x"; a null argument throws.
	 */
	public static String replaceRegularExp(String arg)
	{
		String result = arg;
		result = result.replace("(", "[");
		result = result.replace(")", "]");
		result = result.replace("*", "x");
		
		return result;
	}

	public static void gAnalyticsFunctionSendTiming(final String category, final String name, final String label, final long intervalInMilliseconds, Context ctx) {
		
		mTAFunctionGaTracker.send(MapBuilder.createTiming(category,
				intervalInMilliseconds, name, label).build());
		
		final GAServiceManager gaManager = GAServiceManager.getInstance();
		gaManager.dispatchLocalHits();
	}
	
	public static void gAnalyticsFunctionSendView(final String appScreen, Context ctx) {
		// The screen name is set on the tracker for this hit only and cleared afterwards, so later
		// events and timings do not carry it.
		mTAFunctionGaTracker.set("&cd", appScreen);
		mTAFunctionGaTracker.send(MapBuilder.createAppView().build());
		final GAServiceManager gaManager = GAServiceManager.getInstance();

		gaManager.dispatchLocalHits();
		mTAFunctionGaTracker.set("&cd", null);
	}
	
	public static void closeDBFunction()
	{
		// Closes the favourites database the constructor opened; a manager must have been built
		// first, as the adapter is null until then.
		mFavoriteDBAdapter.close();
		if(isEvent)
		{
			mEventDBAdapter.close();
		}
	}

	public static void gAnalyticsRealtimeEvent(final String eventCategory,
			final String eventAction, final String eventLabel, Context ctx) {
	}

	public static String getCarrier() {
		return carrier;
	}

	public static String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String _phoneNo) {
		// A null or empty number is ignored and the previous value is kept.
		if (!TextUtils.isEmpty(_phoneNo))
			phoneNo = _phoneNo;
	}

	public static String getDl() {
		return dl;
	}

	/**
	 * Although these are instance methods, these setters write the shared static dl, lg and ml
	 * fields that the static getters return.
	 */
	public void setParcelInvoice(String parcelInvoice) {
		dl = parcelInvoice;
	}

	public static String getLg() {
		return lg;
	}

	public void setParcelCompany(String parcelCompany) {
		lg = parcelCompany;
	}

	public static String getMl() {
		return ml;
	}

	public void setParcelShoppingCompany(String parcelShoppingCompany) {
		ml = parcelShoppingCompany;
	}

	public String getGd() {
		return gd;
	}

	public void setGd(String gd) {
		this.gd = gd;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getTu() {
		return tu;
	}

	public void setTu(String tu) {
		this.tu = tu;
	}

	public void setCarrier() {
		TelephonyManager manager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierNm = manager.getNetworkOperatorName();

		// Maps the network operator name to a code: "SKTelecom" to "1", "olleh" to "2" and "LG U+"
		// to "3". Any other name leaves carrier as it was, or null if it was never set.
		if (TextUtils.equals(carrierNm, "SKTelecom")) {
			carrier = "1";
		} else if (TextUtils.equals(carrierNm, "olleh")) {
			carrier = "2";
		} else if (TextUtils.equals(carrierNm, "LG U+")) {
			carrier = "3";
		}
	}

	public static String getStatus() {
		return status;
	}

	public void setStatus(String _status) {
		status = _status;
	}

	public static int getNc() {
		return nc;
	}

	public static void setNc(int newCnt) {
		nc = newCnt;
	}

	public static List<TrendsAveNewItem> getItemCounts() {
		return itemCounts;
	}

	public static void setItemCounts(List<TrendsAveNewItem> _itemCounts) {
		itemCounts = _itemCounts;
	}

	public static List<TrendsAveTabItem> getTabItems() {
		return tabItems;
	}

	public static void setTabItems(List<TrendsAveTabItem> _tabItems) {
		tabItems = _tabItems;
	}

	public static void clearImpressionCnt() {
		impressionCnt = 0;
	}

	public static int getImpressionCnt() {
		return impressionCnt;
	}

	public static void setImpressionCnt(int _impressionCnt) {
		impressionCnt = _impressionCnt;
	}

	public static void addImpressionCnt() {
		impressionCnt++;
	}

	public static void addImpressionCnt(int addCnt) {
		impressionCnt += addCnt;
	}

	public static void setTabString(String _str) {
		SharedPreferences pref = ctx.getSharedPreferences(TA_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		// commit writes synchronously, so the value is stored under TO_RECEIVE_DATA by the time
		// the method returns.
		edit.putString(TO_RECEIVE_DATA, _str).commit();
	}

	public static boolean isTest() {
		return isTest;
	}

	public static void setTest(boolean isTest) {
		TrendsAveManager.isTest = isTest;
	}

	public static boolean isDebug() {
		return isDebug;
	}

	public static void setDebug(boolean isDebug) {
		TrendsAveManager.isDebug = isDebug;
	}
	
	public static boolean isEvent() {
		return isEvent;
	}

	public static void setEvent(boolean isEvent) {
		TrendsAveManager.isEvent = isEvent;
	}
	
	public static boolean isTrendsAve() {
		return isTrendsAve;
	}

	public static void setTrendsAve(boolean isTrendsAve) {
		TrendsAveManager.isTrendsAve = isTrendsAve;
	}
}
