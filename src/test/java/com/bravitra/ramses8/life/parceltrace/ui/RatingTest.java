/*
 * Drives the delivery-rating screens under Robolectric, with the server that StandInServer starts
 * receiving the uploads. The first test posts a reminder notification and opens PraiseActivity
 * from its intent. The second reaches NiceDeliverActivity from a tracking view, and the last
 * checks the coupon popups on the main list. The static helpers chain together: next builds
 * whichever screen the previous one started, search fills in and runs AddressSearchActivity, and
 * pick hands that screen's result back to the screen that asked for it. A sent rating is confirmed
 * by scanning ServiceSite.RATINGS, because the upload is not finished when the screen returns.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.AppCoreTest;
import com.bravitra.ramses8.life.parceltrace.IConstant;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.receiver.PraiseAlarmReceiver;
import com.bravitra.ramses8.life.parceltrace.standin.ServiceSite;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

/** Rating a delivery: the reminder's notification, the rating screens, the address search and the coupon popups. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

	/**
	 * Built afresh before each test; the assertions read its praise database and preferences.
	 */
	ParcelTrace app;

	@BeforeClass
	public static void server() throws Exception {
		// Started once before any test in the class runs, so the server is up for every request
		// the screens make.
		StandInServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// The phone number is stored before any screen opens because the first test expects the
		// sent rating to carry it as usrtel.
		app = AppCoreTest.agreedApp();
		app.getPreferences().edit().putString(IConstant.PHONE_NO, "01012345678").commit();
	}

	/**
	 * The alarms the app has scheduled for PraiseAlarmReceiver; an empty list means the reminder
	 * has ended.
	 */
	List<ScheduledAlarm> praiseAlarms() {
		return AppCoreTest.alarms(app, PraiseAlarmReceiver.class);
	}

	/** The screen that the given one started, built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call yields
		// the next start in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if a different screen was started, before anything is built from the
		// intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the new screen's views can be found straight
		// away.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the query, taps the search button and shows the answer. */
	static void search(AddressSearchActivity search, String query) {
		TextView edit = (TextView) search.findViewById(R.id.edtAddress);
		edit.setText(query);
		// the search's worker runs at once; a finger moves on the list before its answer is handed on
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		((ViewGroup) edit.getParent()).getChildAt(1).performClick();
		View list = search.findViewById(R.id.searchList);
		// The three events share down time 0 and drag from y 10 to y 40, a 30-pixel move, at event
		// times 0, 10 and 20 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 40, 0));
		// Runs whatever the search posted to the main looper, which is how its answer reaches the
		// list; without this the row counts would be read too early.
		ShadowLooper.idleMainLooper();
	}

	/** Picks a row of the list and hands the screen's result back to the one that asked for it. */
	static void pick(Activity rating, AddressSearchActivity search, int list, int row) {
		// The item click goes through the list's listener, which is expected to finish the search
		// with a result.
		shadowOf((ListView) search.findViewById(list)).performItemClick(row);
		assertTrue(search.isFinishing());
		Intent asked = search.getIntent();
		// receiveResult matches the search's own intent against the request that the rating screen
		// started, then delivers the result code and data to that screen's onActivityResult.
		shadowOf(rating).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theRemindersNotificationOpensTheRatingThatSendsItStoresTheAddressAndEndsTheReminder() throws Exception {
		// The parcel is inserted and marked complete in the praise table before the reminder is
		// armed with the same id, carrier, shop and invoice.
		int id = 7;
		long complete = System.currentTimeMillis();
		app.praiseDBAdapter.insertItem(id, "04", "01", "630214578895");
		app.praiseDBAdapter.updateParcelComplete(id, "04", "01", "630214578895", true, "2026-12-12");
		// The two times passed are one day apart, 86400000 ms being 24 hours, ending at the
		// completion time.
		app.setOnPraiseAlarm(id, "04", "01", "630214578895", "겨울 코트", "GM-2026-0001", complete - 86400000L, complete,
				"서울 강남구 XX로 1**");

		// Sending the alarm's PendingIntent by hand fires the receiver without waiting for the
		// alarm time; idling lets the posted notification appear.
		praiseAlarms().get(0).operation.send();
		ShadowLooper.idleMainLooper();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Exactly one notification is expected, so a second one from the same alarm would fail
		// here.
		assertEquals(1, posted.size());
		// getSavedIntent returns the intent inside the notification's content PendingIntent; it is
		// kept so that the rating screen can be opened a second time below.
		Intent opened = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		PraiseActivity praise = Robolectric.buildActivity(PraiseActivity.class, opened).setup().get();
		// The top line is the item name, two spaces, then the coupon heading string.
		assertEquals("겨울 코트  " + app.getString(R.string.nscoupon_top), text(praise, R.id.topTextView));
		// The stored masked address is shown with its X and * characters dropped.
		assertEquals("서울 강남구 로 1", text(praise, R.id.editText1));

		praise.findViewById(R.id.btnAddrSearch).performClick();
		AddressSearchActivity search = next(praise, AddressSearchActivity.class);
		// With no stored address yet, the past-address section is hidden.
		assertEquals(View.GONE, search.findViewById(R.id.layout_pastList).getVisibility());
		search(search, "강남구 테헤란로");
		// The search is expected to give a single match, which row 0 then picks.
		assertEquals(1, ((ListView) search.findViewById(R.id.searchList)).getAdapter().getCount());
		pick(praise, search, R.id.searchList, 0);
		assertEquals("서울특별시 강남구 테헤란로 152 (역삼동)", text(praise, R.id.editText1));

		((RatingBar) praise.findViewById(R.id.ratingBar1)).setRating(4);
		// Four stars set the label under the bar.
		assertEquals("좋음", text(praise, R.id.statusStarTextView));
		((TextView) praise.findViewById(R.id.editText2)).setText("친절해요");
		// button2 submits the rating.
		praise.findViewById(R.id.button2).performClick();

		// The completion alert is already showing while the upload is still under way, hence the
		// polling below.
		assertEquals(app.getString(R.string.complete_alert_body),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Polls up to 100 times at 50 ms, about five seconds, for an upload whose invoice and
		// review match; if none arrives, rating stays null and the next line throws.
		Map<String, String> rating = null;
		for (int i = 0; i < 100 && rating == null; i++) {
			Thread.sleep(50);
			// Each pass scans the whole list, so a later match replaces an earlier one.
			for (Map<String, String> sent : ServiceSite.RATINGS) {
				if ("630214578895".equals(sent.get("invoice")) && "친절해요".equals(sent.get("review")))
					rating = sent;
			}
		}
		assertEquals("4", rating.get("rating"));
		// The upload's address field is not the text shown on screen.
		assertEquals("1001", rating.get("address"));
		assertEquals("GM-2026-0001", rating.get("orderno"));
		assertEquals("01012345678", rating.get("usrtel"));
		// After the rating the parcel no longer counts as pending in the praise table, and its
		// reminder alarm has been removed.
		assertFalse(app.praiseDBAdapter.isPraise(id, "04", "630214578895", "01"));
		assertTrue(praiseAlarms().isEmpty());

		// the next search lists the stored address, and picking it gives it back
		praise = Robolectric.buildActivity(PraiseActivity.class, opened).setup().get();
		praise.findViewById(R.id.btnAddrSearch).performClick();
		search = next(praise, AddressSearchActivity.class);
		// Now that an address is stored, the past-address section shows and its first row is the
		// address picked above.
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_pastList).getVisibility());
		pick(praise, search, R.id.pastList, 0);
		assertEquals("서울특별시 강남구 테헤란로 152 (역삼동)", text(praise, R.id.editText1));
	}

	@Test
	public void theTrackingViewsRatingRefusesNoStarsOrNoPickedAddressAndCanEndWithoutRating() throws Exception {
		// This class's JUnit runner does not run the other class's @Before, so its setUp is called
		// by hand before its helpers are used.
		TrackingViewActivityTest tracking = new TrackingViewActivityTest();
		tracking.setUp();
		// The delivered parcel is listed without a shop, which is why the praise checks below pass
		// an empty shop.
		TrackingViewActivity view = tracking.open(tracking.list("코트", TrackingViewActivityTest.DELIVERED));
		// The praise image starts NiceDeliverActivity.
		view.findViewById(R.id.imgPraise).performClick();
		NiceDeliverActivity rating = next(view, NiceDeliverActivity.class);
		assertEquals("겨울 코트  " + app.getString(R.string.nice_deliver_top), text(rating, R.id.topTextView));
		// The upload count before any tap; it must be unchanged at the end.
		int sent = ServiceSite.RATINGS.size();

		// Submitting with no stars and no address is refused with the alert.
		rating.findViewById(R.id.button2).performClick();
		assertEquals(app.getString(R.string.nice_deliver_alert_body),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(5);
		((TextView) rating.findViewById(R.id.editText1)).setText("서울특별시 중구 세종대로 110");
		// Five stars with typed-in text are refused too, because the address was not picked from a
		// search.
		rating.findViewById(R.id.button2).performClick();
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.nice_deliver_alert_body), shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming the refusal leaves the rating screen open.
		assertFalse(rating.isFinishing());
		// a picked address without stars is refused too
		rating.findViewById(R.id.btnAddrSearch).performClick();
		AddressSearchActivity search = next(rating, AddressSearchActivity.class);
		search(search, "세종대로");
		pick(rating, search, R.id.searchList, 0);
		((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(0);
		// The stars are cleared after the pick, so only the missing rating remains.
		rating.findViewById(R.id.button2).performClick();
		assertEquals(app.getString(R.string.nice_deliver_alert_body),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Gives any upload 300 ms to arrive before checking that the count has not moved.
		Thread.sleep(300);
		assertEquals(sent, ServiceSite.RATINGS.size());
		// The parcel is still pending after all three refusals.
		assertTrue(app.praiseDBAdapter.isPraise(view.getnIndex(), TrackingViewActivityTest.CJ, TrackingViewActivityTest.DELIVERED, ""));

		// "rate nothing" ends the parcel's rating
		((ViewGroup) rating.findViewById(R.id.button1).getParent().getParent()).getChildAt(6).performClick();
		// The tap above finds its target by position, as the seventh child of button1's
		// grandparent, so reordering that layout moves the tap; afterwards the screen finishes and
		// the parcel is no longer pending.
		assertTrue(rating.isFinishing());
		assertFalse(app.praiseDBAdapter.isPraise(view.getnIndex(), TrackingViewActivityTest.CJ, TrackingViewActivityTest.DELIVERED, ""));
	}

	@Test
	public void aSearchWithNoMatchSaysSo() throws Exception {
		// The search is opened on its own with an address extra rather than started from a rating
		// screen.
		AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class,
				new Intent(app, AddressSearchActivity.class).putExtra("address", "없는동 1")).setup().get();
		search(search, "없는동 1");

		// A search without a usable match starts PushNotiPopup, which shows its message in an
		// alert and stays open.
		PushNotiPopup popup = next(search, PushNotiPopup.class);
		assertEquals("검색결과가 없거나 너무 많습니다.\n다시 검색해주세요",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(popup.isFinishing());
	}

	/** The coupon popups that the given screen showed. */
	static List<AlertDialog> popups(int checkBox) {
		// A dialog counts as a popup when it contains the given checkbox id, which tells the
		// nice-delivery popup from the coupon popup among every dialog shown since the last
		// ShadowDialog.reset.
		List<AlertDialog> popups = new ArrayList<AlertDialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(checkBox) != null)
				popups.add((AlertDialog) dialog);
		}
		return popups;
	}

	/** Registers a parcel and opens it from the main screen, where it is the newest. */
	TrackingViewActivity open(TrackingViewActivityTest tracking, String company, String shop, String invoice) throws Exception {
		// Inserted with the current time so it is the newest and sits in the list's first row, the
		// one tracking.open taps.
		LocalDBAdapter.insertItem("코트", company, shop, invoice, "", "", "", app, "SMS", CommonFunction.getCurrentDateTime());
		// The main screen is built after the insert, so its list already holds the new parcel.
		return tracking.open(Robolectric.buildActivity(ParcelTraceActivity.class).setup().get());
	}

	@Test
	public void theCouponPopupShowsOncePerParcelUntilDeclinedAndLeadsToItsInfoPage() throws Exception {
		TrackingViewActivityTest tracking = new TrackingViewActivityTest();
		tracking.setUp();
		// The first opening of a delivered parcel without a shop shows one nice-delivery popup.
		open(tracking, TrackingViewActivityTest.CJ, "", TrackingViewActivityTest.DELIVERED);
		assertEquals(1, popups(R.id.chk_nice_deliver_popup_donot_show).size());
		// The reset clears the shown dialogs, so the count below only sees what the second opening
		// shows.
		ShadowDialog.reset();
		// Opening the same parcel again shows no popup: once per parcel.
		tracking.open(Robolectric.buildActivity(ParcelTraceActivity.class).setup().get());
		assertTrue(popups(R.id.chk_nice_deliver_popup_donot_show).isEmpty());

		// a partner shop's parcel gets the coupon popup, which leads to the coupon's page and can be declined
		TrackingViewActivity view = open(tracking, "06", "01", "20135792471");
		// A parcel with carrier 06 and shop 01 shows the coupon popup instead.
		AlertDialog popup = popups(R.id.chk_praise_popup_donot_show).get(0);
		((CheckBox) popup.findViewById(R.id.chk_praise_popup_donot_show)).setChecked(true);
		// The don't-show box is ticked before the neutral button, which starts PraiseDescript.
		popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		PraiseDescript info = next(view, PraiseDescript.class);
		// The info page's image opens NoticeActivity, whose web view loads the coupon news address
		// from resources.
		info.findViewById(R.id.imageView1).performClick();
		NoticeActivity notice = next(info, NoticeActivity.class);
		assertEquals(app.getString(R.string.nscoupon_news_url),
				shadowOf((WebView) notice.findViewById(R.id.mainWebkit)).getLastLoadedUrl());
		ShadowDialog.reset();
		// Another shop-01 parcel, with carrier 23, then shows no coupon popup because the box was
		// ticked.
		open(tracking, "23", "01", "20135792462");
		assertTrue(popups(R.id.chk_praise_popup_donot_show).isEmpty());
	}
}
