/*
 * Tests the main screen's flows: the first run through agreement, phone entry and code check;
 * cancelling; entering and deleting parcels by hand; list refreshes; and the screens it starts
 * before its list. The "agree" preference moves the user along, 0 to agreement, 1 to phone entry
 * and 2 to the list, and several tests set it directly to start part-way. Screens are built with
 * Robolectric, and the intent each one starts is fed into the next. The asynchronous steps are
 * waited for by polling and draining the main looper.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.AppCoreTest;
import com.bravitra.ramses8.life.parceltrace.AppStart;
import com.bravitra.ramses8.life.parceltrace.IConstant;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.standin.AuthSite;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.bravitra.ramses8.life.parceltrace.standin.TrendApiSite;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.melmero.trendsave.TrendsAveFunction;

@RunWith(RobolectricTestRunner.class)
public class ParcelTraceActivityTest {

	private ParcelTrace app;
	/**
	 * The default preferences file where the agreement step "agree" is kept.
	 */
	private SharedPreferences prefs;

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() throws Exception {
		app = AppCoreTest.app();
		// Grants install permissions before any screen is built.
		AppStart.grantInstallPermissions(app);
		prefs = app.getSharedPreferences("com.bravitra.ramses8.life.parceltrace_preferences", 0);
	}

	/**
	 * intent may be null for a screen started with no extras.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Fails unless the next started activity is the expected class, and returns its intent so the
	 * next screen can be built from it.
	 */
	private static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private ParcelTraceActivity agreedMainScreen() throws Exception {
		// Puts the app in the agreed state before the main screen is built.
		AppCoreTest.agreedApp();
		return start(ParcelTraceActivity.class, null);
	}

	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.lvParcel);
	}

	private static String row(ListView list, int position, int id) {
		// Passing no convertView makes the adapter inflate a new row.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * company is a position in the dialog's spinner, not a carrier code.
	 */
	private static void addByHand(Activity main, int company, String invoice, String name) {
		main.findViewById(R.id.btnAdd).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.spCompany)).setSelection(company);
		((EditText) dialog.findViewById(R.id.etInvoice)).setText(invoice);
		((EditText) dialog.findViewById(R.id.etParcelName)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the looper so the insert and the list refresh finish before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the screen's request has been answered and handled. */
	private static void waitUntilFinishing(Activity screen) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 s, until the server's answer makes the screen
		// finish.
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(screen.isFinishing());
	}

	@Test
	public void firstRunGoesFromAgreementThroughPhoneAndCodeToTheEmptyList() throws Exception {
		ParcelTraceActivity launcher = start(ParcelTraceActivity.class, null);
		// With agree still 0, the main screen finishes and starts the agreement.
		assertTrue(launcher.isFinishing());
		ServiceAgreeActivity agreement = start(ServiceAgreeActivity.class, next(launcher, ServiceAgreeActivity.class));
		((TextView) agreement.findViewById(R.id.cbAgree1)).performClick();
		((TextView) agreement.findViewById(R.id.cbAgree2)).performClick();
		// Checking both boxes moves agree to 1.
		assertEquals(1, prefs.getInt("agree", 0));

		ParcelTraceActivity main = start(ParcelTraceActivity.class, next(agreement, ParcelTraceActivity.class));
		// The phone screen is started for a result, which main later receives.
		Intent phoneIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		DialogPhoneActivity phone = start(DialogPhoneActivity.class, phoneIntent);
		((EditText) phone.findViewById(R.id.etPhonenum)).setText("01055556666");
		phone.findViewById(R.id.btnPhoneConform).performClick();
		// the tap returns at once; the screen goes on when the server's answer arrives
		assertFalse(phone.isFinishing());
		waitUntilFinishing(phone);
		// The code the server issued for this number; the phone screen returns it in the "num"
		// extra.
		String code = AuthSite.CODES.get("01055556666");
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		assertEquals(code, shadowOf(phone).getResultIntent().getStringExtra("num"));

		// Passing the phone result back makes main start certification with the code filled in.
		shadowOf(main).receiveResult(phoneIntent, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
		DialogCerificationActivity certification = start(DialogCerificationActivity.class,
				next(main, DialogCerificationActivity.class));
		EditText codeField = (EditText) certification.findViewById(R.id.etCertification);
		assertEquals(code, codeField.getText().toString());

		// Picks a code that cannot equal the issued one: "111111" if the code is "000000",
		// otherwise "000000".
		codeField.setText(code.equals("000000") ? "111111" : "000000");
		certification.findViewById(R.id.btnCertification).performClick();
		assertEquals("잘못된 인증번호입니다.\n다시 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(certification.isFinishing());
		// A wrong code shows a toast and leaves agree at 1.
		assertEquals(1, prefs.getInt("agree", 0));

		codeField.setText(code);
		certification.findViewById(R.id.btnCertification).performClick();
		assertFalse(certification.isFinishing());
		waitUntilFinishing(certification);
		// Only the server's confirmation moves agree to 2.
		assertEquals(2, prefs.getInt("agree", 0));
		assertFalse(main.isFinishing());
		assertEquals(0, list(main).getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmpty).getVisibility());

		// TrendsAve, built at start without a number, likes under the one just confirmed
		TrendsAveFunction.sendTALike(true, "101");
		// Polls up to 100 × 50 ms, as the like is sent on another thread.
		for (int i = 0; i < 100 && !TrendApiSite.LIKES.contains("01055556666/101"); i++) {
			Thread.sleep(50);
		}
		assertTrue(TrendApiSite.LIKES.contains("01055556666/101"));
	}

	@Test
	public void backOnThePhoneScreenClosesTheApp() {
		// agree 1 makes main start phone entry.
		prefs.edit().putInt("agree", 1).commit();
		ParcelTraceActivity main = start(ParcelTraceActivity.class, null);
		Intent phoneIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		DialogPhoneActivity phone = start(DialogPhoneActivity.class, phoneIntent);
		phone.onBackPressed();
		// Back resets agree to 0, so the next start begins at agreement again.
		assertEquals(0, prefs.getInt("agree", -1));
		shadowOf(main).receiveResult(phoneIntent, Activity.RESULT_CANCELED, null);
		// The cancelled result makes main finish, which closes the app.
		assertTrue(main.isFinishing());
	}

	@Test
	public void parcelsEnteredByHandAreListedNewestFirstAndCanBeDeleted() throws Exception {
		ParcelTraceActivity main = agreedMainScreen();
		addByHand(main, 2, "111122223333", "운동화");
		addByHand(main, 0, "222233334444", "책");

		ListView list = list(main);
		assertEquals(2, list.getCount());
		// The parcel added last is at row 0.
		assertEquals("책", row(list, 0, R.id.tvProduct));
		assertEquals("222233334444", row(list, 0, R.id.tvNumber));
		assertEquals("CJ대한통운", row(list, 1, R.id.tvCorporation));

		// Checking a row starts the list's multi-choice action mode.
		list.setItemChecked(0, true);
		// The mode and its callback are private ListView fields, read by reflection so the delete
		// item can be sent to the callback directly.
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		ActionMode.Callback callback = ReflectionHelpers.getField(list, "mMultiChoiceModeCallback");
		callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_delete));

		assertEquals(1, list.getCount());
		assertEquals("운동화", row(list, 0, R.id.tvProduct));
		// The delete also removes the row from the database.
		assertEquals(1, LocalDBAdapter.select().getCount());
	}

	@Test
	public void aSecondMainScreenLeavesTheFirstOneItsOwnRows() throws Exception {
		ParcelTraceActivity first = agreedMainScreen();
		addByHand(first, 0, "222233334444", "책");
		// Written straight to the database, so the first screen is not refreshed.
		LocalDBAdapter.insertItem("운동화", "04", "", "111122223333", "", "", "", app, "SMS등록", CommonFunction.getCurrentDateTime());
		ParcelTraceActivity second = start(ParcelTraceActivity.class, null);

		// The second screen loads both rows when it is created, newest first.
		assertEquals(2, list(second).getCount());
		assertEquals("운동화", row(list(second), 0, R.id.tvProduct));
		// The first screen keeps its own list of one row, untouched by the second screen's load.
		assertEquals(1, list(first).getCount());
		assertEquals("책", row(list(first), 0, R.id.tvProduct));
	}

	@Test
	public void aNoticeVersionNotSeenYetIsShownFirst() {
		prefs.edit().putInt("agree", 2).commit();
		ParcelTraceActivity main = start(ParcelTraceActivity.class, null);
		// agree 2 with no notice version stored sends the user to NotiActivity first.
		assertTrue(main.isFinishing());
		next(main, NotiActivity.class);
	}

	@Test
	public void theListRefreshesWhenAParcelArrivesInTheBackground() throws Exception {
		ParcelTraceActivity main = agreedMainScreen();
		assertEquals(0, list(main).getCount());

		LocalDBAdapter.insertItem("", "04", "", "333344445555", "", "", "", app, "SMS등록", CommonFunction.getCurrentDateTime());
		// Message 0 on the app's handler is what refreshes an open main screen.
		ParcelTrace.handler.sendEmptyMessage(0);
		ShadowLooper.idleMainLooper();

		assertEquals(1, list(main).getCount());
		assertEquals("333344445555", row(list(main), 0, R.id.tvNumber));
	}

	@Test
	public void openingAParcelClearsItsNewMarkAndAStoredNoticeShowsOnce() throws Exception {
		// A stored push notice is shown once, in PushNotiPopup, when the main screen starts.
		app.getPreferences().edit().putString(IConstant.PUSH_POPUP_NOTICE, "배송 안내").commit();
		AppCoreTest.agreedApp();
		ActivityController<ParcelTraceActivity> controller = Robolectric.buildActivity(ParcelTraceActivity.class).setup();
		ParcelTraceActivity main = controller.get();
		assertEquals("배송 안내", next(main, PushNotiPopup.class).getStringExtra("message"));
		LocalDBAdapter.insertItem("", "04", "", "444455556666", "", "", "", app, "SMS등록", CommonFunction.getCurrentDateTime());
		// Reloads the list from the database so the new row shows.
		ParcelTraceActivity.DB_Select();
		ListView list = list(main);
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivNew).getVisibility());

		shadowOf(list).performItemClick(0);
		next(main, TrackingViewActivity.class);
		// Pause and resume reload the rows, which shows that the new mark was cleared when the
		// parcel was opened.
		controller.pause().resume();
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivNew).getVisibility());
		// The notice does not open again on resume.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
