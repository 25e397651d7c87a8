/*
 * Sets up process-wide state when the app starts and provides helpers that schedule and cancel
 * tracking alarms. onCreate registers with GCM when no registration id is stored and loads
 * preferences. It then refreshes the bundled company database from assets, opens the local
 * database adapters, starts a background resolver check and builds the analytics trackers. Much of
 * the state sits in public static fields (context, preferences, the current parcel's fields,
 * flags) that other classes read, so onCreate must run before they are used. The alarm helpers
 * come in pairs: each set call schedules a broadcast keyed by an id, and the matching off call
 * cancels it with the same id.
 */
package com.bravitra.ramses8.life.parceltrace;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMRegistrar;
import com.melmero.trendsave.TrendsAveManager;
import com.bravitra.ramses8.life.parceltrace.message.MessageDBAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.parcel.ShoppingServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.praise.AddressDBAdapter;
import com.bravitra.ramses8.life.parceltrace.praise.PraiseDBAdapter;
import com.bravitra.ramses8.life.parceltrace.receiver.ParcelAlarmReceiver;
import com.bravitra.ramses8.life.parceltrace.receiver.PraiseAlarmReceiver;
import com.bravitra.ramses8.life.parceltrace.resolver.CoreInfoWrapper;
import com.bravitra.ramses8.life.parceltrace.resolver.FunnelWrapper;
import com.bravitra.ramses8.life.parceltrace.resolver.NewResolverWrapper;
import com.bravitra.ramses8.life.parceltrace.tracking.TrackingDBAdapter;
import com.bravitra.ramses8.life.parceltrace.ui.ParcelTraceActivity;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.urqa.clientinterface.URQAController;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.security.auth.x500.X500Principal;

public class ParcelTrace extends Application {

	/**
	 * Static so the static helpers and every instance share one store; onCreate assigns it, and it
	 * stays null until then.
	 */
	private static SharedPreferences preferences;

	static final String TAG = "SmartParcel";
	/**
	 * Assigned at the start of onCreate and null before that; getContext returns it.
	 */
	public static Context ctx;

	/**
	 * Opened in onCreate inside the try block, so it stays null if an earlier step there throws.
	 */
	public TrackingDBAdapter trackingDbAdapter;
	public MessageDBAdapter messageDbAdapter;
	public AddressDBAdapter addressDBAdapter;
	public PraiseDBAdapter praiseDBAdapter;
	public static LocalDBAdapter localDBAdapter;
	

	// 자체 디버깅용
	public static boolean bDebug = false;
	public static boolean bTest = false;
	public static boolean isABTest = false;
	public static String analyticsUA;
	public static String analyticsTAFunctionUA;
	public static String ABTestTarget;
	public static boolean isABTestTarget = false;
	public static boolean isNewTrendsAve = false;
	

	private static final X500Principal DEBUG_DN = new X500Principal(
			"CN=Android Debug,O=Android,C=US");

	/**
	 * True below API level 11, where HONEYCOMB begins.
	 */
	public static boolean isGingerBread = (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB);

	public static boolean isModify = false;
	public static boolean doMakeStart = false;
	public static boolean bView = false;
	public static boolean isUpdate = true;
	public static boolean isBackUped = false;
	public static boolean isTrackingView = true;
	

	public static String phoneNo = "";
	public static String authNo = "";

	/**
	 * Starts at -1 because no item is selected yet.
	 */
	public static int nIdx = -1;
	public static String strParcelName = "";
	public static String strParcelCompany = "";
	public static String strParcelNumber = "";
	public static String strParcelUrl = "";
	public static String strParcelShoppingCompany = "";
	public static String strParcelShippingComplete = "";

	public static boolean bNotice = false;
	public static String noticeAlertString;
	public static String noticeWebUrl;
	public static String noticemmsWebUrl;
	public static String niceDeliverMsg;

	public static boolean isTrendsAve = false;
	public static TrendsAveManager trendsAveManager;

	public static HashMap<String, String> mapGd_Ads_id;

	/**
	 * Image addresses for the input tutorial pages, in page order.
	 */
	public static String[] input_tutorial = {
			"http://images.parcel.example/images/android_tutorial/input_page1.png",
			"http://images.parcel.example/images/android_tutorial/input_page2.jpg",
			"http://images.parcel.example/images/android_tutorial/input_page3.jpg",
			"http://images.parcel.example/images/android_tutorial/input_page4.jpg",
			"http://images.parcel.example/images/android_tutorial/input_page5.jpg" };

	/**
	 * Image addresses for the list tutorial pages, in page order.
	 */
	public static String[] list_tutorial = {
			"http://images.parcel.example/images/android_tutorial/list_page1.jpg",
			"http://images.parcel.example/images/android_tutorial/list_page2.jpg",
			"http://images.parcel.example/images/android_tutorial/list_page3.jpg",
			"http://images.parcel.example/images/android_tutorial/list_page4.jpg",
			"http://images.parcel.example/images/android_tutorial/list_page5.jpg",
			"http://images.parcel.example/images/android_tutorial/list_page6.jpg" };

	public static Tracker mAnalyticsGaTracker;
	public static Tracker mTAFunctionGaTracker;
	public static Tracker mTestGaTracker;
	public static GoogleAnalytics mGaInstance;

	/**
	 * Static handler that other code can post to: message code 0 clicks the main screen's refresh
	 * button if that button exists, and any other code does nothing.
	 */
	@SuppressLint("HandlerLeak")
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (ParcelTraceActivity.btnRefreshItem != null)
					ParcelTraceActivity.btnRefreshItem.performClick();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Position in a list, shared through this static field; it starts at the top.
	 */
	public static int listPosition = 0;

	public static PendingIntent sender;
	/**
	 * Reassigned by every alarm helper before use, so it always holds the service fetched by the
	 * most recent call.
	 */
	public static AlarmManager am;

	
	
	/**
	 * Order matters: ctx and preferences are assigned before the steps that read them, and the
	 * database file is prepared before the adapters open.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs first, before any of the setup steps below.
		URQAController.InitializeAndStartSession(getApplicationContext(), "YOUR_URQA_API_KEY");

		// Set before any helper that receives ctx, and bView is reset on every start.
		ctx = this;
		bView = false;

		checkNotNull("http://api.parcel.example/mobile_api/add_user_list.asp?", "SERVER_URL");
		checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);

		// Listens for the in-app display broadcast for the whole application lifetime; onTerminate
		// unregisters it.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.bravitra.ramses8.life.parceltrace.gcm.DISPLAY_MESSAGE"));

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Debug-only output of the registration id; an empty id leads to a new GCM registration
		// just below.
		if (bDebug) {
			Log.e("", "regId : " + regId);
			Log.e("", "regId : " + regId);
			Log.e("", "regId : " + regId);
		}

		// Check if regid already presents
		if (regId.equals("")) {
			// Register with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM Server
			if (bDebug)
				Log.v(TAG, "Already registered");
		}

		// Private preference file that holds the notice flag, the database file version, the last
		// MMS id and the phone number.
		preferences = getSharedPreferences("parcelalarm",
				Context.MODE_PRIVATE);
		bNotice = preferences.getBoolean(IConstant.NOTICE, false);

		// Called here because it needs preferences, which was assigned just above.
		getLastMMSId();

		analyticsUA = "UA-XXXXXXXX-1";
		analyticsTAFunctionUA = "UA-XXXXXXXX-3";
		
		/* 앱 실행시 캐쉬폴더 클리어 */
		CommonFunction.clearApplicationCache(this.getCacheDir());

		// String compareTo is lexicographic, so a missing stored version ("") sorts before any
		// non-empty asset version and forces a copy. The new version is stored only when the copy
		// reports success, so a failed copy is tried again on the next start.
		String strFileVersion = preferences.getString("DB_FILE_VERSION", "");
		String fileVersion = ctx.getString(R.string.assets_file_version);
		
		if(bDebug) {
			Log.d(TAG, "-------------------------------------------------------------------");
			Log.e(TAG, "-------------------------------------------------------------------");
			Log.d(TAG, strFileVersion + "------" + fileVersion);
			Log.d(TAG, "strFileVersion.compareTo(assetsFileVersion) : " + strFileVersion.compareTo(fileVersion));
		}
		
		// 업데이트 후처리
		if(strFileVersion.compareTo(fileVersion) < 0) {
			if (CommonFunction.copyAssetsToCompanyDBFile(ctx)) {
				preferences.edit().putString("DB_FILE_VERSION", fileVersion).commit();
			}
		}
		
		CommonFunction.isPushNotifiable(ctx);

		try {
			// Whether the company database already exists decides the path. If it does, only the
			// service lists are loaded. If not, the file is copied from assets first, then the
			// same lists are loaded.
			File tempFile = ctx.getDatabasePath(".supportcompany.db");

			if (tempFile.exists()) { // 업데이트
				ParcelServiceWrapper.initParcelServiceList(ctx);
				ShoppingServiceWrapper.initShoppinglServiceList();
			} else { // 새로 설치

				CommonFunction.copyAssetsToCompanyDBFile(ctx);
				ParcelServiceWrapper.initParcelServiceList(ctx);
				ShoppingServiceWrapper.initShoppinglServiceList();
			}

			// The adapters are opened in order inside one try block, so an exception at any step
			// leaves the later adapters unopened, and the error is only printed.
			LocalDBAdapter.open(ctx);

			trackingDbAdapter = new TrackingDBAdapter(ctx);
			trackingDbAdapter.open();

			messageDbAdapter = new MessageDBAdapter(ctx);
			messageDbAdapter.open();

			praiseDBAdapter = new PraiseDBAdapter(ctx);
			praiseDBAdapter.open();

			addressDBAdapter = new AddressDBAdapter(ctx);
			addressDBAdapter.open();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 부트 컴플리트 후처리
		CommonFunction.bootCompleteAction(ctx);
		
		// 리졸버 체크 및 버전 정보 받아오기
		new Thread(new Runnable() {			
			@Override
			public void run() {
				CommonFunction.isResolverExists(ctx);
				CommonFunction.getResolverVersion(ctx);
			}
		}).start();
		
		// The stored phone number is preferred; when it is empty, the number is read from the
		// device instead.
		String pn = getPreferences().getString("PHONE_NO", "");

		if (TextUtils.isEmpty(pn)) {
			pn = CommonFunction.getPhonenum(ctx);
		}
		
		// The trends manager is built after the phone number is resolved and is then given the
		// current A/B test flags.
		trendsAveManager = new TrendsAveManager(ctx, pn, analyticsTAFunctionUA, bTest, "101", bDebug);
		trendsAveManager.setTrendsAveABTest(isNewTrendsAve, isABTest, isABTestTarget);
		
		// Only the main tracker is created here; the other two tracker fields are not assigned in
		// this class.
		mGaInstance = GoogleAnalytics.getInstance(ctx);
		mAnalyticsGaTracker = mGaInstance.getTracker(analyticsUA);
	}

	public static Context getContext() {
		return ctx;
	}
	
	/**
	 * Calls getInstance on the three resolver wrappers with the same test flag and discards the
	 * results, so only what those calls do on creation matters.
	 */
	public static void getResolverInstance(boolean isTest) {
		
		FunnelWrapper.getInstance(isTest);
		CoreInfoWrapper.getInstance(isTest);
		NewResolverWrapper.getInstance(isTest);
		
	}

	/**
	 * Closes every adapter, then starts a thread that waits 3500 ms before System.exit(0). The
	 * receiver unregistration and the GCM cleanup below still run right away on the calling
	 * thread, before that exit.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();

		LocalDBAdapter.close();
		trackingDbAdapter.close();
		messageDbAdapter.close();

		if(ParcelTrace.trendsAveManager != null) {
			TrendsAveManager.closeDBFunction();
		}
		
		addressDBAdapter.close();
		praiseDBAdapter.close();

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(3500);
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		thread.start();

		unregisterReceiver(mHandleMessageReceiver);
		GCMRegistrar.onDestroy(this);
	}

	/**
	 * Schedules a repeating broadcast to ParcelAlarmReceiver that carries the parcel's id,
	 * company, invoice and interval. The first fire is one interval from now, with the seconds
	 * field replaced when strTime is long enough. For example, interval 3600000 fires one hour
	 * later and then every hour.
	 */
	public void setOnAlarm(int id, String parcelcompany, String invoice,
			String strTime, boolean isBootComplete, long interval) {

		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, ParcelAlarmReceiver.class);
		if (bDebug) {
			Log.e("", "-----------------------------------------------");
			Log.d(TAG, "setOnAlarm");
			Log.d(TAG, "id::" + id);
			Log.d(TAG, "parcelcompany::" + parcelcompany);
			Log.d(TAG, "invoice::" + invoice);
			Log.d(TAG, "interval::" + interval);
		}
		intent.putExtra("id", id);
		intent.putExtra("parcelcompany", parcelcompany);
		intent.putExtra("invoice", invoice);
		intent.putExtra("interval", interval);

		Calendar calendar = Calendar.getInstance();

		// Only strings longer than 10 characters are read, and the seconds come from the
		// characters at indexes 17 and 18. Shorter strings keep the current seconds.
		if ((strTime.length() > 10)) {
			calendar.set(Calendar.SECOND,
					Integer.parseInt(strTime.substring(17, 19)));
		}

		long firstTime = calendar.getTimeInMillis() + interval;

		// The request code is the parcel id, so each parcel gets its own alarm.
		// FLAG_CANCEL_CURRENT replaces an existing PendingIntent for that id, so the receiver gets
		// the new extras.
		PendingIntent pdIntent = PendingIntent.getBroadcast(this, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Cancels any earlier schedule for this id before the new one is set.
		am.cancel(pdIntent);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, pdIntent);

		if (bDebug) {
			Log.e("",id + "//" + parcelcompany + "//" + invoice + "//"
					    + CommonFunction.getTimetoDateTimeString(firstTime) + "//"
					    + interval + "//" + "알람이 등록되었습니다.");
		}
	}

	/**
	 * Cancels the parcel alarm by building an equal PendingIntent: same receiver class and request
	 * code. Extras take no part in that match, so none are added.
	 */
	public void setOffAlarm(int id) {
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(this, ParcelAlarmReceiver.class);

		PendingIntent pdIntent = PendingIntent.getBroadcast(this, id, intent,
				0);
		am.cancel(pdIntent);

		if (bDebug) {
			Log.e("", "알람이 해제되었습니다.");
		}
	}

	/**
	 * Schedules a one-shot broadcast to PraiseAlarmReceiver that carries all the order details. It
	 * fires at 11:00 on the day after completeDate, but only while that moment has not yet passed.
	 */
	public void setOnPraiseAlarm(int id, String parcelcompany, String shoppingCompany,
			String invoice, String item, String orderNo, long pickUpDate,
			long completeDate, String address) {
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, PraiseAlarmReceiver.class);
		if (bDebug) {
			Log.e("", "-----------------------------------------------");
			Log.d(TAG, "setOnAlarm");
			Log.d(TAG, "id::" + id);
			Log.d(TAG, "parcelcompany::" + parcelcompany);
			Log.d(TAG, "parcelshoppingcompany::" + shoppingCompany);
			Log.d(TAG, "invoice::" + invoice);
			Log.d(TAG, "item::" + item);
			Log.d(TAG, "orderNo::" + orderNo);
			Log.d(TAG, "pickUpDate::" + pickUpDate);
			Log.d(TAG, "completeDate::" + completeDate);
			Log.d(TAG, "address::" + address);
		}
		intent.putExtra("id", id);
		intent.putExtra("parcelcompany", parcelcompany);
		intent.putExtra("parcelshoppingcompany", shoppingCompany);
		intent.putExtra("invoice", invoice);
		intent.putExtra("item", item);
		intent.putExtra("orderno", orderNo);
		intent.putExtra("pickup", pickUpDate);
		intent.putExtra("complete", completeDate);
		intent.putExtra("address", address);

		// Seconds and milliseconds come from completeDate and are not reset. For example, a
		// completeDate at 15:30:20 gives a fire time of 11:00:20 on the next day.
		Date date = new Date(completeDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, +1);
		calendar.set(Calendar.HOUR_OF_DAY, 11);
		calendar.set(Calendar.MINUTE, 0);
		long firstTime = calendar.getTimeInMillis();
		
		// If the current time is already after the computed moment, nothing is scheduled and any
		// existing alarm for this id is left as it is.
		Calendar now_cal = Calendar.getInstance();
		// 입력된 날짜가 이미 지나가는 날이면 다시 등록 안함..
		if(!now_cal.after(calendar)) {
			PendingIntent pdIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	
			am.cancel(pdIntent);
			am.set(AlarmManager.RTC_WAKEUP, firstTime, pdIntent);
	
			if (bDebug) {
				Log.e("", id + "//" + parcelcompany + "//" + shoppingCompany
						    + "//" + invoice + "//" + CommonFunction.getTimetoDateTimeString(firstTime) + "//"
						    + "알람이 등록되었습니다.");
			}
		}
	}

	/**
	 * Cancels the praise alarm for this id by matching receiver class and request code, just as
	 * setOffAlarm does for parcel alarms.
	 */
	public void setOffPraiseAlarm(int id) {
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, PraiseAlarmReceiver.class);
		PendingIntent pdIntent = PendingIntent.getBroadcast(this, id, intent,
				0);
		am.cancel(pdIntent);

		if (bDebug) {

			Log.e("", "알람이 해제되었습니다.");
			Log.e("", "알람이 해제되었습니다.    ///   " + id);
		}
	}

	/**
	 * Shows the broadcast's "message" extra as a toast only when bDebug is set; otherwise the
	 * message is read and then dropped.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			
			if(bDebug)
				Toast.makeText(context, newMessage, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Replaces the shared store for every instance, since the field is static.
	 */
	public static void setPreferences(SharedPreferences preferences) {
		ParcelTrace.preferences = preferences;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public TrendsAveManager getTrendsAveManager() {
		return trendsAveManager;
	}

	/**
	 * Throws a NullPointerException whose message is the error_config string formatted with the
	 * given name; a non-null reference passes through.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config,
					name));
		}
	}

	/**
	 * Plain static accessors for the shared parcel fields; setting a value changes it for every
	 * reader in the process.
	 */
	public static String getAuthNo() {
		return authNo;
	}

	public static void setAuthNo(String authNo) {
		ParcelTrace.authNo = authNo;
	}

	public static String getStrParcelName() {
		return strParcelName;
	}

	public static void setStrParcelName(String strParcelName) {
		ParcelTrace.strParcelName = strParcelName;
	}

	public static String getStrParcelCompany() {
		return strParcelCompany;
	}

	public static void setStrParcelCompany(String strParcelCompany) {
		ParcelTrace.strParcelCompany = strParcelCompany;
	}

	public static String getStrParcelNumber() {
		return strParcelNumber;
	}

	public static void setStrParcelNumber(String strParcelNumber) {
		ParcelTrace.strParcelNumber = strParcelNumber;
	}

	public static String getStrParcelUrl() {
		return strParcelUrl;
	}

	public static void setStrParcelUrl(String strParcelUrl) {
		ParcelTrace.strParcelUrl = strParcelUrl;
	}

	public static String getStrParcelShoppingCompany() {
		return strParcelShoppingCompany;
	}

	public static void setStrParcelShoppingCompany(
			String strParcelShoppingCompany) {
		ParcelTrace.strParcelShoppingCompany = strParcelShoppingCompany;
	}

	public static String getStrParcelShippingComplete() {
		return strParcelShippingComplete;
	}

	public static void setStrParcelShippingComplete(
			String strParcelShippingComplete) {
		ParcelTrace.strParcelShippingComplete = strParcelShippingComplete;
	}

	/**
	 * Records the highest MMS id in msg_box 1 or 4 under MMS_LAST_ID. It needs preferences to be
	 * assigned first.
	 */
	public void getLastMMSId() {
		Uri uriMMSURI = Uri.parse("content://mms/");
		Cursor mmsCur = getContentResolver().query(uriMMSURI, null,
				"msg_box = 4 or msg_box = 1", null, "_id");
		// A null cursor, for example when the provider can't be queried, ends the method without
		// touching the preferences.
		if (mmsCur == null) {
			return;
		}
		// The rows are sorted by _id ascending, so the last row has the highest id. With no rows,
		// nothing is stored and the cursor is still closed.
		if (mmsCur.moveToLast()) {
			int id = mmsCur.getInt(mmsCur.getColumnIndex("_id"));
			// Writes only when the id has changed; -1 as the default means the first id found is
			// always stored.
			if (preferences.getInt("MMS_LAST_ID", -1) != id) {
				preferences.edit().putInt("MMS_LAST_ID", id).commit();
				Log.e("", "id : " + id);
			}
		}
		mmsCur.close();
	}

}
