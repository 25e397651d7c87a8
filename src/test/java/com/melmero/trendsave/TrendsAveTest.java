/*
 * Opens TrendsAve's main screen under Robolectric as the main menu does and checks what it shows
 * against the data StandInServer serves. setUp clears TrendApiSite's LOG and LIKES, calls
 * AppCoreTest.agreedApp, selects the TrendsAve menu item on ParcelTraceActivity and builds
 * TrendsAveMainActivity from the intent that started. The tests cover the tabs, paged grid
 * loading, brands, favourites, report requests and parcelling. The static helpers for waiting,
 * collecting views, gathering texts, reading the request log, failing server calls and holding
 * AsyncTasks are also used by TrendsAvePagesTest.
 */
package com.melmero.trendsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.bravitra.ramses8.life.parceltrace.AppCoreTest;
import com.bravitra.ramses8.life.parceltrace.ui.ParcelTraceActivity;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.bravitra.ramses8.life.parceltrace.standin.TrendApiSite;
import com.melmero.trendsave.ui.TrendsAveItemPagerActivityORG;
import com.melmero.trendsave.ui.TrendsAveMainActivity;
import com.mivanex.android.widget.StaggeredGridView.StaggeredGridView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/** TrendsAve opened as the main menu opens it, filled from the trend server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrendsAveTest {

	/**
	 * The screen setUp opened; one test replaces it with a screen rebuilt with no tabs.
	 */
	TrendsAveMainActivity activity;

	@BeforeClass
	public static void server() throws Exception {
		// Started before any test; failNext starts it again after setting its own handler.
		StandInServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TrendApiSite.LOG.clear();
		TrendApiSite.LIKES.clear();
		// TrendsAve as the main screen's menu opens it.
		AppCoreTest.agreedApp();
		final ParcelTraceActivity main = Robolectric.buildActivity(ParcelTraceActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_trendsave));
		// The started intent is polled for, as waitUntil also runs the main looper between checks.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		activity = Robolectric.buildActivity(TrendsAveMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void opensWithTheTabsTheControlNames() {
		assertTrue(TrendsAveManager.isTrendsAve());
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) activity.findViewById(R.id.indicator);
		assertEquals(View.VISIBLE, strip.getVisibility());
		// Three tab titles, read from the strip's first child, as the control data names them.
		assertEquals("[ 패션 N,  스윗샵 N,  소식 ]", texts((ViewGroup) strip.getChildAt(0)).toString());
		// the brands, trends and favourites tabs stand in the tab host, which selects them by tag
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TabFavorite");
		assertTrue(activity.findViewById(R.id.favorite).isSelected());
	}

	@Test
	public void withNoTabsAtAllItOpensTheOneFashionGrid() throws Exception {
		// Both the tab list and its stored string are emptied before the rebuild, so the new
		// screen finds no tabs.
		TrendsAveManager.setTabItems(new ArrayList<TrendsAveTabItem>());
		TrendsAveManager.setTabString("[]");
		activity = Robolectric.buildActivity(TrendsAveMainActivity.class,
				new Intent(activity, TrendsAveMainActivity.class).putExtra("isTA", true)).setup().get();

		// With no tabs the strip is GONE and exactly one grid is built; more than one adapter
		// entry means it loaded.
		assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());
		final List<StaggeredGridView> grids = new ArrayList<StaggeredGridView>();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				grids.clear();
				collect(activity.getWindow().getDecorView(), StaggeredGridView.class, grids);
				return grids.size() == 1 && grids.get(0).getAdapter().getCount() > 1;
			}
		});
	}

	@Test
	public void trendGridLoadsPageByPageUntilTheLast() throws Exception {
		StaggeredGridView grid = trendGrid();
		// The first gl request asks with md 0.
		assertEquals("[0]", sent("gl", "md").subList(0, 1).toString());
		// the next page's ask fails, and so does its second try: a later scroll asks again
		failNext("gl", 2);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The user scrolls down the grid until its end.
				long time = System.currentTimeMillis();
				grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 300, 0));
				// MOVE events climb from y 280 to 20 in steps of 20, an upward drag within 300 ms
				// from the DOWN at 300 to the UP at 0.
				for (int y = 280; y > 0; y -= 20) {
					grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 300 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
				}
				grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 50, 0, 0));
				// No footer left is taken as the last page being in, which ends the polling.
				return grid.getFooterViewsCount() == 0;
			}
		});
		// md steps by 4, so pages at 0, 4 and 8 give 4 + 4 + 2 entries; the failed asks never
		// reach TrendApiSite, so LOG holds only these three.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("[0, 4, 8]", sent("gl", "md").toString());
		assertEquals("스니커즈", ((TrendsAveProduct) grid.getAdapter().getItem(9)).getTitle());
	}

	@Test
	public void shopTabShowsTheShopsHeaderAndProducts() throws Exception {
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) activity.findViewById(R.id.indicator);
		((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
		final StaggeredGridView grid = grids().get(1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getFooterViewsCount() == 0;
			}
		});
		// The adapter count includes the one header, the shop's, on top of its five products.
		assertEquals(1, grid.getHeaderViewsCount());
		assertEquals(1 + 5, grid.getAdapter().getCount());
		// The tab asks for the shop's data with a bd request whose vid is 20.
		assertTrue(sent("bd", "vid").contains("20"));
		List<String> titles = texts(grid);
		// Only the first brand's products appear; the second brand's are absent.
		assertTrue(titles.contains("린넨 셔츠") && !titles.contains("데님 자켓"));
	}

	@Test
	public void webTabLoadsItsPage() throws Exception {
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) activity.findViewById(R.id.indicator);
		((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
		// idle() lets the third tab build and load its page.
		idle();
		List<View> webViews = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), WebView.class, webViews);
		assertEquals("http://trend-api.example/news/20", shadowOf((WebView) webViews.get(0)).getLastLoadedUrl());
	}

	@Test
	public void brandsTabListsTheBrands() throws Exception {
		// its first ask fails; the one it makes again on resuming is shown
		failNext("sl", 1);
		activity.findViewById(R.id.brands).performClick();
		idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Two brands, each row giving its name and a two-line description.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("[스윗샵, 여성 의류\n봄 신상, 블루마트, 생활 잡화\n무료 배송]", texts(list).toString());
	}

	@Test
	public void aBrandTappedJustBeforeLeavingTheTabOpensNothing() throws Exception {
		activity.findViewById(R.id.brands).performClick();
		idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// AsyncTasks started from here on are held, so the row tap's background work waits until
		// after the tab change.
		List<Runnable> held = holdAsyncTasks();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The tab changes before the held tasks run, as a user leaving the tab would.
		activity.findViewById(R.id.favorite).performClick();
		// The override is cleared before the held tasks run, so tasks they start are not held too.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable task : held) {
			task.run();
		}
		idle();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aFavouriteStoredWithoutColourShowsItsTitleAndEmptyEventDescription() throws Exception {
		TrendsAveManager.mFavoriteDBAdapter.insertItem(new TrendsAveProduct("2", "", "999", "http://images.parcel.example/999.png",
				"봄 세일|", "", "300X300", "20", null, "", "스윗샵"));
		// isEvent is set only while the tab opens and reset in finally, so other tests see it
		// false even if the tap fails.
		TrendsAveManager.isEvent = true;
		try {
			activity.findViewById(R.id.favorite).performClick();
			idle();
		} finally {
			TrendsAveManager.isEvent = false;
		}
		// The part of the description before the bar is shown as its own text.
		assertTrue(texts((ViewGroup) activity.findViewById(R.id.favorite_list)).contains("봄 세일"));
	}

	@Test
	public void itemsTabsAndNewCountsComeBackWholeFromABundle() throws Exception {
		StaggeredGridView grid = trendGrid();
		TrendsAveProduct product = (TrendsAveProduct) grid.getAdapter().getItem(0);
		List<TrendsAveItemDetail> details = new ArrayList<TrendsAveItemDetail>();
		details.add(new TrendsAveItemDetail("20", "2", "", "린넨 셔츠", "19000", "상세", "", "스윗샵", "101", "20", ""));
		// One detail is attached so the round trip also covers the parcelables nested in the
		// product.
		product.setItemDetails(details);
		Bundle bundle = new Bundle();
		bundle.putParcelable("product", product);
		bundle.putParcelable("tab", TrendsAveManager.getTabItems().get(0));
		bundle.putParcelable("count", TrendsAveManager.getItemCounts().get(0));
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(bundle);
		// The position is reset to 0 so readBundle reads from the start of what was written.
		parcel.setDataPosition(0);
		// The class loader lets the Bundle find the app's Parcelable classes.
		Bundle back = parcel.readBundle(getClass().getClassLoader());

		TrendsAveProduct copy = back.getParcelable("product");
		Object detail = copy.getItemDetails().get(0);
		assertEquals("린넨 셔츠", ((TrendsAveItemDetail) detail).getTitle());
		assertEquals(product.getApt(), copy.getApt());
		assertEquals(TrendsAveManager.getTabItems().get(0).getTt(), ((TrendsAveTabItem) back.getParcelable("tab")).getTt());
		assertEquals(TrendsAveManager.getItemCounts().get(0).getCt(), ((TrendsAveNewItem) back.getParcelable("count")).getCt());
	}

	/**
	 * The trend server fails the next given number of calls to one of its methods, as in a short outage: what
	 * counts the calls to that method.
	 */
	static AtomicInteger failNext(final String method, final int times) throws Exception {
		// A fresh TrendApiSite answers every request the failures let through.
		final TrendApiSite site = new TrendApiSite();
		final AtomicInteger failed = new AtomicInteger();
		StandInServer.site("trend-api.example", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// && skips getAndIncrement for other paths, so failed counts only this method's
				// requests; with times 2 the third one goes through.
				if (exchange.getRequestURI().getPath().startsWith("/v2.1/" + method) && failed.getAndIncrement() < times) {
					throw new IOException("outage");
				}
				site.handle(exchange);
			}
		});
		StandInServer.start();
		return failed;
	}

	@Test
	public void likedItemIsInTheFavouritesAndOnTheServer() throws Exception {
		StaggeredGridView grid = trendGrid();
		// Liked straight through TrendsAveFunction, not by a tap.
		TrendsAveFunction.FavoriteItem((TrendsAveProduct) grid.getAdapter().getItem(0));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TrendApiSite.LIKES.contains(TrendsAveManager.getPhoneNo() + "/101");
			}
		});
		activity.findViewById(R.id.favorite).performClick();
		idle();
		View favourites = activity.findViewById(R.id.favorite_list);
		assertEquals("[린넨 셔츠]", texts((ViewGroup) favourites).toString());
	}

	@Test
	public void viewsAndClicksReachTheReportLog() throws Exception {
		final StaggeredGridView grid = grids().get(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return sent("vr", "gd").contains("101");
			}
		});
		// The grid's shown products are reported with wh 1.
		assertTrue(sent("vr", "wh").contains("1"));
		// The tap reports cr and starts the pager, whose intent carries the product under
		// TRENDSAVE_DETAIL.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return sent("cr", "gd").contains("101");
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return started != null;
			}
		});
		Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TrendsAveItemPagerActivityORG.class.getName(), pager.getComponent().getClassName());
		assertNotNull(pager.getParcelableExtra(TrendsAveFunction.Extra.TRENDSAVE_DETAIL));
	}

	/** The trends tab's grid, once its first page is in. */
	StaggeredGridView trendGrid() throws Exception {
		final StaggeredGridView grid = grids().get(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > 1;
			}
		});
		return grid;
	}

	/** Holds the AsyncTasks started from now on, unrun, in the list given back. */
	public static List<Runnable> holdAsyncTasks() {
		final List<Runnable> held = new ArrayList<Runnable>();
		// Until overrideExecutor(null), each task lands here unrun, for the caller to run later.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable task) {
				held.add(task);
			}
		});
		return held;
	}

	/**
	 * The list is rebuilt on each poll until the window holds exactly two StaggeredGridViews, one
	 * per tab page.
	 */
	List<StaggeredGridView> grids() throws Exception {
		final List<StaggeredGridView> grids = new ArrayList<StaggeredGridView>();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				grids.clear();
				collect(activity.getWindow().getDecorView(), StaggeredGridView.class, grids);
				return grids.size() == 2;
			}
		});
		return grids;
	}

	@SuppressWarnings("unchecked")
	static <T> void collect(View view, Class<T> type, List<? super T> found) {
		// Depth first in child order; a match is not searched inside, so views of the same type
		// nested in it are left out.
		if (type.isInstance(view)) {
			found.add((T) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Only a TextView's own visibility is checked: a hidden ViewGroup is still searched,
			// and its VISIBLE TextViews are listed.
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
				texts.add(((TextView) child).getText().toString());
			} else if (child instanceof ViewGroup) {
				texts.addAll(texts((ViewGroup) child));
			}
		}
		return texts;
	}

	/** The given field of each request sent to the trend server's path, in order. */
	static List<String> sent(String path, String field) throws Exception {
		List<String> values = new ArrayList<String>();
		// A copy is read, as server threads may add to LOG meanwhile; each entry is path then JSON
		// body, and optString gives an empty string for a missing field.
		for (String[] request : new ArrayList<String[]>(TrendApiSite.LOG)) {
			if (request[0].equals(path)) {
				values.add(new org.json.JSONObject(request[1]).optString(field));
			}
		}
		return values;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Up to 600 polls 50 ms apart, about 30 s; the last check is asserted, so a timeout fails
		// the test instead of hanging.
		for (int i = 0; i < 600 && !condition.call(); i++) {
			Thread.sleep(50);
			// As much time passes on the app's clock, for the delayed work of its threads (Picasso's batches).
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.call());
	}
}
