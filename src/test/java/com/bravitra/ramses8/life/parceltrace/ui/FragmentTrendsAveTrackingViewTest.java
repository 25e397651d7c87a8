package com.bravitra.ramses8.life.parceltrace.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.AppCoreTest;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.bravitra.ramses8.life.parceltrace.standin.TrendApiSite;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveTest;

/** A parcel from a shop the catalogue marks for TrendsAve, opened from the main list: its card over TrendsAve. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTrendsAveTrackingViewTest {

	/** GS SHOP, marked for TrendsAve in the resolver's shops and the catalogue. */
	static final String TA_SHOP = "10";

	ParcelTrace app;

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() throws Exception {
		app = AppCoreTest.agreedApp();
		// The log outlives each test, so it is cleared here and counts start at zero.
		TrendApiSite.LOG.clear();
		// as in a new process: impressions that an earlier test's images counted after its tabs closed are gone
		TrendsAveManager.clearImpressionCnt();
	}

	/**
	 * Each round sleeps 50 ms of real time for background threads, then moves the paused main
	 * looper 100 ms ahead so delayed posts run.
	 */
	static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** TA-open reports sent to the trend server (its click report with wh 9). */
	static int taOpenReports() throws Exception {
		int count = 0;
		// This iterates a copy, so requests logged meanwhile don't change the list under the loop.
		for (String[] request : new ArrayList<String[]>(TrendApiSite.LOG)) {
			// request[0] is the path and request[1] the JSON body.
			if (request[0].equals("tcr") && new JSONObject(request[1]).optString("wh").equals("9")) {
				count++;
			}
		}
		return count;
	}

	/** Registers a parcel of the TrendsAve shop and taps it in the main list: what that starts. */
	Intent tapTrendsAveParcel(ParcelTraceActivity main) throws Exception {
		LocalDBAdapter.insertItem("택배", TrackingViewActivityTest.CJ, TA_SHOP, TrackingViewActivityTest.DELIVERED, "", "", "",
				app, "SMS", CommonFunction.getCurrentDateTime());
		// This reloads the list so the new parcel is row 0.
		ParcelTraceActivity.DB_Select();
		shadowOf((ListView) main.findViewById(R.id.lvParcel)).performItemClick(0);
		Intent intent = null;
		// This waits up to 600 rounds, at least 30 s of real sleep, for the tap's lookup to start
		// the screen.
		for (int i = 0; i < 600 && intent == null; i++) {
			idle(1);
			intent = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(FragmentTrendsAveTrackingView.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aTrendsAveParcelShowsItsCardOverTheTabsWhichItOpensAndCloses() throws Exception {
		ParcelTraceActivity main = Robolectric.buildActivity(ParcelTraceActivity.class).setup().get();
		Intent intent = tapTrendsAveParcel(main);
		FragmentTrendsAveTrackingView view = Robolectric.buildActivity(FragmentTrendsAveTrackingView.class, intent).setup().get();
		View list = view.findViewById(R.id.tracking_list_layout);
		// The card list shows only once the carrier's answer has come.
		for (int i = 0; i < 600 && list.getVisibility() != View.VISIBLE; i++) {
			idle(1);
		}

		// the card: the carrier's result, its events revealed once fetched
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("GS SHOP", view.getActionBar().getTitle().toString());
		assertEquals("정보냄", TrackingViewActivityTest.text(view, R.id.txtViewSenderName));
		assertEquals("경비실", TrackingViewActivityTest.text(view, R.id.txtViewRecipient));
		ListView events = (ListView) view.findViewById(R.id.parcelTrackingList);
		assertEquals(1 + 3, events.getAdapter().getCount());
		assertEquals(View.GONE, view.findViewById(R.id.layout_tracking_error).getVisibility());

		// the memo prompt renames the parcel in the main list
		TrackingViewActivityTest.press(DialogInterface.BUTTON_POSITIVE);
		View row = ((ListView) main.findViewById(R.id.lvParcel)).getAdapter().getView(0, null, null);
		assertEquals("겨울 코트", ((TextView) row.findViewById(R.id.tvProduct)).getText().toString());

		// to TrendsAve: the card gives way to the tabs, reported once however often it opens
		View card = view.findViewById(R.id.tracking_layout);
		// It is opened twice: first closed by its button, then by back. The open report must still
		// count once.
		for (int open = 0; open < 2; open++) {
			view.findViewById(R.id.goTA).performClick();
			idle(20);
			assertEquals(View.GONE, card.getVisibility());
			assertEquals(View.VISIBLE, view.findViewById(R.id.taClose).getVisibility());
			assertEquals(View.VISIBLE, view.findViewById(R.id.indicator).getVisibility());
			// closed by its button, then by the back key
			if (open == 0) {
				view.findViewById(R.id.taClose).performClick();
			} else {
				view.onBackPressed();
			}
			assertEquals(View.VISIBLE, card.getVisibility());
			assertEquals(View.INVISIBLE, view.findViewById(R.id.taClose).getVisibility());
		}
		// Time is given for a late second report to arrive before the count.
		idle(10);
		assertEquals(1, taOpenReports());

		// the menu opens the carrier's page, as in the tracking view
		TrackingViewActivityTest.trackingMenu(view).performIdentifierAction(10, 0);
		TrackingViewActivityTest.assertWebPage(view, TrackingViewActivityTest.DELIVERED);
	}

	@Test
	public void aLookupThatAPauseStoppedRunsOnResumeAndARebuiltCardLooksUpOnce() throws Exception {
		Intent intent = tapTrendsAveParcel(Robolectric.buildActivity(ParcelTraceActivity.class).setup().get());
		// Lookups held here have not run when the screen pauses and resumes below.
		List<Runnable> held = TrendsAveTest.holdAsyncTasks();
		ActivityController<FragmentTrendsAveTrackingView> controller = Robolectric.buildActivity(
				FragmentTrendsAveTrackingView.class, intent).setup();
		// the user leaves while the carrier is asked, and comes back
		controller.pause().resume();
		// The executor override is dropped before the held tasks run, on plain threads.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable task : held) {
			new Thread(task).start();
		}
		FragmentTrendsAveTrackingView view = controller.get();
		for (int i = 0; i < 600 && !"정보냄".equals(TrackingViewActivityTest.text(view, R.id.txtViewSenderName)); i++) {
			idle(1);
		}
		assertEquals("정보냄", TrackingViewActivityTest.text(view, R.id.txtViewSenderName));

		// turned, the card is built again and asks the carrier once
		ShadowToast.reset();
		controller.recreate();
		// The toast count follows the rebuilt card's lookups, and one is expected.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
