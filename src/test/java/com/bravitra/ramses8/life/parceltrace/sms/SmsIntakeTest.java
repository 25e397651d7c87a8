/*
 * Tests that incoming parcel messages become tracked parcels, by building SMS-DELIVER PDUs and MMS
 * rows by hand and feeding them to the receiver the manifest declares for each broadcast. Each
 * test then checks the result in three places: the LocalDBAdapter rows, the notifications the app
 * posted, and the main screen's list. One test covers the message list screen instead. It reads
 * the SMS, MMS and vendor stores, all served by MessageStore, shows only the parcel messages
 * newest first, and registers the rows the user checks. setUp builds a fresh app before every
 * test.
 */
package com.bravitra.ramses8.life.parceltrace.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.AppCoreTest;
import com.bravitra.ramses8.life.parceltrace.AppStart;
import com.bravitra.ramses8.life.parceltrace.IConstant;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.bravitra.ramses8.life.parceltrace.ui.ParcelTraceActivity;
import com.bravitra.ramses8.life.parceltrace.ui.SmsListActivity;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

@RunWith(RobolectricTestRunner.class)
public class SmsIntakeTest {
	/**
	 * A shop message that names a product, a carrier and an invoice; the tests expect it under
	 * carrier code "08" and invoice 3012345674.
	 */
	private static final String SHOP_SMS = "[G마켓] 겨울 코트 상품이 발송되었습니다. 현대택배 3012345674";
	/**
	 * A carrier message whose invoice has hyphens; it is expected under code "04" as 630214578895,
	 * with its delivery window kept in column 15.
	 */
	private static final String CARRIER_SMS = "[CJ대한통운] 고객님의 상품이 14~16시 배달 예정입니다. 운송장번호 6302-1457-8895 문의 1588-1255";
	/**
	 * Holds a carrier name and an invoice-like number, yet must register nothing, and must also
	 * stay out of the message list.
	 */
	private static final String BANK_SMS = "[KB국민] 홍길동님 입금 100,000원 CJ대한통운 630214578895";

	/**
	 * Built afresh by AppCoreTest.app() before each test.
	 */
	private ParcelTrace app;

	/**
	 * Runs once for the class, before any setUp, so the server is up for every test.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() throws Exception {
		app = AppCoreTest.app();
		// Grants install permissions before any receiver or screen runs.
		AppStart.grantInstallPermissions(app);
		// Stores a phone number in the app preferences, so each test starts with one already set.
		app.getPreferences().edit().putString(IConstant.PHONE_NO, "01012345678").commit();
	}

	/** An SMS-DELIVER PDU (3GPP TS 23.040) from sender, with the text in UCS-2. */
	static byte[] pdu(String sender, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // no service centre address
		out.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes, so "15881588" gives 8.
		out.write(sender.length());
		// Type-of-address byte; the packed digits follow.
		out.write(0x81);
		// An odd count of digits gets an F pad, so every byte holds two nibbles; for example
		// "12345" becomes "12345F".
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		// Digits are written in swapped pairs, so "15881588" becomes the bytes 0x51, 0x88, 0x51,
		// 0x88.
		for (int i = 0; i < digits.length(); i += 2)
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		out.write(0); // protocol
		out.write(0x08); // UCS-2
		// This timestamp is the same in every PDU; the tests do not depend on its value.
		out.write(new byte[] { 0x62, 0x21, 0x21, 0x21, 0, 0, 0 }, 0, 7); // 2026-12-12 12:00:00
		// UCS-2 is written as UTF-16BE, two bytes per character of these texts.
		byte[] text16 = text.getBytes(StandardCharsets.UTF_16BE);
		// The user-data length is in bytes, and write keeps only the low eight bits, so the text
		// must stay under 128 characters.
		out.write(text16.length);
		out.write(text16, 0, text16.length);
		return out.toByteArray();
	}

	/** Hands the broadcast, as the phone does, to the one receiver the manifest declares for it. */
	private void broadcast(Intent intent, Class<? extends BroadcastReceiver> receiver) throws Exception {
		// Asks the package manager which receivers the manifest registers for this intent.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match, and it must be the expected class, so a manifest change
		// makes the test fail.
		assertEquals(1, receivers.size());
		assertEquals(receiver.getName(), receivers.get(0).activityInfo.name);
		// Calls onReceive on a new instance directly rather than sending a real broadcast.
		receiver.newInstance().onReceive(app, intent);
		// Runs work that the receiver posted to the main looper before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** An SMS whose text comes in the given parts, one PDU each. */
	private static Intent sms(String action, String... parts) {
		// Each part becomes its own PDU from the same sender, as a long message arrives.
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++)
			pdus[i] = pdu("15881588", parts[i]);
		// "pdus" and "format" are the extras the platform's
		// Telephony.Sms.Intents.getMessagesFromIntent reads.
		return new Intent(action).putExtra("pdus", pdus).putExtra("format", "3gpp");
	}

	private void receiveSms(String... parts) throws Exception {
		broadcast(sms(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, parts), SmsReceiver.class);
	}

	private ParcelTraceActivity mainScreen() {
		// With agree set to 2 and NOTI set to NOTI_IDX, the main screen goes straight to its list
		// instead of finishing to another screen.
		app.getSharedPreferences("com.bravitra.ramses8.life.parceltrace_preferences", 0).edit().putInt("agree", 2).commit();
		app.getSharedPreferences("NOTI", 0).edit().putString("NOTI", IConstant.NOTI_IDX).commit();
		return Robolectric.buildActivity(ParcelTraceActivity.class).setup().get();
	}

	private List<Notification> notifications() {
		// Every notification posted so far, as the shadow NotificationManager records them.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Fails unless a row exists for the carrier and invoice; the caller must close the returned
	 * cursor.
	 */
	private static Cursor parcel(String carrier, String invoice) {
		Cursor c = LocalDBAdapter.select(carrier, invoice);
		assertTrue(c.moveToFirst());
		return c;
	}

	@Test
	public void aShopSmsRegistersTheParcelNotifiesAndRefreshesTheList() throws Exception {
		ParcelTraceActivity main = mainScreen();
		ListView list = (ListView) main.findViewById(R.id.lvParcel);
		// The list starts empty, so the later count of 1 shows that the receiver refreshed the
		// open screen.
		assertEquals(0, list.getCount());

		receiveSms(SHOP_SMS);

		Cursor c = parcel("08", "3012345674");
		// Column 1 holds the product name with its space removed; column 9 is checked as stored.
		assertEquals("겨울코트", c.getString(1));
		assertEquals("01", c.getString(9));
		c.close();
		Notification notification = notifications().get(0);
		// The notification text joins product, shop, carrier and invoice with " / ".
		assertEquals("겨울코트 / G마켓 / 현대택배 / 3012345674",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, list.getCount());
	}

	@Test
	public void aLongSmsInPartsRegistersTheParcelItsJoinedTextNames() throws Exception {
		// The split falls inside the carrier name, so only the joined text names the carrier.
		receiveSms("[G마켓] 겨울 코트 상품이 발송되었습니다. 현대택", "배 3012345674");
		parcel("08", "3012345674").close();
		// The two parts give one parcel, not one each.
		assertEquals(1, LocalDBAdapter.select().getCount());

		// as the default SMS app, the delivered parts go through the messaging service
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		// Clears earlier starts, so the next started service is the one this broadcast starts.
		shadowOf(app).clearStartedServices();
		// As the default SMS app, SMS_DELIVER goes to SmsReceiverKitKat, which hands the parts to
		// MessagingService.
		broadcast(sms(Telephony.Sms.Intents.SMS_DELIVER_ACTION, "[CJ대한통운] 고객님의 상품이 14~16시 배달 예정입니다. 운송장번호 63",
				"02-1457-8895 문의 1588-1255"), SmsReceiverKitKat.class);
		Intent work = shadowOf(app).getNextStartedService();
		assertEquals(MessagingService.class.getName(), work.getComponent().getClassName());
		// Runs the service's onHandleIntent directly on this thread, so its work is done before
		// the next assertion.
		Robolectric.buildIntentService(MessagingService.class, work).create().get().onHandleIntent(work);
		// The invoice is split across the parts and written with hyphens, yet it is stored as one
		// run of digits.
		parcel("04", "630214578895").close();
		assertEquals(2, LocalDBAdapter.select().getCount());
		// After the service's work, the latest wake lock is no longer held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aBankSmsOrAnySmsWithTheSettingOffRegistersNothing() throws Exception {
		// Turned down by its content, with the SMS setting still on.
		receiveSms(BANK_SMS);
		// With preference_sms off, even the shop message is ignored.
		CommonFunction.getPrefSetting(app).edit().putBoolean("preference_sms", false).commit();
		receiveSms(SHOP_SMS);

		assertEquals(0, LocalDBAdapter.select().getCount());
		assertTrue(notifications().isEmpty());
	}

	/** An MMS in the inbox, sent at the given second, with an image and a text part. */
	private long mms(String body, long date) {
		ContentValues mms = new ContentValues();
		// msg_box 1 puts the message in the inbox.
		mms.put("msg_box", 1);
		mms.put("date", date);
		// The insert returns a Uri ending in the new row's id; the parts link to that id through
		// mid.
		long id = ContentUris.parseId(app.getContentResolver().insert(Uri.parse("content://mms/"), mms));
		// The image part comes first, so the reader has to pick the text/plain part.
		ContentValues image = new ContentValues();
		image.put("mid", id);
		image.put("ct", "image/jpeg");
		app.getContentResolver().insert(Uri.parse("content://mms/part"), image);
		ContentValues text = new ContentValues();
		text.put("mid", id);
		text.put("ct", "text/plain");
		// body may be null, which gives a text part with no text.
		text.put("text", body);
		app.getContentResolver().insert(Uri.parse("content://mms/part"), text);
		return id;
	}

	@Test
	public void anMmsWhoseTextPartIsAParcelMessageRegistersIt() throws Exception {
		// MessageStore serves the "mms" authority that the receiver queries.
		Robolectric.setupContentProvider(MessageStore.class, "mms");
		long id = mms(CARRIER_SMS, 0);

		// A WAP push of the MMS type, routed to MMSReceiver through the manifest.
		broadcast(new Intent(Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION).setType("application/vnd.wap.mms-message"),
				MMSReceiver.class);

		Cursor c = parcel("04", "630214578895");
		assertEquals("14~16시", c.getString(15));
		c.close();
		assertEquals(1, notifications().size());
		// The receiver records the id of the MMS it handled under MMS_LAST_ID.
		assertEquals(id, app.getPreferences().getInt("MMS_LAST_ID", -1));
	}


	private void inbox(String body, long date) {
		ContentValues sms = new ContentValues();
		sms.put("body", body);
		sms.put("date", date);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
	}

	/** Runs the main looper until the screen's worker thread has handed on its result. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of 50 ms, about 10 s; each round drains the main looper so the worker's
		// posted result can run.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Fails if the condition never became true within those rounds.
		assertTrue(done.call());
	}

	@Test
	public void theSmsListShowsTheInboxParcelMessagesAndRegistersTheCheckedOnes() throws Exception {
		// One MessageStore class serves all three authorities.
		Robolectric.setupContentProvider(MessageStore.class, "sms");
		Robolectric.setupContentProvider(MessageStore.class, "mms");
		Robolectric.setupContentProvider(MessageStore.class, "com.sec.mms.provider");
		// The installed telephony package declares the "sms" and vendor authorities, so the
		// package manager reports both.
		PackageInfo telephony = new PackageInfo();
		telephony.packageName = "com.android.providers.telephony";
		telephony.providers = new ProviderInfo[] { new ProviderInfo(), new ProviderInfo() };
		telephony.providers[0].authority = "sms";
		telephony.providers[1].authority = "com.sec.mms.provider";
		shadowOf(app.getPackageManager()).installPackage(telephony);
		// SMS dates count milliseconds.
		inbox(SHOP_SMS, 1000);
		inbox(BANK_SMS, 2000);
		inbox(CARRIER_SMS, 3000);
		// the vendor's store: a row without a title, and a parcel message sent at the same time as another
		String vendor = "[CJ대한통운] 고객님의 상품이 배달출발 했습니다. 운송장번호 630214578906";
		// A vendor row with only a time; the list must skip it.
		ContentValues untitled = new ContentValues();
		untitled.put("RegTime", 500);
		app.getContentResolver().insert(Uri.parse("content://com.sec.mms.provider/message"), untitled);
		ContentValues titled = new ContentValues();
		titled.put("Title", vendor);
		// Same time as CARRIER_SMS, to test a tie.
		titled.put("RegTime", 3000);
		app.getContentResolver().insert(Uri.parse("content://com.sec.mms.provider/message"), titled);
		// an MMS whose text part has no text, then one that names a parcel
		mms(null, 1);
		String hanjin = "[한진] 고객님 상품 발송 412345678905";
		// MMS dates count seconds, so 4 is 4000 ms and sorts above the SMS at 3000 ms.
		mms(hanjin, 4);
		ParcelTraceActivity main = mainScreen();

		shadowOf(main).clickMenuItem(R.id.action_sms_list);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SmsListActivity.class.getName(), next.getComponent().getClassName());
		final SmsListActivity screen = Robolectric.buildActivity(SmsListActivity.class, next).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.sms_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Four rows: the MMS at 4 s, the two messages at 3000 ms, and the shop SMS at 1000 ms; the
		// bank SMS, the untitled row and the empty MMS are left out.
		assertEquals(4, list.getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals(hanjin, ((TextView) newest.findViewById(R.id.smstext)).getText().toString());
		List<String> sameTime = new ArrayList<String>();
		// The order of the two tied rows is not fixed, so they are checked as a set.
		for (int i = 1; i <= 2; i++)
			sameTime.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.smstext)).getText().toString());
		assertTrue(sameTime.contains(CARRIER_SMS) && sameTime.contains(vendor));
		// Row 3 is the oldest, the shop SMS; only it is checked.
		list.getAdapter().getView(3, null, list).findViewById(R.id.smscheck).performClick();

		screen.findViewById(R.id.inputButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// The toast counts the parcels registered, here one.
		assertEquals("1건의 택배를 등록했습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(1, LocalDBAdapter.select().getCount());
		Cursor c = parcel("08", "3012345674");
		c.close();
		// The main screen's list already shows the new parcel.
		assertEquals(1, ((ListView) main.findViewById(R.id.lvParcel)).getCount());
	}
}
