/*
 * Exercises the tracking view under Robolectric with the server that StandInServer runs. Each test
 * registers a parcel through LocalDBAdapter, builds the main list, taps its first row and builds
 * the TrackingViewActivity that the tap started. It then waits until the view's progress indicator
 * is gone. dialog and press act on the latest AlertDialog and then drain the main looper, so
 * whatever the button posts or starts can be checked next. The tests cover the shown tracking, the
 * stored copy used on reopening, the error layout, the carrier's web page, and the call dialogs
 * offered from the menu.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.bravitra.ramses8.life.parceltrace.AppCoreTest;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.standin.CarrierSites;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.bravitra.ramses8.life.parceltrace.util.CommonDialog;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

/** Opening a parcel from the list: its tracking view, the carrier's web page, and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class TrackingViewActivityTest {

	/** CJ대한통운 and, at its stand-in site, a delivered shipment with three events. */
	static final String CJ = "04", DELIVERED = "630214578895", UNKNOWN = "630200000000";

	/**
	 * Built afresh before each test; its database adapters are what the storage assertions read.
	 */
	ParcelTrace app;

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class, so it is running before the first parcel is opened.
		StandInServer.start();
	}

	@Before
	public void setUp() throws Exception {
		app = AppCoreTest.agreedApp();
	}

	/** The main screen with one parcel registered as an SMS registers it. */
	ParcelTraceActivity list(String name, String invoice) {
		// A parcel with no shop.
		return list(name, "", invoice);
	}

	ParcelTraceActivity list(String name, String shop, String invoice) {
		// Every parcel here uses carrier CJ, the source "SMS" and the current time as its
		// registration time.
		LocalDBAdapter.insertItem(name, CJ, shop, invoice, "", "", "", app, "SMS", CommonFunction.getCurrentDateTime());
		// Built after the insert, so the list holds the new row from the start.
		return Robolectric.buildActivity(ParcelTraceActivity.class).setup().get();
	}

	/** Taps the list's first parcel and shows the tracking view that it opens, once its fetch is shown. */
	TrackingViewActivity open(ParcelTraceActivity main) throws InterruptedException {
		ListView parcels = (ListView) main.findViewById(R.id.lvParcel);
		// The item click makes the main screen start the tracking view; its intent is taken from
		// the shadow and built.
		shadowOf(parcels).performItemClick(0);
		TrackingViewActivity view = (TrackingViewActivity) Robolectric
				.buildActivity(TrackingViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Each round sleeps 50 ms of real time for the background fetch and then advances the
		// looper by 100 ms, for at most 100 rounds, about five seconds of wall time; if the
		// progress view is still visible after that, the view is returned as it stands.
		for (int i = 0; i < 100 && view.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return view;
	}

	/** The state that the list shows for its first parcel. */
	static String state(ParcelTraceActivity main) {
		// Row 0 is rendered fresh from the adapter rather than read from a visible child, so it
		// reflects the adapter's current data.
		View row = ((ListView) main.findViewById(R.id.lvParcel)).getAdapter().getView(0, null, null);
		return ((TextView) row.findViewById(R.id.tvState)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		// The cast expects the latest dialog to be an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		// Draining the main looper after the click lets a following dialog or started screen be
		// seen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openingAParcelShowsStoresItsTrackingAndTheListShowsTheNewStatus() throws Exception {
		// Before the parcel is opened, the list shows the state that a newly registered parcel
		// starts with.
		ParcelTraceActivity main = list("택배", DELIVERED);
		assertEquals("배송중", state(main));
		TrackingViewActivity view = open(main);

		assertEquals("정보냄", text(view, R.id.txtViewSenderName));
		assertEquals("한받음", text(view, R.id.txtViewReceiverName));
		assertEquals("겨울 코트", text(view, R.id.txtViewItem));
		ListView events = (ListView) view.findViewById(R.id.parcelTrackingList);
		// The adapter holds one row more than the three events.
		assertEquals(1 + 3, events.getAdapter().getCount());
		// Row 1 holds the newest event, the delivery.
		View newest = events.getAdapter().getView(1, null, events);
		assertTrue(((TextView) newest.findViewById(R.id.txtViewTrackingMsgTxt)).getText().toString().endsWith("[역삼대리점] 배달완료"));
		assertEquals(View.GONE, view.findViewById(R.id.layout_tracking_error).getVisibility());
		// The fetched result is stored by index, carrier and invoice, which the reopen test relies
		// on to skip the network.
		int idx = view.getnIndex();
		assertFalse(app.trackingDbAdapter.fetchTrackingJsonString(idx, CJ, DELIVERED).isEmpty());

		// the memo prompt offers the item as the parcel's name; yes renames it in the list
		assertEquals(String.format(view.getString(R.string.enter_item_to_memo), "겨울 코트"),
				shadowOf(dialog()).getMessage().toString());
		// Yes renames the parcel in the database, and the list's row then shows the new name and
		// the delivered state.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("겨울 코트", LocalDBAdapter.fetchTrackingName(idx));
		View row = ((ListView) main.findViewById(R.id.lvParcel)).getAdapter().getView(0, null, null);
		assertEquals("겨울 코트", ((TextView) row.findViewById(R.id.tvProduct)).getText().toString());
		assertEquals("배송완료", state(main));

		// an event's row opens its detail with the branch's number
		shadowOf(events).performItemClick(3);
		// Row 3, the last event, opens a detail dialog that shows the branch's telephone number.
		assertEquals("02-555-0101", ((TextView) dialog().findViewById(R.id.txtViewDetailTel)).getText().toString());
	}

	@Test
	public void aParcelFromAShopWithPurchaseInfoShowsItsOrder() throws Exception {
		// With shop 01 the title becomes the shop's name, and the order number and the recipient
		// row appear.
		TrackingViewActivity view = open(list("코트", "01", DELIVERED));

		assertEquals("G마켓", view.getActionBar().getTitle().toString());
		assertEquals("GM-2026-0001", text(view, R.id.txtViewOrderNo));
		assertEquals(View.VISIBLE, view.findViewById(R.id.layoutRecipient).getVisibility());
		assertEquals("경비실", text(view, R.id.txtViewRecipient));
	}

	@Test
	public void reopeningADeliveredParcelShowsTheStoredResultWithoutAskingTheCarrier() throws Exception {
		// Opening once stores the delivered result; a new main screen is then built for the second
		// opening.
		ParcelTraceActivity main = list("코트", DELIVERED);
		open(main);
		main = Robolectric.buildActivity(ParcelTraceActivity.class).setup().get();
		final AtomicInteger asked = new AtomicInteger();
		// The carrier's site is replaced by a handler that counts requests and answers 500, so any
		// request would be counted and would fail.
		StandInServer.site("www.doortodoor.co.kr", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				asked.incrementAndGet();
				StandInServer.respond(exchange, 500, "text/plain", "down");
			}
		});
		try {
			TrackingViewActivity view = open(main);

			// No request reached the carrier, yet the header and events are shown from the stored
			// copy.
			assertEquals(0, asked.get());
			assertEquals("정보냄", text(view, R.id.txtViewSenderName));
			assertEquals(1 + 3, ((ListView) view.findViewById(R.id.parcelTrackingList)).getAdapter().getCount());
			assertEquals(View.GONE, view.findViewById(R.id.layout_tracking_error).getVisibility());
		} finally {
			// Restores the normal carrier handlers even when an assertion fails, since the server
			// outlives this test.
			CarrierSites.register();
		}
	}

	@Test
	public void anInvoiceTheCarrierDoesNotKnowShowsTheErrorWhoseTapOpensTheCarriersPage() throws Exception {
		// The carrier does not know this invoice, so the fetch ends with the error layout visible.
		TrackingViewActivity view = open(list("모르는 택배", UNKNOWN));

		assertEquals(View.VISIBLE, view.findViewById(R.id.layout_tracking_error).getVisibility());
		view.findViewById(R.id.trackingErrorImage).performClick();
		// Tapping the error image first asks whether to open the carrier's page.
		assertEquals(view.getString(R.string.show_webview_direct), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);

		assertWebPage(view, UNKNOWN);
	}

	/** The web page that the activity started, loaded on the carrier's page for the invoice. */
	static WebViewActivity assertWebPage(Activity from, String invoice) {
		// Takes the next started intent, so it has to be called right after the action that opens
		// the page.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.mainWebkit)).getLastLoadedUrl();
		// CJ's page is always opened over https
		assertEquals(CommonFunction.makeWebURL(CJ, invoice).replace("http://", "https://"), url);
		// The host and the invoice are also checked directly, so the test does not rest on
		// makeWebURL alone.
		assertTrue(url, url.startsWith("https://www.doortodoor.co.kr/") && url.contains(invoice));
		return web;
	}

	/** The submenu of the tracking menu's provider, as the action bar opens it. */
	static Menu trackingMenu(Activity activity) {
		// The menu is filled through onCreatePanelMenu, as the framework fills it, and then the
		// provider item's action is performed so that its submenu is populated.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem more = menu.findItem(R.id.pick_action_provider);
		menu.performItemAction(more, 0);
		return more.getSubMenu();
	}

	@Test
	public void theMenuOpensTheCarriersPageAndOffersItsNumber() throws Exception {
		TrackingViewActivity view = open(list("코트", DELIVERED));
		// A ready SIM lets the call step go on to dial.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);

		// Item 10 of the submenu is expected to open the carrier's web page.
		trackingMenu(view).performIdentifierAction(10, 0);
		WebViewActivity web = assertWebPage(view, DELIVERED);

		// the web page has the same menu
		trackingMenu(web).performIdentifierAction(15, 0);
		// Item 15 of the same menu asks before calling.
		assertEquals(web.getString(R.string.company_call_dialog), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming starts a dial intent with the carrier's number, so nothing is placed without
		// the user's tap.
		Intent dial = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:1588-1255", dial.getDataString());
	}

	@Test
	public void callingWithoutASimSaysSoAndChunilOffersItsBranches() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With no SIM, confirming shows the error dialog and starts nothing.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		CommonDialog.callParcelCompany(activity, CJ);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.company_call_error), shadowOf(dialog()).getMessage().toString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Carrier 17 offers a list of branches from R.array.chunilList instead of a single number.
		CommonDialog.callParcelCompany(activity, "17");
		press(DialogInterface.BUTTON_POSITIVE);
		String[] branches = activity.getResources().getStringArray(R.array.chunilList);
		assertEquals(branches.length, dialog().getListView().getAdapter().getCount());
		// Picking the third branch dials that branch's number.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("tel:053-353-8911", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void theWebPageDialsTelLinksAndShowsTheErrorPageWhenTheLoadFails() throws Exception {
		// The screen is built without an intent, so what it loads has to come from the newInstance
		// call just before.
		WebViewActivity.newInstance(CJ, "", DELIVERED);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebView browser = (WebView) web.findViewById(R.id.mainWebkit);
		assertNotNull(shadowOf(browser).getWebViewClient());

		// A tel link is handled by the client, which returns true and starts a dial intent rather
		// than loading the page.
		assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "tel:1588-1255"));
		assertEquals("tel:1588-1255", shadowOf(web).getNextStartedActivity().getDataString());

		// Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; the client answers it by loading the
		// local error page from the assets.
		shadowOf(browser).getWebViewClient().onReceivedError(browser, -2, "host lookup", "https://www.doortodoor.co.kr/");
		assertEquals("file:///android_asset/errorPage.html", shadowOf(browser).getLastLoadedUrl());
	}
}
