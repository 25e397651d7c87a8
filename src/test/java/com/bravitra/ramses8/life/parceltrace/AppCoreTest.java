package com.bravitra.ramses8.life.parceltrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelService;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.parcel.ShoppingService;
import com.bravitra.ramses8.life.parceltrace.parcel.ShoppingServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.receiver.ParcelAlarmReceiver;
import com.bravitra.ramses8.life.parceltrace.receiver.PraiseAlarmReceiver;
import com.bravitra.ramses8.life.parceltrace.resolver.CoreInfoWrapper;
import com.bravitra.ramses8.life.parceltrace.standin.AppSite;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.melmero.commons.resolver.utils.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before the first test creates the app.
		StandInServer.start();
	}

	/** The app, once the resolver install that onCreate starts on a worker thread is done. */
	public static ParcelTrace app() throws InterruptedException {
		ParcelTrace app = (ParcelTrace) RuntimeEnvironment.getApplication();
		// Polls up to 200 times, 50 ms apart (about 10 s), until RESOLVER_DATE is stored. After
		// that it returns anyway, so a slow install shows up in the calling test's own asserts.
		for (int i = 0; i < 200 && app.getPreferences().getString(IConstant.RESOLVER_DATE, "").isEmpty(); i++) {
			Thread.sleep(50);
		}
		return app;
	}

	/** The app as after its first run: started, install-time permissions granted, terms agreed, notice seen. */
	public static ParcelTrace agreedApp() throws Exception {
		ParcelTrace app = app();
		AppStart.grantInstallPermissions(app);
		// The default preferences file is the package name plus "_preferences", the name
		// PreferenceManager uses.
		app.getSharedPreferences("com.bravitra.ramses8.life.parceltrace_preferences", 0).edit().putInt("agree", 2).commit();
		app.getSharedPreferences("NOTI", 0).edit().putString("NOTI", IConstant.NOTI_IDX).commit();
		return app;
	}

	/** The alarms armed now for the given receiver. */
	public static List<ScheduledAlarm> alarms(Context ctx, Class<?> receiver) {
		List<ScheduledAlarm> alarms = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Keeps only alarms whose saved PendingIntent targets the given receiver, compared by
			// fully qualified class name.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				alarms.add(alarm);
		}
		return alarms;
	}

	static List<ScheduledAlarm> trackingAlarms(Context ctx) {
		return alarms(ctx, ParcelAlarmReceiver.class);
	}

	static int id(ScheduledAlarm alarm) {
		// Gives -1 when the intent carries no "id" extra.
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1);
	}

	@Test
	public void startLoadsCatalogueOpensDatabasesAndInstallsResolver() throws Exception {
		ParcelTrace app = app();

		// The catalogue version stored at startup must equal the version string bundled with the
		// build.
		assertEquals(app.getString(R.string.assets_file_version), app.getPreferences().getString("DB_FILE_VERSION", ""));
		// The bundled catalogue has 31 carriers, and each must resolve in the installed resolver
		// to the same name.
		assertEquals(31, ParcelServiceWrapper.getParcelServiceList().size());
		for (ParcelService carrier : ParcelServiceWrapper.getParcelServiceList()) {
			assertEquals(carrier.getStrName(), CoreInfoWrapper.getInstance(false).getParcel(carrier.getStrCode()).getName());
		}
		for (ShoppingService shop : ShoppingServiceWrapper.getShoppingServiceList()) {
			assertEquals(shop.getStrName(), CoreInfoWrapper.getInstance(false).getShop(shop.getStrCode()).getName());
		}
		assertTrue(LocalDBAdapter.isOpen());
		assertNotNull(app.addressDBAdapter);
		assertNotNull(ParcelTrace.mAnalyticsGaTracker);

		SharedPreferences prefs = app.getPreferences();
		String file = prefs.getString(IConstant.RESOLVER_FILENAME, "");
		// The resolver file must exist with content and be named resolver_<stored version>.jar.
		assertTrue(app.getFileStreamPath(file).length() > 0);
		assertEquals(file, "resolver_" + prefs.getString(IConstant.RESOLVER_VERSION, "") + ".jar");
		assertEquals("CJ대한통운", CommonFunction.convertCodetoParcelCompanyName("03"));
	}

	@Test
	public void registeringAParcelStoresItArmsItsAlarmAndLogsTheInvoice() throws Exception {
		ParcelTrace app = app();

		// The company code is given with a trailing newline. The select for plain "04" below finds
		// the row only if the stored code has lost it.
		long id = LocalDBAdapter.insertItem("겨울 코트", "04\n", "01", "630214578895", "", "CJ대한통운 630214578895 배송예정",
				"", app, "직접등록", CommonFunction.getCurrentDateTime());

		Cursor c = LocalDBAdapter.select("04", "630214578895");
		assertTrue(c.moveToFirst());
		assertEquals(id, c.getLong(0));
		assertEquals(1, c.getInt(11)); // isPolling: the carrier is tracked
		c.close();
		// Registering arms a repeating tracking alarm that carries the row id and fires at the
		// app's standard interval.
		ScheduledAlarm alarm = trackingAlarms(app).get(0);
		assertEquals(id, id(alarm));
		assertEquals(IConstant.ALARM_TIME, alarm.interval);

		Map<String, String> invoice = null;
		for (int i = 0; i < 100 && invoice == null; i++) {
			Thread.sleep(50);
			for (Map<String, String> logged : AppSite.INVOICES) {
				if ("630214578895".equals(logged.get("invoice")))
					invoice = logged;
			}
		}
		assertEquals("04", invoice.get("company"));
		assertEquals("직접", invoice.get("type"));
	}

	/** A time zone where it is now neither Sunday nor an hour the tracking alarm skips. */
	static TimeZone workingZone() {
		// Tries each whole-hour offset from -12 to +14 and takes the first that is not Sunday with
		// an hour from 6 to 21. For example, at 03:00 Monday UTC, -12 gives 15:00 Sunday and is
		// skipped, -3 gives 00:00 Monday and is skipped, and +3 gives 06:00 Monday and is taken.
		for (int offset = -12; offset <= 14; offset++) {
			Calendar now = Calendar.getInstance(new SimpleTimeZone(offset * 3600000, "W"));
			if (now.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && now.get(Calendar.HOUR_OF_DAY) >= 6
					&& now.get(Calendar.HOUR_OF_DAY) <= 21) {
				return now.getTimeZone();
			}
		}
		throw new AssertionError("no zone");
	}

	/**
	 * Fires the tracking alarm of a parcel registered now (in the working zone), and waits for its check to
	 * re-arm it an hour later, its last step.
	 */
	static Cursor fireTrackingAlarm(ParcelTrace app, String company, String invoice) throws Exception {
		app.getPreferences().edit().putString(IConstant.PHONE_NO, "01012345678").commit();
		LocalDBAdapter.insertItem("코트", company, "", invoice, "", "", "", app, "직접등록", CommonFunction.getCurrentDateTime());
		TimeZone zone = TimeZone.getDefault();
		// Switching the default zone puts the receiver's clock in allowed hours whatever the real
		// time is. The finally block puts the old zone back.
		TimeZone.setDefault(workingZone());
		// the resolver's date formats keep the zone they were made in: they follow the switch, as if made in it
		DateFormat[] formats = ReflectionHelpers.getStaticField(DateUtils.class, "formats");
		for (DateFormat format : formats) {
			format.setTimeZone(TimeZone.getDefault());
		}
		try {
			// Sends the first tracking alarm's PendingIntent, then idles the main looper so the
			// receiver runs.
			trackingAlarms(app).get(0).operation.send();
			ShadowLooper.idleMainLooper();
			// The check ends on another thread, so this polls up to 200 times, 50 ms apart, until
			// the first tracking alarm has an interval of 3600000 ms.
			for (int i = 0; i < 200 && (trackingAlarms(app).isEmpty() || trackingAlarms(app).get(0).interval != 3600000L); i++) {
				Thread.sleep(50);
			}
			// A second idle runs any main-thread work the check posted before the row is read.
			ShadowLooper.idleMainLooper();
			Cursor c = LocalDBAdapter.select(company, invoice);
			// The cursor is returned positioned on the row, and the caller must close it.
			c.moveToFirst();
			return c;
		} finally {
			// Restoring the zone and the formats in finally keeps this switch from leaking into
			// other tests, even if the send or the wait fails.
			TimeZone.setDefault(zone);
			for (DateFormat format : formats) {
				format.setTimeZone(zone);
			}
		}
	}

	@Test
	public void aChangedCarrierPageUpdatesTheStatusAndNotifies() throws Exception {
		ParcelTrace app = app();
		Cursor c = fireTrackingAlarm(app, "04", "630214578906");

		assertEquals("간선하차", c.getString(7));
		assertEquals("N", c.getString(6));
		c.close();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		assertTrue(shadowOf(posted.get(0)).getContentText().toString().startsWith("코트 - CJ대한통운 - [630214578906]"));
	}

	@Test
	public void aDeliveredParcelIsMarkedCompleteAndStopsBeingTracked() throws Exception {
		ParcelTrace app = app();
		Cursor c = fireTrackingAlarm(app, "04", "630214578910");

		assertEquals("배달완료", c.getString(7));
		assertEquals("Y", c.getString(6));
		int id = c.getInt(0);
		c.close();
		assertTrue(app.trackingDbAdapter.fetchTrackingJsonString(id, "04", "630214578910").contains("배달완료"));
		assertTrue(app.praiseDBAdapter.isPraise(id, "04", "630214578910", ""));
		// delivered today: its rating reminder is due at 11:00 the next day
		Calendar due = Calendar.getInstance(workingZone());
		due.add(Calendar.DATE, 1);
		due.set(Calendar.HOUR_OF_DAY, 11);
		due.set(Calendar.MINUTE, 0);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		List<ScheduledAlarm> praise = alarms(app, PraiseAlarmReceiver.class);
		assertEquals(1, praise.size());
		assertEquals(id, id(praise.get(0)));
		assertEquals(due.getTimeInMillis(), praise.get(0).triggerAtTime);
	}

	@Test
	public void bootReArmsTheAlarmsOfUndeliveredParcels() throws Exception {
		ParcelTrace app = app();
		int waiting = (int) LocalDBAdapter.insertItem("책", "04", "", "630214578906", "", "", "", app, "직접등록",
				CommonFunction.getCurrentDateTime());
		int delivered = (int) LocalDBAdapter.insertItem("신발", "23", "", "20135792462", "", "", "", app, "직접등록",
				CommonFunction.getCurrentDateTime());
		LocalDBAdapter.UpdateShippingStatus(delivered, "신발", "23", "", "20135792462", "배송완료", "Y", 6, app);
		// Cancelling the waiting parcel's alarm first means any tracking alarm seen after boot
		// must come from the boot handling.
		app.setOffAlarm(waiting);
		assertTrue(trackingAlarms(app).isEmpty());
		// delivered today and not rated yet: its rating reminder is due tomorrow at 11:00
		String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
		// A pickup step and a delivery step dated today, plus a rating row marked complete today,
		// leave the delivered parcel with a pending reminder.
		app.trackingDbAdapter.insertItem(delivered, "23", "20135792462", "", "신발", "{\"trackingDetails\":["
				+ "{\"kind\":\"집화\",\"timeString\":\"" + today + " 00:10\"},{\"kind\":\"배송완료\",\"timeString\":\"" + today + " 00:20\"}]}");
		app.praiseDBAdapter.insertItem(delivered, "23", "", "20135792462");
		app.praiseDBAdapter.updateParcelComplete(delivered, "23", "", "20135792462", true, today);
		app.getPreferences().edit().putString(IConstant.PHONE_NO, "01012345678").commit();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot broadcast reaches its receiver only when the main looper is idled.
		ShadowLooper.idleMainLooper();

		List<ScheduledAlarm> alarms = trackingAlarms(app);
		// Only the undelivered parcel gets a tracking alarm back, and only the delivered one gets
		// a rating reminder.
		assertEquals(1, alarms.size());
		assertEquals(waiting, id(alarms.get(0)));
		alarms = alarms(app, PraiseAlarmReceiver.class);
		assertEquals(1, alarms.size());
		assertEquals(delivered, id(alarms.get(0)));
	}

	/** Opens, as the app does, the parcel database that an older version left, made by the given statements. */
	static void openOld(ParcelTrace app, String... statements) {
		// The connection is closed and the file deleted first, so the given statements build the
		// only schema present. The reopen then migrates whatever it finds.
		LocalDBAdapter.close();
		File file = app.getDatabasePath("parcel.db");
		file.delete();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String statement : statements) {
			old.execSQL(statement);
		}
		old.close();
		LocalDBAdapter.open(app);
	}

	@Test
	public void openingAVersion2ParcelDatabaseMigratesItToVersion5() throws Exception {
		ParcelTrace app = app();
		// A table with columns up to Product, holding one parcel whose carrier and shop are stored
		// by name.
		openOld(app, "CREATE TABLE Parcel(idx INTEGER PRIMARY KEY AUTOINCREMENT, ParcelName, ParcelCompany, ParcelNumber, ParcelDate,"
				+ " ParcelPushStatus DEFAULT 'N', ShippingComplete DEFAULT 'N', ShippingStatus DEFAULT ' ', StatusChangeDate DEFAULT ' ',"
				+ " ParcelShoppingCompany DEFAULT '', Product DEFAULT '')",
				"INSERT INTO Parcel (ParcelName, ParcelCompany, ParcelNumber, ParcelDate, ParcelShoppingCompany)"
				+ " VALUES ('코트', '현대로지엠', '1234567890', '2013/05/01 10:00:00', 'G마켓')");

		// After migration: version 5, 18 columns, the carrier name becomes code 08, the shop name
		// becomes 01, and polling is on in column 11.
		assertEquals(5, LocalDBAdapter.mDb.getVersion());
		Cursor c = LocalDBAdapter.select();
		assertEquals(18, c.getColumnCount());
		assertTrue(c.moveToFirst());
		assertEquals("08", c.getString(2));
		assertEquals("01", c.getString(9));
		assertEquals(1, c.getInt(11));
		c.close();
		// Migration also sets the alert type preference to the all-alerts string.
		assertEquals(app.getString(R.string.noti_all), CommonFunction.getPrefSetting(app).getString("preferences_alerts_type", ""));
	}

	@Test
	public void openingAVersion0ParcelDatabaseMarksOldParcelsCompleteAndMigratesIt() throws Exception {
		ParcelTrace app = app();
		// A six-column table with two parcels, the first dated long ago and the second dated now.
		openOld(app, "CREATE TABLE Parcel(idx INTEGER PRIMARY KEY AUTOINCREMENT, ParcelName, ParcelCompany, ParcelNumber, ParcelDate,"
				+ " ParcelPushStatus DEFAULT 'N')",
				"INSERT INTO Parcel (ParcelName, ParcelCompany, ParcelNumber, ParcelDate) VALUES ('코트', '현대로지엠',"
				+ " '1234567890', '2013/05/01 10:00:00')",
				"INSERT INTO Parcel (ParcelName, ParcelCompany, ParcelNumber, ParcelDate) VALUES ('책', '현대로지엠', '1234567891', '"
				+ new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(System.currentTimeMillis()) + "')");

		assertEquals(5, LocalDBAdapter.mDb.getVersion());
		Cursor c = LocalDBAdapter.select();
		assertEquals(18, c.getColumnCount());
		// select returns the newer parcel first, so the row inserted second is read first.
		assertTrue(c.moveToFirst());
		assertEquals("N", c.getString(6)); // registered today
		assertTrue(c.moveToNext());
		assertEquals("Y", c.getString(6)); // two days or more ago
		assertEquals("08", c.getString(2));
		c.close();
	}

	@Test
	public void quietHoursHolidaysAndDeliveryWordsFollowTheirRules() throws Exception {
		ParcelTrace app = app();
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		long now = System.currentTimeMillis(), hours2 = 2 * 3600000L;
		String before = hm.format(now - hours2), after = hm.format(now + hours2);
		// The quiet-hours switch must be on for the window to apply.
		CommonFunction.getPrefSetting(app).edit().putBoolean("preference_noti_time", true).commit();
		app.getPreferences().edit().putString(IConstant.STARTTIME, before).putString(IConstant.ENDTIME, after).commit();
		// A quiet window from two hours ago to two hours ahead contains now, so no push. Swapped,
		// the window runs from two hours ahead past midnight to two hours ago and leaves now out.
		assertFalse(CommonFunction.isPushNotifiable(app));
		app.getPreferences().edit().putString(IConstant.STARTTIME, after).putString(IConstant.ENDTIME, before).commit();
		assertTrue(CommonFunction.isPushNotifiable(app));

		SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
		// The span between these two dates must contain exactly two holidays.
		assertEquals(2, CommonFunction.getHolydayCount(day.parse("2026/12/24"), day.parse("2026/12/27")));

		// For carrier 04, the delivery word with a space inside still counts as complete, while a
		// departure word does not.
		assertEquals("Y", CommonFunction.isShippingComplete("04", "배달 완료", "N"));
		assertEquals("N", CommonFunction.isShippingComplete("04", "배달출발", "N"));
		// This call, with a null among its arguments, must return an empty status rather than
		// fail.
		assertEquals("", CommonFunction.getLastTrackingStatus(app, "코트", "04", "1", "N", "", null, 1));
	}
}
