/*
 * Drives TrendsAve's screens under Robolectric the way a user reaches them. Each test starts from
 * the main screen built in setUp, taps through its tabs, grids and brand list, and opens each next
 * screen from the intent the last one started. The open helper checks that intent's target class,
 * builds the activity from it and keeps its controller, so tearDown can close every screen newest
 * first and reset the A/B flags some tests change. Server traffic is checked through
 * TrendApiSite's request log and likes, read with TrendsAveTest's static helpers, whose waitUntil
 * polls while moving the main looper's clock on.
 */
package com.melmero.trendsave;

import static com.melmero.trendsave.TrendsAveTest.collect;
import static com.melmero.trendsave.TrendsAveTest.idle;
import static com.melmero.trendsave.TrendsAveTest.sent;
import static com.melmero.trendsave.TrendsAveTest.texts;
import static com.melmero.trendsave.TrendsAveTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.bravitra.ramses8.life.parceltrace.standin.TrendApiSite;
import com.melmero.trendsave.ui.FragmentBrandsAveActivity;
import com.melmero.trendsave.ui.ParcelLegalNotice;
import com.melmero.trendsave.ui.TrendsAveItemPagerActivity;
import com.melmero.trendsave.ui.TrendsAveItemPagerActivityORG;
import com.melmero.trendsave.ui.TrendsAveMainActivity;
import com.melmero.trendsave.ui.TrendsAveNewsView;
import com.melmero.trendsave.ui.TrendsAveShoppingItemDetailActivity;
import com.melmero.trendsave.ui.TrendsAveShoppingItemPagerActivity;
import com.melmero.trendsave.ui.TrendsAveShoppingItemPagerActivityORG;
import com.melmero.trendsave.util.VerticalViewPager;
import com.mivanex.android.widget.StaggeredGridView.StaggeredGridView;

/** TrendsAve's item pagers, shop product pagers and brand page, opened as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class TrendsAvePagesTest {

	/** The products of the first brand (스윗샵), as its page and pagers show them. */
	static final String[] titles = { "린넨 셔츠", "플리츠 스커트", "캔버스 백", "린넨 쿠션", "향초" };
	/**
	 * The gd each product of titles is asked for by; index i of both arrays is the same product,
	 * as the swipe test checks them side by side.
	 */
	static final String[] gds = { "101", "103", "105", "107", "109" };
	TrendsAveManager manager;
	/**
	 * The LIKES entry a like of product 101 leaves: the phone number, a slash, then the gd.
	 */
	String like;
	TrendsAveMainActivity main;
	/**
	 * Controllers of the screens a test opened, in opening order: index 0 is the main screen and
	 * the last is the newest, which tests read back by position.
	 */
	final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start(); // before ParcelTrace starts, for the calls its onCreate makes
	}

	@Before
	public void setUp() throws Exception {
		// LOG and LIKES are static and outlive a test, so they are emptied first; otherwise sent()
		// and the like checks would see earlier tests' requests.
		TrendApiSite.LOG.clear();
		TrendApiSite.LIKES.clear();
		manager = ParcelTrace.trendsAveManager;
		like = TrendsAveManager.getPhoneNo() + "/101";
		// The main menu's part (ParcelTraceActivity.openTrendsAve): control and new-item counts, then TrendsAve.
		TrendsAveFunction.getTAControl();
		TrendsAveFunction.getTANewItemCount();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendsAveMainActivity.class);
		intent.putExtra("isTA", true);
		// setup() runs create, start and resume, so the main screen is showing before any tap.
		controllers.add(Robolectric.buildActivity(TrendsAveMainActivity.class, intent).setup());
		main = (TrendsAveMainActivity) controllers.get(0).get();
	}

	@After
	public void tearDown() {
		// Newest first, so each screen closes before the one that opened it; a screen a test
		// destroyed itself must be removed from the list beforehand.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			controllers.get(i).pause().stop().destroy();
		}
		// The A/B flags live on the shared manager, so they are reset here or later tests would
		// open the other pagers.
		manager.setTrendsAveABTest(false, false, false);
	}

	@Test
	public void gridItemOpensThePagerWithItsImagesTitlePriceAndDetail() throws Exception {
		Activity pager = openFromGrid(TrendsAveItemPagerActivityORG.class);
		// Exactly one pv request, for 101: opening the pager asked for the tapped item's detail
		// and nothing else.
		assertEquals("[101]", sent("pv", "gd").toString());
		assertImagesShown(pager, 2);
		assertEquals("린넨 셔츠", text(pager, R.id.product_title));
		assertEquals("[스윗샵]", texts((ViewGroup) pager.findViewById(R.id.trends_ave_header)).toString());
		// texts() lists only VISIBLE TextViews, so after this tap the description block gives
		// title, price and detail text.
		tap(pager, R.id.linear_info);
		assertEquals("[린넨 셔츠, ￦ 19,000, 린넨 셔츠 상세 설명]", texts((ViewGroup) pager.findViewById(R.id.product_descript)).toString());
	}

	@Test
	public void likeTogglesTheFavouriteAndReachesTheServer() throws Exception {
		Activity pager = openFromGrid(TrendsAveItemPagerActivityORG.class);
		tap(pager, R.id.linear_like);
		// The like reaches the server off the main thread, so LIKES is polled instead of checked
		// at once; the favourites database is checked only after.
		waitUntil(() -> TrendApiSite.LIKES.contains(like));
		assertTrue(TrendsAveManager.mFavoriteDBAdapter.fetchWhereFavoriteIdList("101"));
		// A second tap undoes the like in both LIKES and the favourites database.
		tap(pager, R.id.linear_like);
		waitUntil(() -> TrendApiSite.LIKES.isEmpty());
		assertFalse(TrendsAveManager.mFavoriteDBAdapter.fetchWhereFavoriteIdList("101"));
	}

	@Test
	public void likedItemOpensThePagerFromTheFavourites() throws Exception {
		tap(openFromGrid(TrendsAveItemPagerActivityORG.class), R.id.linear_like);
		tap(main, R.id.favorite);
		AdapterView<?> favourites = (AdapterView<?>) main.findViewById(R.id.favorite_list);
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		Activity pager = open(TrendsAveItemPagerActivityORG.class);
		// A pager opened from the favourites reports its view under pv2, not pv.
		assertEquals("[101]", sent("pv2", "gd").toString());
		assertImagesShown(pager, 2);
		assertEquals("린넨 셔츠", text(pager, R.id.product_title));
	}

	@Test
	public void lookMoreReportsAndOpensTheShopsPage() throws Exception {
		Activity pager = openFromGrid(TrendsAveItemPagerActivityORG.class);
		tap(pager, R.id.layoutLookMore);
		// A tap on layoutLookMore sends a cr request with wh 3; sent() keeps both lists in log
		// order, so that request's index in the wh list picks its gd.
		waitUntil(() -> sent("cr", "wh").contains("3"));
		assertEquals("101", sent("cr", "gd").get(sent("cr", "wh").indexOf("3")));
		Intent page = started();
		// The shop's item page opens as an ACTION_VIEW intent for its URL on the trend server
		// host.
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://trend-api.example/shop/20/item/101", page.getDataString());
	}

	@Test
	public void pagerSharesTheItemAndShowsTheLegalNotice() throws Exception {
		Activity pager = openFromGrid(TrendsAveItemPagerActivityORG.class);
		tap(pager, R.id.btn_trends_ave_title_action);
		assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("린넨 셔츠\nby 스윗샵\n￦ 19,000"));
		// The first tap on legal_notice_layout shows viewLegalNotice; a second one below hides it
		// again.
		tap(pager, R.id.legal_notice_layout);
		tap(pager, R.id.viewLegalNotice);
		Activity legal = open(ParcelLegalNotice.class);
		assertEquals("file:///android_asset/legal_notice.html",
				shadowOf((WebView) legal.findViewById(R.id.webview_legal)).getLastLoadedUrl());
		tap(pager, R.id.legal_notice_layout);
		assertFalse(pager.findViewById(R.id.viewLegalNotice).isShown());
	}

	@Test
	public void homeClosesThePagerAndTheBrandPageItWasOpenedFrom() throws Exception {
		Activity pager = openFromBrandPage(TrendsAveShoppingItemPagerActivityORG.class);
		// The brand page sits just before the pager in controllers, since openFromBrandPage opened
		// it first.
		ActivityController<?> brandPage = controllers.get(controllers.size() - 2);
		// Stopped as a screen behind another would be, so home's effect on it shows only when it
		// comes back.
		brandPage.pause().stop();
		tap(pager, R.id.btn_trends_ave_title_home);
		assertTrue(pager.isFinishing());
		// On coming back the brand page finishes itself, because home was tapped in a pager opened
		// from it.
		brandPage.restart().resume();
		assertTrue(brandPage.get().isFinishing());
		brandPage.destroy();
		// Already destroyed here, so it leaves the list and tearDown does not pause and stop it
		// again.
		controllers.remove(brandPage);
		// Home from a grid item's pager leaves the brand pages opened later alone.
		tap(openFromGrid(TrendsAveItemPagerActivityORG.class), R.id.btn_trends_ave_title_home);
		assertFalse(openBrandPage().isFinishing());
	}

	@Test
	public void shopPagerSwipesThroughTheShopsProductsFetchingEachDetail() throws Exception {
		Activity pager = openFromBrandPage(TrendsAveShoppingItemPagerActivityORG.class);
		// Each swipe moves to the next product; one more swipe after the fifth shows the first
		// again, as the check after the loop expects.
		for (int i = 0; i < titles.length; i++) {
			final String gd = gds[i];
			// A page counts as loaded once its pv request is logged and detail_cnt is shown;
			// detail_cnt reads 2 for every product.
			waitUntil(() -> sent("pv", "gd").contains(gd) && pager.findViewById(R.id.detail_cnt).isShown());
			assertEquals(titles[i], text(pager, R.id.product_title));
			assertEquals("2", text(pager, R.id.detail_cnt));
			// Each product reached is also reported through vr and cr requests carrying its gd.
			assertTrue(sent("vr", "gd").contains(gd) && sent("cr", "gd").contains(gd));
			swipe(pager.findViewById(R.id.pager));
		}
		assertEquals(titles[0], text(pager, R.id.product_title));
		waitUntil(() -> pager.findViewById(R.id.detail_cnt).isShown());
		// A tap on the product's image shows all its detail images.
		List<ImageView> images = new ArrayList<ImageView>();
		collect(pager.findViewById(R.id.pager), ImageView.class, images);
		images.get(0).performClick();
		idle();
		assertImagesShown(open(TrendsAveShoppingItemDetailActivity.class), 2);
	}

	@Test
	public void shopTabProductOpensTheShopPagerOnIt() throws Exception {
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) main.findViewById(R.id.indicator);
		((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
		StaggeredGridView grid = tabGrid(1);
		grid.performItemClick(grid.getChildAt(0), 1 + 1, 0); // below the shop's header
		Activity pager = open(TrendsAveShoppingItemPagerActivityORG.class);
		// Grid position 2 is one below the shop header, the shop's second product, so the pager
		// opens on titles[1] and asks for gds[1].
		assertEquals(titles[1], text(pager, R.id.product_title));
		waitUntil(() -> sent("pv", "gd").contains(gds[1]));
	}

	@Test
	public void brandPageShowsTheBrandsProductsAndItsNewsOpens() throws Exception {
		Activity brandPage = openBrandPage();
		AdapterView<?> grid = (AdapterView<?>) brandPage.findViewById(R.id.list);
		// The brand grid fills after its request returns, so it must hold more than one child
		// before it is read.
		waitUntil(() -> grid.getChildCount() > 1);
		// products() skips adapter entries that are not TrendsAveProduct, so only the five
		// products are compared.
		assertEquals(Arrays.asList(titles), products(grid));
		assertEquals("봄맞이 세일", text(brandPage, R.id.txt_news));
		// A tap on the news bar opens TrendsAveNewsView, titled with the brand's name and loading
		// the brand's news URL.
		tap(brandPage, R.id.stickyLayout);
		Activity news = open(TrendsAveNewsView.class);
		assertEquals("스윗샵", news.getTitle());
		List<WebView> webViews = new ArrayList<WebView>();
		collect(news.getWindow().getDecorView(), WebView.class, webViews);
		assertEquals("http://trend-api.example/news/20", shadowOf(webViews.get(0)).getLastLoadedUrl());
		// The profile image starts an intent for the shop's own page.
		tap(brandPage, R.id.img_shop_profile);
		assertEquals("http://trend-api.example/shop/20", started().getDataString());
	}

	@Test
	public void brandWithoutNewsHasNoNewsBar() throws Exception {
		// Row 1 is the second brand, which has no news, so stickyLayout stays hidden.
		Activity brandPage = openBrandPage(1);
		assertEquals("[데님 자켓, 니트 가디건, 머그컵 세트, 원목 트레이, 스니커즈]", products((AdapterView<?>) brandPage.findViewById(R.id.list)).toString());
		assertFalse(brandPage.findViewById(R.id.stickyLayout).isShown());
	}

	@Test
	public void abTestTargetsGetTheOtherItemPager() throws Exception {
		// With these flags a grid tap opens TrendsAveItemPagerActivity instead of the ORG pager
		// the other grid tests expect.
		manager.setTrendsAveABTest(false, true, true);
		Activity pager = openFromGrid(TrendsAveItemPagerActivity.class);
		assertImagesShown(pager, 2);
		// In this pager the description opens from product_title_layout and the like is on
		// btn_detail_layout, as the checks after each tap show.
		tap(pager, R.id.product_title_layout);
		assertEquals("[린넨 셔츠, ￦ 19,000, 린넨 셔츠 상세 설명]", texts((ViewGroup) pager.findViewById(R.id.product_descript)).toString());
		tap(pager, R.id.btn_detail_layout);
		waitUntil(() -> TrendApiSite.LIKES.contains(like));
		tap(pager, R.id.layoutLookMore);
		assertEquals("http://trend-api.example/shop/20/item/101", started().getDataString());
		waitUntil(() -> sent("cr", "wh").contains("3"));
	}

	@Test
	public void newTrendsAveOpensTheOtherShopPager() throws Exception {
		// With only the first flag set, the brand page opens TrendsAveShoppingItemPagerActivity.
		manager.setTrendsAveABTest(true, false, false);
		Activity pager = openFromBrandPage(TrendsAveShoppingItemPagerActivity.class);
		for (int i = 0; i < titles.length; i++) {
			final String gd = gds[i];
			waitUntil(() -> sent("pv", "gd").contains(gd));
			assertEquals(titles[i], text(pager, R.id.product_title));
			// verticaldotPanel holds two dots for each product, one per detail image.
			assertEquals(2, ((ViewGroup) pager.findViewById(R.id.verticaldotPanel)).getChildCount());
			if (i == 0) {
				// Its detail images stand one above the other: a swipe up shows the next, a tap the image alone.
				assertImagesShown(pager, 2);
				List<VerticalViewPager> details = new ArrayList<VerticalViewPager>();
				collect(pager.findViewById(R.id.pager), VerticalViewPager.class, details);
				// The pager holds two VerticalViewPagers; the one getGlobalVisibleRect reports as
				// on screen is the current product's.
				VerticalViewPager shown = details.get(0).getGlobalVisibleRect(new Rect()) ? details.get(0) : details.get(1);
				// An upward drag of two thirds of its height moves it to the second image.
				swipe(shown, 0, -shown.getHeight() * 2 / 3);
				assertEquals(1, shown.getCurrentItem());
				ImageView dot = (ImageView) ((ViewGroup) pager.findViewById(R.id.verticaldotPanel)).getChildAt(1);
				// The second dot now shows the selected drawable.
				assertEquals(R.drawable.item_indicator_select, shadowOf(dot.getDrawable()).getCreatedFromResId());
				((View) shown.findViewById(R.id.image).getParent().getParent()).performClick();
				// A tap on the image's grandparent hides the header, leaving the image alone.
				assertFalse(pager.findViewById(R.id.trends_ave_header).isShown());
			}
			swipe(pager.findViewById(R.id.pager));
		}
	}

	@Test
	public void likeAndShareWaitForTheDetailAndTheScreenMayCloseBeforeIt() throws Exception {
		manager.setTrendsAveABTest(true, false, false);
		final AdapterView<?> grid = (AdapterView<?>) openBrandPage().findViewById(R.id.list);
		waitUntil(() -> grid.getChildCount() > 1);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		// Only create() runs, so like and share are tapped before any detail is in; this
		// controller is not in controllers, so tearDown leaves it alone.
		ActivityController<TrendsAveShoppingItemPagerActivity> controller = Robolectric.buildActivity(
				TrendsAveShoppingItemPagerActivity.class, started()).create();
		Activity pager = controller.get();
		pager.findViewById(R.id.btn_detail_layout).performClick();
		pager.findViewById(R.id.btn_trends_ave_title_action).performClick();
		// Share started nothing and like stored nothing, as neither had a detail to act on.
		assertEquals(null, shadowOf(pager).getNextStartedActivity());
		assertFalse(TrendsAveManager.mFavoriteDBAdapter.fetchWhereFavoriteIdList(gds[1]));
		// Destroyed before idle() delivers the detail, so that late result meets a destroyed
		// screen.
		controller.destroy();
		idle();
	}

	@Test
	public void aDetailThatFailedToLoadLeavesLikeShareAndTheImageTapAlone() throws Exception {
		// The first two pv requests fail; asked counts every pv request, failed or not.
		final AtomicInteger asked = TrendsAveTest.failNext("pv", 2);
		Activity pager = openFromBrandPage(TrendsAveShoppingItemPagerActivityORG.class);
		waitUntil(() -> asked.get() >= 2);
		// The sleep lets the failed responses get back to the app's threads before idle() runs the
		// work they post.
		Thread.sleep(300);
		idle();
		// like and share do nothing without the detail
		pager.findViewById(R.id.linear_like).performClick();
		pager.findViewById(R.id.btn_trends_ave_title_action).performClick();
		// nor does the image, once the user has left the screen and come back
		controllers.get(controllers.size() - 1).pause().resume();
		List<ImageView> images = new ArrayList<ImageView>();
		collect(pager.findViewById(R.id.pager), ImageView.class, images);
		images.get(0).performClick();
		idle();
		// Read from the application, where starts from any of its screens are recorded.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(TrendsAveManager.mFavoriteDBAdapter.fetchWhereFavoriteIdList(gds[1]));
	}

	/**
	 * Opens the trends tab, taps its first product and opens the screen that tap started, which
	 * must be expected.
	 */
	Activity openFromGrid(Class<? extends Activity> expected) throws Exception {
		tap(main, R.id.trends);
		StaggeredGridView grid = tabGrid(0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return open(expected);
	}

	/** The grid of the given tab page, once its products are in. */
	StaggeredGridView tabGrid(final int page) throws Exception {
		final List<StaggeredGridView> grids = new ArrayList<StaggeredGridView>();
		waitUntil(() -> {
			grids.clear();
			collect(main.getWindow().getDecorView(), StaggeredGridView.class, grids);
			// The list is rebuilt on each poll; the chosen page's adapter must hold more than two
			// entries before it is handed back.
			return grids.size() == 2 && grids.get(page).getAdapter().getCount() > 2;
		});
		return grids.get(page);
	}

	Activity openBrandPage() throws Exception {
		return openBrandPage(0);
	}

	/**
	 * row is the position in the brand list; openBrandPage() uses 0, the first brand.
	 */
	Activity openBrandPage(int row) throws Exception {
		tap(main, R.id.brands);
		ListView brands = (ListView) main.findViewById(android.R.id.list);
		brands.performItemClick(brands.getChildAt(row), row, 0);
		return open(FragmentBrandsAveActivity.class);
	}

	Activity openFromBrandPage(Class<? extends Activity> expected) throws Exception {
		final AdapterView<?> grid = (AdapterView<?>) openBrandPage().findViewById(R.id.list);
		waitUntil(() -> grid.getChildCount() > 1);
		// Position 1 is the first entry after the grid's position 0; the swipe test shows
		// titles[0] first from it.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		return open(expected);
	}

	/**
	 * Consumes the newest started intent, asserts it targets expected, then builds and resumes
	 * that activity from it, keeping the controller for tearDown.
	 */
	Activity open(Class<? extends Activity> expected) throws Exception {
		Intent intent = started();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(expected, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	static Intent started() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// peek does not consume, so the intent is still there for the line below, which takes it;
		// each started intent is read once.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	static List<String> products(AdapterView<?> grid) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i) instanceof TrendsAveProduct) {
				titles.add(((TrendsAveProduct) grid.getAdapter().getItem(i)).getTitle());
			}
		}
		return titles;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A tap on a view the user can see. */
	static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Fails the test when the view or an ancestor is hidden, so no tap reaches a view the user
		// could not; idle() then runs the work the click posted.
		assertTrue(view.isShown());
		view.performClick();
		idle();
	}

	/** A finger's quick swipe from right to left. */
	static void swipe(View view) {
		// dx is minus two thirds of the width: a 300 px view gives dx -200, from x 250 to x 50.
		swipe(view, -view.getWidth() * 2 / 3, 0);
	}

	/** A finger's quick swipe by (dx, dy) from the middle of the view. */
	static void swipe(View view, int dx, int dy) {
		// The start is shifted by half the move so the gesture is centred: dy -200 on a 400 px
		// view runs y from 300 to 100.
		float x = view.getWidth() / 2f - dx / 2f, y = view.getHeight() / 2f - dy / 2f;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten MOVE events 10 ms apart and UP at 110 ms make the whole move in about a tenth of a
		// second.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pages settle
	}

	/**
	 * Waits until at least count ImageViews with id image hold a drawable anywhere in the window,
	 * as image loads fill them in later.
	 */
	static void assertImagesShown(final Activity activity, final int count) throws Exception {
		waitUntil(() -> {
			List<ImageView> images = new ArrayList<ImageView>();
			collect(activity.getWindow().getDecorView(), ImageView.class, images);
			int shown = 0;
			for (ImageView image : images) {
				shown += image.getId() == R.id.image && image.getDrawable() != null ? 1 : 0;
			}
			return shown >= count;
		});
	}
}
