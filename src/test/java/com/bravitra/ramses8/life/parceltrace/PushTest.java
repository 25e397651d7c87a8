package com.bravitra.ramses8.life.parceltrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.sms.SmsReceiver;
import com.bravitra.ramses8.life.parceltrace.standin.AppSite;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.bravitra.ramses8.life.parceltrace.standin.UserSite;
import com.bravitra.ramses8.life.parceltrace.ui.EmailSendAct;
import com.bravitra.ramses8.life.parceltrace.ui.NotiActivity;
import com.bravitra.ramses8.life.parceltrace.ui.NoticeActivity;
import com.bravitra.ramses8.life.parceltrace.ui.ParcelTraceActivity;
import com.bravitra.ramses8.life.parceltrace.ui.PushNotiPopup;
import com.bravitra.ramses8.life.parceltrace.ui.PushNotiTimeActivity;
import com.bravitra.ramses8.life.parceltrace.ui.SettingsAct;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.google.android.gcm.GCMRegistrar;

/** Push registration and messages through the GCM stand-in, and the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Server records are matched on PHONE: USERS is keyed by it and acked compares it with usrtel.
	 * DEVICE is the hashkey a parcel push must carry to be kept; a push carrying another key is
	 * dropped, as the test at 348 shows.
	 */
	static final String PHONE = "01077778888", DEVICE = "device-7f3a";

	ParcelTrace app;

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() throws Exception {
		app = AppCoreTest.agreedApp();
		// commit writes synchronously, so both values are stored before registration or a push
		// reads them; the registration test expects the server user to carry DEVICE as its
		// deviceid.
		app.getPreferences().edit().putString(IConstant.PHONE_NO, PHONE).putString(IConstant.DEVICE_ID, DEVICE).commit();
		// Services queued during setup are dropped here, so that runGcm only sees services the
		// test itself caused; its assertion would fail on a service of any other class.
		shadowOf(app).clearStartedServices();
	}

	/** Hands what GCM started to GCMIntentService, as the system does. */
	private void runGcm() {
		Intent intent;
		// The queue is read again after each service is handled, so a service started while
		// handling another one is also run before the loop ends.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
			// create then handleIntent runs the service's work on the test thread, so its effects
			// are visible as soon as runGcm returns.
			Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		}
	}

	/** A push from the app server, as GCM delivers it to the app's receiver. */
	private void push(String json) {
		// The intent carries the RECEIVE action, with the app's package as both category and
		// target package, and the JSON in the "msg" extra.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra("msg", json), null);
		// The receiver only runs once the main looper is idled, and it is the receiver that queues
		// the service that runGcm then handles.
		ShadowLooper.idleMainLooper();
		runGcm();
	}

	private static String parcelPush(String msgid, String invoice, String hashkey) {
		return "{\"msgid\":\"" + msgid + "\",\"msgcode\":\"S0001\",\"invoice\":\"" + invoice
				+ "\",\"message\":\"CJ대한통운 " + invoice + " 겨울 코트 배송출발\",\"noti\":\"Y\",\"takname\":\"CJ대한통운\","
				+ "\"hashkey\":\"" + hashkey + "\",\"takcode\":\"04\",\"shopcode\":\"\"}";
	}

	private static int parcels(String invoice) {
		// Rows are looked up under carrier code "04", the takcode used in every parcelPush; the
		// count is 0 when the push was not stored.
		Cursor c = LocalDBAdapter.select("04", invoice);
		int count = c.getCount();
		c.close();
		return count;
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static boolean acked(String msgid) {
		// An ack only counts when both msgid and usrtel match, so acks recorded for other phones
		// are ignored.
		for (Map<String, String> ack : UserSite.ACKS) {
			if (msgid.equals(ack.get("msgid")) && PHONE.equals(ack.get("usrtel")))
				return true;
		}
		return false;
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume; the intent may be null, as at
		// 401 and 490.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks a preference where the settings list shows it. */
	private static void click(SettingsAct settings, String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		// The item is found by its position in the adapter, and the click is made at that
		// position; a key the list does not show ends in the AssertionError below.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	private static ActivityController<ParcelTraceActivity> mainScreen() {
		// Returns the controller rather than the activity, so that tests can pause and resume the
		// main screen later.
		return Robolectric.buildActivity(ParcelTraceActivity.class).setup();
	}

	@Test
	public void registrationReachesTheServerARefusedIdIsGivenBackAndErrorsAreReported() {
		CommonFunction.requestRegistrationIDToGCMServer(app);
		runGcm();

		Map<String, String> user = UserSite.USERS.get(PHONE);
		assertEquals(GCMRegistrar.getRegistrationId(app), user.get("regid"));
		assertEquals(DEVICE, user.get("deviceid"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		// the screens are told of it, and no other app
		Intent shown = null;
		// Only the last display-message broadcast is kept; its package equals the app's, so the
		// broadcast is addressed to this app alone.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(sent.getAction()))
				shown = sent;
		}
		assertEquals(app.getString(R.string.gcm_registered), shown.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
		assertEquals(app.getPackageName(), shown.getPackage());

		// An empty registration_id is treated as an unregistration: afterwards the app is no
		// longer registered on the server and the stored id is "".
		app.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION").setClass(app, GCMIntentService.class)
				.putExtra("registration_id", ""));
		runGcm();
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("", GCMRegistrar.getRegistrationId(app));

		app.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION").setClass(app, GCMIntentService.class)
				.putExtra("error", "ACCOUNT_MISSING"));
		runGcm();
		// The last error recorded by the server is the one this request caused, and it carries the
		// stored phone number.
		Map<String, String> error = AppSite.PUSH_ERRORS.get(AppSite.PUSH_ERRORS.size() - 1);
		assertEquals("ACCOUNT_MISSING", error.get("error"));
		assertEquals(PHONE, error.get("usrtel"));
	}

	@Test
	public void aParcelPushForThisDeviceIsRegisteredAndNotified() {
		push(parcelPush("m-101", "630214578917", DEVICE));

		assertTrue(acked("m-101"));
		Cursor c = LocalDBAdapter.select("04", "630214578917");
		assertTrue(c.moveToFirst());
		// Column 0 of the stored row gives the id under which the parcel's notification is posted.
		int id = c.getInt(0);
		assertEquals("Y", c.getString(c.getColumnIndex(LocalDBAdapter.PARCELPUSHSTATUS)));
		c.close();
		Notification notification = notifications().getNotification(id);
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("630214578917 겨울 코트 배송출발"));
	}

	@Test
	public void aParcelPushWithAnotherDevicesKeyIsDropped() {
		push(parcelPush("m-102", "630214578928", "another-device"));

		// A push with a foreign hashkey is still acked, but no row is stored and nothing is
		// notified.
		assertTrue(acked("m-102"));
		assertEquals(0, parcels("630214578928"));
		assertEquals(0, notifications().size());
	}

	@Test
	public void aNoticePushShowsOnTheNextMainScreenAndANewNoticeIsMarkedUntilOpened() {
		push("{\"msgid\":\"m-103\",\"msgcode\":\"S9999\",\"message\":\"설 연휴 배송 안내\",\"noti\":\"Y\"}");

		assertTrue(acked("m-103"));
		// The notice notification is looked up under id 0.
		assertEquals("설 연휴 배송 안내", notifications().getNotification(0).tickerText);
		ParcelTraceActivity main = mainScreen().get();
		// Building the main screen starts PushNotiPopup with the stored notice; confirming the
		// dialog finishes the popup and clears PUSH_POPUP_NOTICE.
		PushNotiPopup popup = start(PushNotiPopup.class, shadowOf(main).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("설 연휴 배송 안내", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(popup.isFinishing());
		assertEquals("", app.getPreferences().getString(IConstant.PUSH_POPUP_NOTICE, ""));

		// Msgcode S9998 with an empty message only sets the NOTICE flag, which makes the menu show
		// its "new" title.
		push("{\"msgid\":\"m-104\",\"msgcode\":\"S9998\",\"message\":\"\"}");
		assertTrue(app.getPreferences().getBoolean(IConstant.NOTICE, false));
		ActivityController<ParcelTraceActivity> controller = mainScreen();
		assertEquals(app.getString(R.string.menu_notice_new), noticeTitle(controller.get()));
		shadowOf(controller.get()).clickMenuItem(R.id.action_notice);
		NoticeActivity board = start(NoticeActivity.class, shadowOf(controller.get()).getNextStartedActivity());
		assertEquals(IConstant.strNoticeUrl, shadowOf((WebView) board.findViewById(R.id.mainWebkit)).getLastLoadedUrl());
		// Pausing and resuming makes the screen act on the opened notice board, after which the
		// flag is false and the plain title is back.
		controller.pause().resume();
		assertEquals(app.getString(R.string.menu_notice), noticeTitle(controller.get()));
		assertFalse(app.getPreferences().getBoolean(IConstant.NOTICE, true));
	}

	/** The title of the main menu's notice entry, as the action bar prepares the menu. */
	private static String noticeTitle(Activity main) {
		MenuBuilder menu = new MenuBuilder(main);
		// The menu is created and then prepared, as the action bar does it, because the notice
		// title is only read after the prepare step.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu.findItem(R.id.action_notice).getTitle().toString();
	}

	/** Picks a time on the dialog that a tap on the given text opens. */
	private static void pickTime(PushNotiTimeActivity screen, int textId, Calendar time) {
		screen.findViewById(textId).performClick();
		ShadowLooper.idleMainLooper();
		// The click posts the TimePickerDialog, so the looper is idled first; updateTime takes the
		// hour on the 24-hour clock.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void quietHoursSetInSettingsHoldAParcelNotificationBack() {
		SettingsAct settings = start(SettingsAct.class, null);
		click(settings, "preference_noti_time");
		PushNotiTimeActivity times = start(PushNotiTimeActivity.class, shadowOf(settings).getNextStartedActivity());
		// The quiet window runs from one hour before now to one hour after, so the push arrives
		// inside it; at 23:30 it spans 22:30 to 00:30, across midnight.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.HOUR_OF_DAY, -1);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.HOUR_OF_DAY, 1);
		pickTime(times, R.id.txtViewStart, start);
		pickTime(times, R.id.txtViewEnd, end);
		times.findViewById(R.id.btnConfirm).performClick();
		// The end time is stored as HH:mm, for example "00:30".
		assertEquals(new SimpleDateFormat("HH:mm").format(end.getTime()), app.getPreferences().getString(IConstant.ENDTIME, ""));

		push(parcelPush("m-105", "630214578939", DEVICE));

		assertEquals(1, parcels("630214578939"));
		// The parcel is stored, but its notification is held back by the quiet hours.
		assertEquals(0, notifications().size());
	}

	@Test
	public void turningSmsIntakeOffInSettingsDisablesTheSmsReceiver() {
		ActivityController<SettingsAct> controller = Robolectric.buildActivity(SettingsAct.class).setup();
		click(controller.get(), "preference_sms");
		// The checks run after pause, so the receiver state and the SmsNoti setting are read once
		// the settings screen has paused.
		controller.pause();

		ComponentName receiver = new ComponentName(app, SmsReceiver.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
		assertFalse(CommonFunction.getPrefSetting(app).getBoolean(IConstant.SmsNoti, true));
	}

	@Test
	public void droppingTheAccountReachesTheServerAndClosesTheApp() throws Exception {
		CommonFunction.requestRegistrationIDToGCMServer(app);
		runGcm();
		assertTrue(UserSite.USERS.containsKey(PHONE));
		ActivityController<ParcelTraceActivity> main = mainScreen();
		shadowOf(main.get()).clickMenuItem(R.id.action_settings);
		SettingsAct settings = start(SettingsAct.class, shadowOf(main.get()).getNextStartedActivity());
		// The main screen is paused here so that resuming it later shows how it reacts to the
		// dropped account.
		main.pause();

		click(settings, "account_drop_preference");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Dropping the account gives its answer asynchronously: the loop waits up to 100 × 50 ms =
		// 5 s for a new dialog to replace the question, idling the looper each time.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == ask; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The neutral button closes the result dialog, which clears the phone number and finishes
		// the settings screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(UserSite.USERS.containsKey(PHONE));
		assertEquals("", CommonFunction.getPhoneNo(app));
		assertTrue(settings.isFinishing());
		// On resume the main screen finds the account gone and finishes.
		main.resume();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void theMailMenuOpensAMailToSupportWithTheDeviceId() {
		ActivityController<ParcelTraceActivity> main = mainScreen();
		shadowOf(main.get()).clickMenuItem(R.id.action_email);
		EmailSendAct email = start(EmailSendAct.class, shadowOf(main.get()).getNextStartedActivity());

		// The mail screen starts a SENDTO intent whose text holds the device id, and then finishes
		// itself.
		Intent mail = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("고객식별정보 : " + DEVICE));
		assertTrue(email.isFinishing());

		// on a phone with no mail app the screen closes all the same
		shadowOf(app).checkActivities(true);
		assertTrue(start(EmailSendAct.class, new Intent(app, EmailSendAct.class)).isFinishing());
	}

	@Test
	public void aNoticePageShowsItsAddressAndItsButtonClosesIt() {
		String url = app.getString(R.string.nscoupon_winner_url);
		// The extras ask for a page with no action bar and with a close button.
		NoticeActivity notice = start(NoticeActivity.class, new Intent(app, NoticeActivity.class).putExtra("url", url)
				.putExtra("actionbar", false).putExtra("button", true));

		assertEquals(url, shadowOf((WebView) notice.findViewById(R.id.mainWebkit)).getLastLoadedUrl());
		ArrayList<View> close = new ArrayList<View>();
		// The close button is found by its text, as it has no id that the test uses.
		notice.getWindow().getDecorView().findViewsWithText(close, app.getString(R.string.close), View.FIND_VIEWS_WITH_TEXT);
		close.get(0).performClick();
		assertTrue(notice.isFinishing());
	}

	@Test
	public void touchingTheVersionNoticeMarksItSeenAndOpensTheMainScreen() {
		// Clearing the NOTI preferences makes the version notice appear unseen, so the touch has
		// something to mark.
		app.getSharedPreferences("NOTI", 0).edit().clear().commit();
		NotiActivity noti = start(NotiActivity.class, null);
		// A single ACTION_DOWN at (0, 0) is enough to mark the notice as seen (NOTI_IDX stored),
		// start the main screen and finish this one.
		noti.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

		assertEquals(IConstant.NOTI_IDX, app.getSharedPreferences("NOTI", 0).getString("NOTI", ""));
		assertEquals(ParcelTraceActivity.class.getName(), shadowOf(noti).getNextStartedActivity().getComponent().getClassName());
		assertTrue(noti.isFinishing());
	}
}
