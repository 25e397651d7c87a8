/*
 * Tests the information screens opened from the main menu: the carrier list, the shop list, the
 * service clause, the service info and the legal notice. Each test selects a menu item on a main
 * screen built after agreement. It then builds whichever activity that item started and reads its
 * rows or text. Where a row's button asks for confirmation, the test answers yes and checks the
 * dial or view intent that follows.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.AppCoreTest;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerCentreTest {

	/**
	 * A fresh main screen for each test; every menu item is selected on it.
	 */
	private ParcelTraceActivity main;

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ParcelTrace app = AppCoreTest.agreedApp();
		// Sets the SIM state to ready before the main screen is built.
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		main = Robolectric.buildActivity(ParcelTraceActivity.class).setup().get();
	}

	/** The screen the main menu's item opens. */
	private Activity fromMenu(int item) throws Exception {
		// Calls onOptionsItemSelected directly with a fake item that carries the id.
		main.onOptionsItemSelected(new RoboMenuItem(item));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Builds the started activity from the class named in the intent, so one helper serves
		// every menu item.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	private static View row(ListView list, int position) {
		// Passing no convertView makes the adapter inflate a new row every time.
		View row = list.getAdapter().getView(position, null, list);
		// Measures the new row with zero, unspecified specs so its children are sized before they
		// are read or clicked.
		row.measure(0, 0);
		return row;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void answerYes() {
		// Clicks the positive button of the latest dialog, then drains the main looper so the
		// click's work runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void carrierListShowsTheCatalogueAndItsCallButtonDialsTheCarrier() throws Exception {
		Activity carriers = fromMenu(R.id.action_parcel_company);
		ListView list = (ListView) carriers.findViewById(android.R.id.list);
		// Only a lower bound, so the catalogue can grow.
		assertTrue(list.getCount() > 20);
		// Row 3 is expected to be this carrier; reordering the catalogue breaks the test.
		View cj = row(list, 3);
		assertEquals("CJ대한통운", text(cj, R.id.companyName));

		// The call button only opens a confirmation dialog titled with the carrier name; dialing
		// starts after yes.
		cj.findViewById(R.id.btnCompanyTel).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("CJ대한통운", shadowOf(call).getTitle().toString());
		answerYes();
		Intent dial = shadowOf(carriers).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number comes from the catalogue row.
		assertEquals("tel:1588-1255", dial.getDataString());
	}

	@Test
	public void shopListShowsItsSectionsAndOpensAShopsHomepage() throws Exception {
		Activity shops = fromMenu(R.id.action_shop_company);
		ListView list = (ListView) shops.findViewById(android.R.id.list);
		// 30 rows, section headers included.
		assertEquals(30, list.getCount());
		assertEquals("오픈마켓", text(row(list, 0), R.id.header));
		assertEquals("홈쇼핑", text(row(list, 10), R.id.header));
		// Header rows are disabled so they cannot be tapped; the first shop row is enabled.
		assertTrue(!list.getAdapter().isEnabled(0) && list.getAdapter().isEnabled(1));

		View gmarket = row(list, 1);
		assertEquals("G마켓", text(gmarket, R.id.companyName));
		// The homepage link also asks for confirmation before it opens.
		gmarket.findViewById(R.id.companyHomepage).performClick();
		answerYes();
		Intent homepage = shadowOf(shops).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, homepage.getAction());
		assertEquals("http://mobile.gmarket.co.kr/", homepage.getDataString());
	}

	@Test
	public void clauseInfoAndLegalNoticeOpenFromTheMenuWithTheirText() throws Exception {
		Activity clause = fromMenu(R.id.action_service_clause);
		// Compares all TextView text under the content view, so the layout around the text can
		// change.
		assertTrue(texts(clause.findViewById(android.R.id.content)).contains(clause.getString(R.string.service_clause_text)));
		Activity info = fromMenu(R.id.action_service_info);
		assertTrue(texts(info.findViewById(android.R.id.content)).contains(info.getString(R.string.service_info_text)));
		Activity legal = fromMenu(R.id.action_legal_notice);
		WebView page = (WebView) legal.findViewById(R.id.webview_legal);
		// The legal notice is an asset page loaded into a WebView.
		assertEquals("file:///android_asset/legal_notice.html", shadowOf(page).getLastLoadedUrl());
		// The \A delimiter makes the Scanner return the whole stream as one token.
		assertTrue(new java.util.Scanner(legal.getAssets().open("legal_notice.html"), "UTF-8").useDelimiter("\\A").next()
				.contains("법적 고지"));
	}

	/**
	 * Walks depth-first and joins the text of every TextView, subclasses included, with no
	 * separator; other views add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
