package com.bravitra.ramses8.life.parceltrace.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmero.commons.resolver.gson.TrackingInfoImplDeserializer;
import com.melmero.commons.resolver.model.FunneledData;
import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.model.TrackingInfo;
import com.bravitra.ramses8.life.parceltrace.IConstant;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelService;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.parcel.ShoppingServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.resolver.CoreInfoWrapper;
import com.bravitra.ramses8.life.parceltrace.resolver.FunnelWrapper;
import com.bravitra.ramses8.life.parceltrace.sms.SmsInfo;
import com.bravitra.ramses8.life.parceltrace.ui.DialogPhoneActivity;
import com.bravitra.ramses8.life.parceltrace.ui.ParcelTraceActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers shared by the screens, receivers and databases: dates, company names, tracking,
 * notifications and settings, identity, analytics, files and the app server.
 */
public class CommonFunction implements IConstant {
	static final String TAG = "SmartParcel-CommonFunction";

	/** The asset copied to databases/.supportcompany.db; aapt skips asset names starting with ".". */
	static final String COMPANY_DB_ASSET = "supportcompany.db";

	/** Fixed public holidays (MM/dd) on which parcels are not delivered, besides Sundays. */
	static final String[] HOLYDAYS = { "01/01", "03/01", "05/05", "06/06", "08/15", "10/03", "10/09", "12/25" };

	static final String[] DELIVERED = { "배달완료", "배송완료", "인수완료", "수령완료" };

	// ----------------------------------------------------------------- 날짜/시간

	public static String getCurrentDateTime() {
		return getTimetoDateTimeString(System.currentTimeMillis());
	}

	public static String getCurrentDate() {
		// A new formatter on each call, because SimpleDateFormat is not safe to share between
		// threads.
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}

	public static String getTimetoDateTimeString(long time) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(time));
	}

	public static String getTrackingTimetoDateTime(Date time) {
		// The newline puts the time on a second line when displayed.
		return new SimpleDateFormat("yyyy.MM.dd\nHH:mm").format(time);
	}

	/** Reads a stored date-time or date ("yyyy/MM/dd[ HH:mm:ss]"); anything else is now. */
	public static Date getSuitableDate(String strDate) {
		String[] patterns = { "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };
		for (String pattern : patterns) {
			try {
				// The longer pattern must come first, because parse ignores trailing text and
				// "yyyy/MM/dd" would accept a date-time and drop its time. A null input throws
				// here and ends up as now.
				return new SimpleDateFormat(pattern).parse(strDate.trim());
			} catch (Exception e) {
				// 다음 형식
			}
		}
		return new Date();
	}

	/** Counts the days from from to to, both included, on which nothing is delivered. */
	public static int getHolydayCount(Date from, Date to) {
		int count = 0;
		Calendar day = Calendar.getInstance();
		day.setTime(from);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		// Both ends count. The day keeps from's time of day, so to's day is counted only if to is
		// not earlier in the day than from. If to is before from, the count is 0.
		while (!day.getTime().after(to)) {
			// A holiday that falls on a Sunday counts once. From a Saturday to the next Monday
			// gives 1 unless a HOLYDAYS date is in range.
			if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
					|| java.util.Arrays.asList(HOLYDAYS).contains(sdf.format(day.getTime())))
				count++;
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return count;
	}

	// ----------------------------------------------------------------- 택배사/쇼핑몰

	public static String convertCodetoParcelCompanyName(String strCode) {
		String name = ParcelServiceWrapper.getStrName(strCode);
		return name == null ? "" : name;
	}

	public static String convertCodetoShoppingCompanyName(String strCode) {
		String name = ShoppingServiceWrapper.getStrName(strCode);
		return name == null ? "" : name;
	}

	/** An old carrier name (or a code, which stays) to its code. */
	public static String convertCompany(String strCompany) {
		// A value that is already a known code is returned unchanged. Otherwise the name is looked
		// up, falling back to the DBMigration mapping.
		if (CoreInfoWrapper.getInstance(false).getParcel(strCompany) != null)
			return strCompany;
		String strCode = ParcelServiceWrapper.getStrCode(strCompany);
		return TextUtils.isEmpty(strCode) ? DBMigration.getCorporationCode(strCompany) : strCode;
	}

	public static String convertShoppingCompanytoCode(String strShoppingCompany) {
		return ShoppingServiceWrapper.getStrCode(strShoppingCompany);
	}

	public static String makeWebURL(String strParcelCompany, String strParcelNumber) {
		return String.format(ParcelServiceWrapper.getWebTrackingUrl(strParcelCompany), strParcelNumber);
	}

	/** Whether the shop ("01": praise coupon) or the carrier (nice deliver) takes part in the rating. */
	public static boolean isPraiseCoupon(String strParcelCompany, String strShoppingCompany) {
		// A cooperating shop wins over the carrier. Otherwise the first carrier whose code matches
		// decides.
		if (ShoppingServiceWrapper.isCooperate(strShoppingCompany))
			return true;
		for (ParcelService service : ParcelServiceWrapper.getParcelServiceList()) {
			if (TextUtils.equals(service.getStrCode(), strParcelCompany))
				return service.isCooperate();
		}
		return false;
	}

	// ----------------------------------------------------------------- 배송조회

	public static TrackingInfo parsing(Context ctx, int nIdx, String strParcelCompany, String strParcelNumber,
			String strShoppingCompany) throws IOException, XmlPullParserException {
		TrackingInfo info = CommonResolverFunction.getResolver(ctx, strParcelCompany, strParcelNumber, strShoppingCompany);
		// Only a non-empty estimate is stored, so a result without one leaves the stored estimate
		// as it is.
		if (info != null && !TextUtils.isEmpty(info.getEstimate()))
			LocalDBAdapter.updateParcelEstimate(nIdx, info.getEstimate());
		return info;
	}

	/**
	 * Stores what a tracking result says and returns its newest status ("" without one): the status
	 * and level always; on delivery also the completion, the tracking row, and for a rated parcel
	 * its praise row and alarm.
	 */
	public static String getLastTrackingStatus(Context ctx, String strParcelName, String strParcelCompany,
			String strParcelNumber, String strShippingComplete, String strShoppingCompany, TrackingInfo info, int nIdx) {
		if (info == null || info.getLastStateDetail() == null)
			return "";
		String strStatus = info.getLastStateDetail().getKind();
		// A missing level counts as 0.
		int level = info.getLevel() == null ? 0 : info.getLevel();
		// Level 6 counts as delivered even when the complete flag is absent or false.
		boolean isComplete = Boolean.TRUE.equals(info.getComplete()) || level == 6;
		TrackingDetail first = info.getFirstDetail();
		TrackingDetail last = info.getLastDetail();
		// An undelivered result keeps the stored completion value rather than clearing it.
		String strComplete = isComplete ? "Y" : strShippingComplete;
		// The completion date is the last detail's time, or now when there are no details. It is
		// stored even for parcels not yet complete.
		String strCompleteDate = last == null ? getCurrentDateTime() : getTimetoDateTimeString(last.getTime().getTime());

		// The status is stored before the delivered branch, so every result updates the row.
		LocalDBAdapter.UpdateShippingStatus(nIdx, strParcelName, strParcelCompany, strShoppingCompany, strParcelNumber,
				strStatus, strComplete, strCompleteDate, level);
		if (!isComplete)
			return strStatus;

		ParcelTrace app = (ParcelTrace) ctx.getApplicationContext();
		String json = getTrackingInfotoJson(info);
		String strStartDate = first == null ? strCompleteDate : getTimetoDateTimeString(first.getTime().getTime());
		app.trackingDbAdapter.insertItem(nIdx, strParcelCompany, strParcelNumber, strShoppingCompany, info.getItemName(), json);
		app.trackingDbAdapter.updateCompleteItem(strParcelCompany, strParcelNumber, strShoppingCompany, info.getItemName(),
				info.getReceiverAddr(), json, strStartDate, strCompleteDate);

		// first is needed for the pickup time. When first exists, last is also read here.
		if (isPraiseCoupon(strParcelCompany, strShoppingCompany) && first != null) {
			app.praiseDBAdapter.insertItem(nIdx, strParcelCompany, strShoppingCompany, strParcelNumber);
			app.praiseDBAdapter.updateParcelComplete(nIdx, strParcelCompany, strShoppingCompany, strParcelNumber, true,
					strCompleteDate);
			app.setOnPraiseAlarm(nIdx, strParcelCompany, strShoppingCompany, strParcelNumber, info.getItemName(),
					info.getOrderNumber(), first.getTime().getTime(), last.getTime().getTime(), info.getReceiverAddr());
		}
		return strStatus;
	}

	/** "Y" when the status text says the parcel was delivered, else the stored completion. */
	public static String isShippingComplete(String strParcelCompany, String strStatus, String strShippingComplete) {
		// Spaces are removed so that a spaced status such as "배달 완료" still matches. A null status
		// matches nothing.
		String status = strStatus == null ? "" : strStatus.replace(" ", "");
		for (String word : DELIVERED) {
			if (status.contains(word))
				return "Y";
		}
		return strShippingComplete;
	}

	public static String getTrackingInfotoJson(TrackingInfo info) {
		return new Gson().toJson(info);
	}

	public static TrackingInfo getTrackingInfofromJson(String json, String strParcelCompany) {
		try {
			// Any failure, such as malformed JSON, gives null instead of throwing.
			return new GsonBuilder().registerTypeAdapter(TrackingInfo.class, new TrackingInfoImplDeserializer()).create()
					.fromJson(json, TrackingInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ----------------------------------------------------------------- 알림/설정

	public static void statusChangeNotification(Context ctx, String strMessage, int id) {
		int setting = getNotiSetting(ctx);
		// Setting 4 means off. Returning here also keeps defaults[setting] inside its four
		// entries.
		if (setting == 4 || !isPushNotifiable(ctx))
			return;

		// Indexed by the alert type: 0 sound, 1 vibrate, 2 light, 3 all, matching getAlertType.
		int[] defaults = { Notification.DEFAULT_SOUND, Notification.DEFAULT_VIBRATE, Notification.DEFAULT_LIGHTS,
				Notification.DEFAULT_ALL };
		Intent intent = new Intent(ctx, ParcelTraceActivity.class);
		// Using id as the request code gives each notification its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes one that already exists.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notify = new Notification.Builder(ctx).setSmallIcon(R.drawable.ic_stat_launcher)
				.setContentTitle(ctx.getString(R.string.app_name)).setContentText(strMessage).setTicker(strMessage)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(defaults[setting])
				.setContentIntent(contentIntent).getNotification();

		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notify);
	}

	/** 0 sound, 1 vibrate, 2 light, 3 all, 4 off: the alert type of tracking notifications. */
	public static int getNotiSetting(Context ctx) {
		return getAlertType(ctx, TrackingNoti);
	}

	/** The same, for SMS and notice notifications. */
	public static int getSMSNotiSetting(Context ctx) {
		return getAlertType(ctx, childSmsNoti);
	}

	private static int getAlertType(Context ctx, String onKey) {
		SharedPreferences prefs = getPrefSetting(ctx);
		// The on/off switch defaults to on.
		if (!prefs.getBoolean(onKey, true))
			return 4;
		String type = prefs.getString("preferences_alerts_type", ctx.getString(R.string.noti_all));
		int[] types = { R.string.noti_sound, R.string.noti_vibrate, R.string.noti_light };
		for (int i = 0; i < types.length; i++) {
			if (TextUtils.equals(type, ctx.getString(types[i])))
				return i;
		}
		// Any other value, including the default noti_all, means all.
		return 3;
	}

	/** False inside the quiet hours [STARTTIME, ENDTIME) when they are switched on. */
	public static boolean isPushNotifiable(Context ctx) {
		if (!getPrefSetting(ctx).getBoolean("preference_noti_time", false))
			return true;
		SharedPreferences prefs = getPreferences(ctx);
		String start = prefs.getString(STARTTIME, "00:00");
		String end = prefs.getString(ENDTIME, "07:00");
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		// Quiet hours wrap past midnight when start sorts after end: with 23:00 to 07:00, 23:30
		// and 06:59 are quiet and 07:00 is not. Zero-padded "HH:mm" strings compare in time order.
		// Equal start and end make no time quiet.
		boolean quiet = start.compareTo(end) <= 0 ? now.compareTo(start) >= 0 && now.compareTo(end) < 0
				: now.compareTo(start) >= 0 || now.compareTo(end) < 0;
		return !quiet;
	}

	public static void setNoticeIcon(boolean bNotice, Context ctx) {
		ParcelTrace.bNotice = bNotice;
		// The static flag and the stored preference are kept in step.
		getPreferences(ctx).edit().putBoolean(NOTICE, bNotice).commit();
	}

	public static void setDefaultNotiSound(Context ctx) {
		SharedPreferences prefs = getPrefSetting(ctx);
		// Writes the default only when unset, so a user's choice survives.
		if (!prefs.contains("preferences_alerts_type"))
			prefs.edit().putString("preferences_alerts_type", ctx.getString(R.string.noti_all)).commit();
	}

	public static SharedPreferences getPrefSetting(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	private static SharedPreferences getPreferences(Context ctx) {
		// Account data lives in the app's own preferences. Settings live in the default
		// preferences.
		return ((ParcelTrace) ctx.getApplicationContext()).getPreferences();
	}

	// ----------------------------------------------------------------- 사용자

	public static String getPhoneNo(Context ctx) {
		return getPreferences(ctx).getString(PHONE_NO, "");
	}

	public static String getPhonenum(Context ctx) {
		return DialogPhoneActivity.getPhonenum(ctx);
	}

	public static String getDeviceID(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static boolean isValidPhoneNumber(String phonenum) {
		// Ten or eleven digits, starting 01 and then one of 0, 1, 6, 7, 8 or 9, with no hyphens or
		// spaces.
		return phonenum != null && phonenum.matches("01[016789]\\d{7,8}");
	}

	public static void requestRegistrationIDToGCMServer(Context ctx) {
		GCMRegistrar.register(ctx, SENDER_ID);
	}

	/** Drops the account on the server; "1" means done, and bClear then forgets the phone number. */
	public static String accountDrop(Context ctx, boolean bClear) {
		String result = new DownLoadDocument(strAccountDrop + "usergb=P&usrtel=" + Uri.encode(getPhoneNo(ctx))
				+ "&deviceid=" + Uri.encode(getDeviceID(ctx))).GetDownDocument().trim();
		// The phone number is forgotten only when the server answers exactly "1", after trimming.
		if (bClear && TextUtils.equals(result, "1"))
			getPreferences(ctx).edit().remove(PHONE_NO).commit();
		return result;
	}

	// ----------------------------------------------------------------- 통계/로그

	public static void gAnalytics(String category, String action, String label, Context ctx) {
		if (ParcelTrace.mAnalyticsGaTracker == null)
			return;
		ParcelTrace.mAnalyticsGaTracker.send(MapBuilder.createEvent(category, action, label, 1L).build());
		// Sends queued hits now instead of waiting for the periodic dispatch.
		GAServiceManager.getInstance().dispatchLocalHits();
	}

	public static void gAnalyticsSendView(String appScreen, Context ctx) {
		if (ParcelTrace.mAnalyticsGaTracker == null)
			return;
		// The screen name is set only for this hit and cleared afterwards, so later events do not
		// carry it.
		ParcelTrace.mAnalyticsGaTracker.set("&cd", appScreen);
		ParcelTrace.mAnalyticsGaTracker.send(MapBuilder.createAppView().build());
		GAServiceManager.getInstance().dispatchLocalHits();
		ParcelTrace.mAnalyticsGaTracker.set("&cd", null);
	}

	public static void Log(String msg) {
		if (ParcelTrace.bDebug)
			Log.d(TAG, msg);
	}

	// ----------------------------------------------------------------- 파일/부팅/리졸버

	public static void clearApplicationCache(File dir) {
		DBMigration.deleteDirectory(dir);
	}

	public static boolean copyAssetsToCompanyDBFile(Context ctx) {
		File dbFile = ctx.getDatabasePath(strCompanyDB);
		// The databases directory may not exist yet. The file is then overwritten with the asset.
		dbFile.getParentFile().mkdirs();
		try {
			InputStream in = ctx.getAssets().open(COMPANY_DB_ASSET);
			OutputStream out = new FileOutputStream(dbFile);
			out.write(read(in));
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Re-arms the tracking alarms of undelivered parcels and the praise alarms not yet rated. */
	public static void bootCompleteAction(Context ctx) {
		ParcelTrace app = (ParcelTrace) ctx.getApplicationContext();
		Cursor c = LocalDBAdapter.selectShippingComplete();
		while (c != null && c.moveToNext()) {
			// Each undelivered parcel is re-armed from the current time.
			app.setOnAlarm(c.getInt(0), c.getString(2), c.getString(3), getCurrentDateTime(), true, ALARM_TIME);
		}
		if (c != null)
			c.close();

		// Tracking alarms are re-armed even when the praise database is unavailable.
		if (app.praiseDBAdapter == null)
			return;
		c = app.praiseDBAdapter.selectParcelCompleteItem();
		while (c != null && c.moveToNext()) {
			int idx = c.getInt(0);
			String company = c.getString(1), shop = c.getString(2), invoice = c.getString(3);
			TrackingInfo info = getTrackingInfofromJson(app.trackingDbAdapter.fetchTrackingJsonString(idx, company, invoice),
					company);
			// Parcels whose stored JSON is missing, or has no first detail, get no praise alarm.
			if (info != null && info.getFirstDetail() != null)
				app.setOnPraiseAlarm(idx, company, shop, invoice, info.getItemName(), info.getOrderNumber(),
						info.getFirstDetail().getTime().getTime(), info.getLastDetail().getTime().getTime(),
						info.getReceiverAddr());
		}
		if (c != null)
			c.close();
	}

	/** Installs the resolver from the app server when its file is missing. */
	public static boolean isResolverExists(Context ctx) {
		String filename = getPreferences(ctx).getString(RESOLVER_FILENAME, "");
		if (!TextUtils.isEmpty(filename) && ctx.getFileStreamPath(filename).exists())
			return true;
		// Clearing the stored version makes any non-empty server version compare as newer, so the
		// file is downloaded again.
		getPreferences(ctx).edit().remove(RESOLVER_VERSION).commit();
		getResolverVersion(ctx);
		// Re-read, since getResolverVersion may have stored a new filename or may have failed
		// silently.
		filename = getPreferences(ctx).getString(RESOLVER_FILENAME, "");
		return !TextUtils.isEmpty(filename) && ctx.getFileStreamPath(filename).exists();
	}

	/**
	 * Asks the app server for the resolver's version ({"version","filename","url","date"}) and, when
	 * it is newer than the installed one, stores the file under files/ and reloads the wrappers.
	 */
	public static void getResolverVersion(Context ctx) {
		try {
			JsonObject jo = new JsonParser().parse(DownloadHtml_Old(resolver, "UTF-8")).getAsJsonObject();
			String version = jo.get("version").getAsString();
			SharedPreferences prefs = getPreferences(ctx);
			// Versions compare as strings, character by character. An equal or lower version stops
			// here.
			if (version.compareTo(prefs.getString(RESOLVER_VERSION, "")) <= 0)
				return;
			String filename = jo.get("filename").getAsString();
			FileOutputStream out = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
			out.write(download(jo.get("url").getAsString(), null));
			out.close();
			// Preferences change only after the file is fully written, so a failed download leaves
			// the recorded version as it was.
			prefs.edit().putString(RESOLVER_FILENAME, filename).putString(RESOLVER_VERSION, version)
					.putString(RESOLVER_DATE, jo.get("date").getAsString()).commit();
			// Reload so the wrappers pick up the new file.
			ParcelTrace.getResolverInstance(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------------------------------------- 서버

	/** Logs a newly registered invoice on the app server; never throws. */
	public static void insertInvoice(Context ctx, String strParcelCompany, String strParcelNumber,
			String strShoppingCompany, String strPurchase, String strParcelName, String strMsgBody,
			String strDateTime, String strInsertType) {
		String url = strInsertInvoiceUrl + "usrtel=" + Uri.encode(getPhoneNo(ctx)) + "&deviceid="
				+ Uri.encode(getDeviceID(ctx)) + "&company=" + Uri.encode(strParcelCompany) + "&invoice="
				+ Uri.encode(strParcelNumber) + "&shop=" + Uri.encode(strShoppingCompany) + "&purchase="
				+ Uri.encode(strPurchase) + "&name=" + Uri.encode(strParcelName) + "&msg=" + Uri.encode(strMsgBody)
				+ "&date=" + Uri.encode(strDateTime) + "&type=" + Uri.encode(strInsertType);
		new DownLoadDocument(url).GetDownDocument();
	}

	/** Sends a delivery rating to the server, on its own thread. */
	public static void niceDeliver(final Context ctx, String strParcelCompany, String strShoppingCompany,
			String strParcelNumber, String strOrderNo, int rating, String strReview, long pickUpDate, long completeDate,
			String addressSeq) {
		// Shop "01" is rated through the praise-coupon endpoint and every other shop through
		// niceDeliver.
		final String url = TextUtils.equals(strShoppingCompany, "01") ? nsPraiseCoupon : niceDeliver;
		final String body = "usrtel=" + Uri.encode(getPhoneNo(ctx)) + "&company=" + Uri.encode(strParcelCompany)
				+ "&shop=" + Uri.encode(strShoppingCompany) + "&invoice=" + Uri.encode(strParcelNumber) + "&orderno="
				+ Uri.encode(strOrderNo) + "&rating=" + rating + "&review=" + Uri.encode(strReview) + "&pickup="
				+ Uri.encode(getTimetoDateTimeString(pickUpDate)) + "&complete="
				+ Uri.encode(getTimetoDateTimeString(completeDate)) + "&address=" + Uri.encode(addressSeq);
		// The request runs off the caller's thread. Failures are only printed, and the caller is
		// never told.
		new Thread(new Runnable() {
			public void run() {
				try {
					download(url, body);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** Registers the checked inbox messages that name a parcel; returns how many were stored. */
	public static int insertSMSInboxList(Context ctx, ArrayList<SmsInfo> arrSmsInfo) {
		int cnt = 0;
		for (SmsInfo sms : arrSmsInfo) {
			if (!sms.isbChecked())
				continue;
			// Strips a bracketed web-sender tag, in any letter case and with or without the space,
			// before parsing. The stored message keeps the raw body.
			String strMessage = sms.getSmsBody().replaceAll("\\[[Ww][Ee][Bb] ?발신\\]", "").trim();
			FunneledData data = FunnelWrapper.getInstance(false).getSmsParsing(strMessage);
			if (data == null)
				continue;
			String strName = data.getRefineMemo() == null ? "" : data.getRefineMemo().getMemo();
			String strPurchase = data.getRefineMemo() == null ? "" : data.getRefineMemo().getPurchase();
			String strShop = data.getShopCompany() == null ? "" : data.getShopCompany().getCode();
			// -1 means the row was not stored, so it is not counted.
			if (LocalDBAdapter.insertItem(strName, data.getMiningCompany().getParcel().getCode(), strShop,
					data.getInvoiceNumber(), strPurchase, sms.getSmsBody(), data.getEstimate(), ctx, "기존SMS등록",
					getCurrentDateTime()) != -1)
				cnt++;
		}
		return cnt;
	}

	public static String DownloadHtml_Old(String url, String encoding) throws IOException {
		// An unknown encoding name throws an UnsupportedEncodingException, which is an
		// IOException.
		return new String(download(url, null), encoding);
	}

	/** GETs url, or POSTs the form body when there is one, and returns the response body. */
	static byte[] download(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect gives up after 10 s and each read after 20 s.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (body != null) {
				// Having output makes this a POST.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.getOutputStream().write(body.getBytes("UTF-8"));
			}
			return read(conn.getInputStream());
		} finally {
			// The connection is released even when the request fails.
			conn.disconnect();
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at end of stream. With a non-empty buffer it never returns 0.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, so callers pass ownership of it.
		in.close();
		return out.toByteArray();
	}
}
