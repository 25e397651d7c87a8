/*
 * Full-screen screen that pages through a shop list's products, one FragmentItemDetail per page,
 * showing the current product's title, price, like state, image dots and a slide-up description.
 * The shop list and start index arrive as intent extras. The pager adapter builds one fragment per
 * index and records it in tdFragmentMap, and each fragment hands its loaded detail back through
 * setTrendsAveItemDetail into tdMap. The main-thread handler keeps re-posting messages until the
 * detail for the shown page is in tdMap, and makeProductDetailView then binds it to the header,
 * like icon, look-more link and dot panel. Page views, likes, shares and store visits are reported
 * through TrendsAveFunction and TrendsAveManager.
 */
package com.melmero.trendsave.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.ui.TrendsAveHeader;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveItemDetail;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.TrendsAveShopList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;

/**
 * Each FragmentItemDetail is created with this activity in getItem, and reports dot selection,
 * taps on its view and loaded details back through these three callback interfaces.
 */
public class TrendsAveShoppingItemPagerActivity extends FragmentActivity
		implements FragmentItemDetail.SelectDetailDot, FragmentItemDetail.ChangeDetailItemView,
		FragmentItemDetail.SetTrendsAveItemDetail {
	/**
	 * Header and bottom bar that changeDetailView hides and shows together; TaHaeder is looked up
	 * from the same view id as action.
	 */
	public FrameLayout TaBottom;
	public TrendsAveHeader TaHaeder;
	TrendsAveHeader action;
	private ProductImagePagerAdapter adapter;
	TrendsAveProduct product;
	Animation fadeIn, fadeOut;
	TextView title, price, detail;
	LinearLayout lookMore;
	/**
	 * Detail of the product now on screen; it is null until makeProductDetailView receives a
	 * loaded entry, and share, like and the look-more link all read it.
	 */
	public TrendsAveItemDetail trendsAveItemDetail;
	ImageView like;
	ImageView img_ProductLike;
	private FrameLayout guide_View;
	/**
	 * cnt is the stored guide count after this launch. position is the pager index from the
	 * intent. virtualPosition is that index modulo the product count and keys the map lookups for
	 * the visible page.
	 */
	int cnt, position, virtualPosition;
	List<TrendsAveProduct> products;
	FrameLayout btn_detail_layout;
	int createPosition;

	TrendsAveShopList trendsAveShopList;

	FrameLayout product_title_layout, product_descript;
	ImageView descript_close;
	ScrollView descript_scroll;
	TextView product_title;

	FrameLayout layoutLegalNotice;
	LinearLayout btn_legal_notice;

	public int getVisibleTab() {
		return visibleTab;
	}

	/**
	 * Runs on the main thread and polls tdMap until a fragment has stored the detail, re-posting
	 * the same message on each miss.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by onPageSelected and by makeProductDetailView on a null detail; together they
			// repeat until the visible page's entry arrives or onDestroy sets tdMap to null.
			case 3:
				if (tdMap != null) {
					makeProductDetailView(tdMap.get(virtualPosition));
				}
				break;
			case 4:
				if (TextUtils.isEmpty(tdMap.get(position).toString())) {
					mHandler.sendEmptyMessage(4);
					break;
				}
				makeProductDetailView(tdMap.get(position));
				break;
			// Waits for the start page's entry to exist, then hands over to message 4, which binds
			// it.
			case 5:
				if (tdMap.get(position) == null) {
					mHandler.sendEmptyMessage(5);
					break;
				}
				mHandler.sendEmptyMessage(4);
				break;

			}
		}
	};

	/**
	 * Both maps are keyed by pager index: fragments are added in getItem, details in
	 * setTrendsAveItemDetail, and destroyItem removes both entries when a page is dropped.
	 */
	public Map<Integer, FragmentItemDetail> tdFragmentMap;
	public Map<Integer, TrendsAveItemDetail> tdMap;

	/**
	 * showLegalNotice tracks whether the legal notice panel is open, so the same button can toggle
	 * it.
	 */
	boolean showLegalNotice = false, bStart = true;
	String currentImagePath = "";

	/**
	 * Mirrors virtualPosition after each page selection.
	 */
	int visibleTab;

	public LinearLayout layoutDotPanel;
	public ImageView[] detaildotimageView;

	boolean isTrans = false;

	private ImageView imgThum;

	boolean showProductDesc = false;

	/**
	 * Scroll offsets taken at touch-down and touch-up on the description, used to tell a tap from
	 * a drag.
	 */
	int firstScrollPos = 0, curScrollPos = 0;

	ImageView[] imageView;

	/**
	 * True while header and bottom bar are hidden by changeDetailView.
	 */
	public boolean isViewClick = false;

	/**
	 * Shows the list entry's own fields at once, before the fuller detail loads, then sends a view
	 * report with code "3" and a click report with code "2" for it. Report failures are only
	 * printed, so the text is still shown.
	 */
	private void showProductInfo(int position) {
		product = products.get(position);
		if (product_title != null)
			product_title.setText(product.getTitle());
		if (price != null) {
			if (TextUtils.isEmpty(product.getPrice())) {
				price.setVisibility(View.INVISIBLE);
			} else {
				price.setVisibility(View.VISIBLE);
				price.setText(product.getPrice());
			}
		}
		if (title != null)
			title.setText(product.getTitle());
		if (detail != null)
			detail.setText(product.getDetail());
		String sid = product.getSid();
		String gd = product.getGd();
		String apt = product.getApt();
		try {
			TrendsAveFunction.sendViewreport(sid, gd, "3", apt);
			TrendsAveFunction.sendClickreport(sid, gd, "2", "", apt);

			// A/B test conversion event
			if (TrendsAveManager.isABTest)
				TrendsAveManager.gAnalyticsFunctionEvent("TA 효율", "Product Click",
						trendsAveShopList.getSt(),
						TrendsAveShoppingItemPagerActivity.this);
		} catch (org.apache.http.ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (int i = 0; i < 5; i++)
			System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the detail messages that wait for tdMap end with the screen
		mHandler.removeCallbacksAndMessages(null);
		// Setting tdMap to null is what stops the retry loop, since message 3 and
		// makeProductDetailView both check it before re-posting.
		if (tdMap != null) {
			tdMap.clear();
			tdMap = null;
		}
		for (int i = 0; i < 5; i++)
			System.gc();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.trends_ave_image_detail_pager_renew);

		bStart = true;

		tdMap = new LinkedHashMap<Integer, TrendsAveItemDetail>();
		tdFragmentMap = new LinkedHashMap<Integer, FragmentItemDetail>();
		action = (TrendsAveHeader) findViewById(R.id.trends_ave_header);

		Bundle b = getIntent().getExtras();
		trendsAveShopList = b.getParcelable("TRENDSAVE_SHOP_LIST");
		position = b.getInt("PRODUCT_POSITION");
		products = trendsAveShopList.getTaProducts();
		// Maps the pager index into the product list, e.g. index 7 with 5 products gives 2.
		virtualPosition = position % products.size();

		fadeIn = AnimationUtils.loadAnimation(this,
				R.anim.trends_ave_detail_fade_in);
		fadeOut = AnimationUtils.loadAnimation(this,
				R.anim.trends_ave_detail_fade_out);

		title = (TextView) findViewById(R.id.txtViewTitle);
		price = (TextView) findViewById(R.id.txtViewPrice);
		detail = (TextView) findViewById(R.id.txtViewDetail);

		lookMore = (LinearLayout) findViewById(R.id.layoutLookMore);
		like = (ImageView) findViewById(R.id.like);
		img_ProductLike = (ImageView) findViewById(R.id.product_like);

		guide_View = (FrameLayout) findViewById(R.id.layout_guide);

		SharedPreferences pref = getSharedPreferences(TrendsAveManager.TA_PREFERENCES, Context.MODE_PRIVATE);
		// The guide overlay stays visible while the stored count is 0 to 3, and each such launch
		// adds one: counts 0, 1, 2, 3 become 1, 2, 3, 4. From a stored 4 onward it starts hidden.
		cnt = pref.getInt(TrendsAveManager.TA_DETAIL_GUIDE_COUNT, 0);
		if (cnt <= 3) {
			pref.edit().putInt(TrendsAveManager.TA_DETAIL_GUIDE_COUNT, ++cnt)
					.commit();
		} else if (cnt >= 2) {
			guide_View.setVisibility(View.GONE);
		}
		guide_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guide_View.setVisibility(View.GONE);
			}
		});

		product_title_layout = (FrameLayout) findViewById(R.id.product_title_layout);
		product_title = (TextView) findViewById(R.id.product_title);
		btn_detail_layout = (FrameLayout) findViewById(R.id.btn_detail_layout);
		product_descript = (FrameLayout) findViewById(R.id.product_descript);
		product_descript.setClickable(false);
		product_descript.setVisibility(View.INVISIBLE);
		descript_close = (ImageView) findViewById(R.id.product_desc_close);
		descript_close.setClickable(false);
		descript_scroll = (ScrollView) findViewById(R.id.descript_scroll);
		// A touch that ends at the same scroll offset it started at counts as a tap and slides the
		// description down, giving the title bar its clicks back. A drag that moved the text
		// leaves it open.
		descript_scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					firstScrollPos = descript_scroll.getScrollY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					curScrollPos = descript_scroll.getScrollY();
					if (firstScrollPos == curScrollPos) {
						descript_close.setClickable(false);
						product_title_layout.setClickable(true);
						showProductDesc = false;
						transDown(product_descript);
						firstScrollPos = 0;
						curScrollPos = 0;
					}
				}
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});

		layoutLegalNotice = (FrameLayout) findViewById(R.id.linear_LegalNotice);
		btn_legal_notice = (LinearLayout) findViewById(R.id.legal_notice_layout);
		// Toggles the legal notice panel and swaps the button icon between its show and close
		// images.
		btn_legal_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showLegalNotice) {
					showLegalNotice = false;
					layoutLegalNotice.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.legal_notice))
							.setImageResource(R.drawable.ic_trends_ave_legal_notice_show);
				} else {
					showLegalNotice = true;
					layoutLegalNotice.setVisibility(View.VISIBLE);
					((ImageView) findViewById(R.id.legal_notice))
							.setImageResource(R.drawable.ic_trends_ave_legal_notice_close);
				}
			}
		});

		findViewById(R.id.viewLegalNotice).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								TrendsAveShoppingItemPagerActivity.this,
								ParcelLegalNotice.class);
						startActivity(intent);
					}
				});

		adapter = new ProductImagePagerAdapter(getSupportFragmentManager(),
				products);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// The start page is set before the listener is attached, so onPageSelected does not fire
		// for it; the explicit showProductInfo call and tdMap check below cover the first page.
		pager.setCurrentItem(position);
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int pos) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Recomputes the wrapped index, stores it for the dot panel and map lookups, then
				// asks the handler to bind this page's detail once it is loaded.
				virtualPosition = position % products.size();
				visibleTab = virtualPosition;

				mHandler.sendEmptyMessage(3);
				showProductInfo(virtualPosition);
			}
		});

		showProductInfo(position);

		// At creation tdMap was just emptied, so this normally goes to message 5, which waits for
		// the fragment to store the start page's detail.
		if (tdMap.get(position) != null) {
			if (TextUtils.isEmpty(tdMap.get(position).toString())) {
				mHandler.sendEmptyMessage(4);
			} else {
				makeProductDetailView(tdMap.get(position));
			}
		} else {
			mHandler.sendEmptyMessage(5);
		}

		layoutDotPanel = (LinearLayout) findViewById(R.id.verticaldotPanel);

		TaHaeder = (TrendsAveHeader) findViewById(R.id.trends_ave_header);
		TaBottom = (FrameLayout) findViewById(R.id.taBottomLayout);

	}

	/**
	 * Plays the fade-out animation and hides the layout only when it ends, so the view stays
	 * visible while it fades.
	 */
	public void fadeOut(final FrameLayout layout) {
		Animation ani = AnimationUtils.loadAnimation(this,
				R.anim.trends_ave_detail_fade_out);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				layout.setVisibility(View.GONE);
			}
		});
		layout.startAnimation(ani);
	}

	/**
	 * Slides the layout up and marks it visible when the animation ends.
	 */
	public void transUp(final FrameLayout layout) {
		Animation ani = AnimationUtils.loadAnimation(this,
				R.anim.trends_ave_trans_up);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				layout.setVisibility(View.VISIBLE);
			}
		});
		layout.startAnimation(ani);
	}

	/**
	 * After sliding down, the panel is hidden and the product title bar is shown again, undoing
	 * what the title-bar click in onClick did.
	 */
	public void transDown(final FrameLayout layout) {
		Animation ani = AnimationUtils.loadAnimation(this,
				R.anim.trends_ave_trans_down);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				product_title_layout.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
			}
		});
		layout.startAnimation(ani);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		final String workaround = "WORKAROUND_FOR_BUG_19917_KEY";
		final String bugfix = "WORKAROUND_FOR_BUG_19917_VALUE";
		outState.putString(workaround, bugfix);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		System.gc();
	}

	// Share message
	public void itemShare(final TrendsAveItemDetail trendsAveItemDetail) {

		// Offers only the four apps whose packages are installed, in a fixed order; the dialog
		// index later picks from this same list.
		final ArrayList<String> shareList = new ArrayList<String>();
		if (TrendsAveFunction.checkInstalledPackage(this,
				"com.facebook.katana")) {
			shareList.add("Facebook");
		}
		if (TrendsAveFunction
				.checkInstalledPackage(this, "com.twitter.android")) {
			shareList.add("Twitter");
		}
		if (TrendsAveFunction.checkInstalledPackage(this, "com.kakao.talk")) {
			shareList.add("카카오톡");
		}
		if (TrendsAveFunction.checkInstalledPackage(this, "com.kakao.story")) {
			shareList.add("카카오스토리");
		}

		// Share text is the title, the st value, price, detail and link, filled in that order into
		// the template.
		final String message = String
				.format("[Trends Avenue]\n친구가 추천하는 상품입니다.\n\n%s\nby %s\n%s\n\n%s\n%s",
						trendsAveItemDetail.getTitle(),
						trendsAveItemDetail.getSt(),
						trendsAveItemDetail.getPrice(),
						trendsAveItemDetail.getDetail(),
						trendsAveItemDetail.getIk_url());

		String[] list = new String[shareList.size()];
		// With none of the four apps installed, falls back to the system chooser over every
		// plain-text share target.
		if (shareList.size() == 0) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(intent, "공유하기"));
		} else {
			for (int i = 0; i < shareList.size(); i++) {
				list[i] = shareList.get(i);
			}
			new AlertDialog.Builder(this)
					.setTitle("공유하기")
					.setItems(list, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, message);
							// whichButton indexes shareList directly, because list was copied from
							// it in the same order. The label maps the choice back to a package,
							// limiting the intent to that app.
							String app = shareList.get(whichButton);
							String label = "";
							if (TextUtils.equals(app, "Facebook")) {
								intent.setPackage("com.facebook.katana");
								label = "Facebook";
							} else if (TextUtils.equals(app, "Twitter")) {
								intent.setPackage("com.twitter.android");
								label = "Twitter";
							} else if (TextUtils.equals(app, "카카오톡")) {
								intent.setPackage("com.kakao.talk");
								label = "카카오톡";
							} else if (TextUtils.equals(app, "카카오스토리")) {
								intent.setPackage("com.kakao.story");
								label = "카카오스토리";
							}
							if (TrendsAveManager.isDebug())
								Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저) : Product Share");
							TrendsAveManager
									.gAnalyticsFunctionSendView(
											"Product Share",
											TrendsAveShoppingItemPagerActivity.this);
							TrendsAveManager.gAnalyticsFunctionEvent("TA function",
									"Product Share", label,
									TrendsAveShoppingItemPagerActivity.this);
							startActivity(intent);
						}
					}).show();
		}
	}

	private ViewPager pager;

	/**
	 * Share needs the detail and is checked on its own. The if/else-if chain that follows handles
	 * like, opening and closing the description, and going home.
	 */
	public void onClick(View v) {
		int id = v.getId();
		// share and like wait for the product's detail
		if (id == R.id.btn_trends_ave_title_action && trendsAveItemDetail != null) {
			Intent i = createShareIntent();
			startActivity(i);
		}
		if (id == R.id.btn_detail_layout && trendsAveItemDetail != null) {
			// Copies st from the detail onto the list product before saving it as a favourite,
			// then flips the like flag. The icon and the like animation follow the new value.
			product.setSt(trendsAveItemDetail.getSt());
			TrendsAveFunction.FavoriteItem(product);
			trendsAveItemDetail.setLike(!trendsAveItemDetail.isLike());

			if (trendsAveItemDetail.isLike()) {
				if (TrendsAveManager.isDebug())
					Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저) : "
							+ trendsAveItemDetail.getSt() + " : Like");
				TrendsAveManager.gAnalyticsRealtimeEvent(
						trendsAveItemDetail.getSt() + " : Like",
						trendsAveItemDetail.getTitle(), "", this);
				TrendsAveManager.gAnalyticsFunctionEvent("TA function", "Like", "",
						this);
				img_ProductLike.setBackgroundResource(R.drawable.ic_like_it);
				like.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.trends_ave_detail_like));
			} else {
				img_ProductLike.setBackgroundResource(R.drawable.ic_like_not);
			}
		} else if (id == R.id.product_title_layout) {

			// Opens the description: scrolls it back to the top, slides it up, and hides and
			// disables the title bar until the description is closed.
			product_title_layout.setClickable(false);
			descript_scroll.scrollTo(0, 0);
			product_descript.setClickable(true);
			product_descript.setVisibility(View.VISIBLE);
			transUp(product_descript);
			showProductDesc = true;
			product_title_layout.setVisibility(View.INVISIBLE);

			if (TrendsAveManager.isDebug())
				Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저) : "
								+ "Info");
			TrendsAveManager.gAnalyticsFunctionEvent("TA function",
					"Info", "", this);

		} else if (id == R.id.btn_trends_ave_title_home) {
			// Sets the static close flag on FragmentBrandsAveActivity only while its bVisible flag
			// is set, then closes this screen.
			if (FragmentBrandsAveActivity.bVisible) {
				FragmentBrandsAveActivity.bClose = true;
			}

			if (TrendsAveManager.isDebug())
				Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저) : Go home");
			TrendsAveManager.gAnalyticsFunctionSendView("Go home", this);
			finish();
		} else if (id == R.id.product_descript) {
			product_title_layout.setClickable(true);
			showProductDesc = false;
			transDown(product_descript);
		}
	}

	/**
	 * Builds the same share text as itemShare but as a bare send intent with no app picker;
	 * callers must make sure trendsAveItemDetail is not null.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		String message = String
				.format("[Trends Avenue]\n친구가 추천하는 상품입니다.\n\n%s\nby %s\n%s\n\n%s\n%s",
						trendsAveItemDetail.getTitle(),
						trendsAveItemDetail.getSt(),
						trendsAveItemDetail.getPrice(),
						trendsAveItemDetail.getDetail(),
						trendsAveItemDetail.getIk_url());

		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, message);
		return shareIntent;
	}

	/**
	 * Binds a loaded detail to the screen. A null result is not shown; while tdMap exists it
	 * re-posts message 3, which reads the visible page's entry again.
	 */
	public void makeProductDetailView(final TrendsAveItemDetail result) {
		this.trendsAveItemDetail = result;

		if (trendsAveItemDetail == null && tdMap != null) {
			mHandler.sendEmptyMessage(3);
		} else {
			if (TrendsAveManager.isDebug())
				Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저) : "
						+ trendsAveItemDetail.getSt() + " : Product PV");
			TrendsAveManager.gAnalyticsRealtimeEvent(
					trendsAveItemDetail.getSt() + " : Product PV",
					trendsAveItemDetail.getTitle(), "", this);

			// The listener is replaced on each bind, so the look-more link always opens the detail
			// bound most recently. It sends a click report with code "3" and then opens the
			// detail's link in a viewer.
			if (lookMore != null)
				lookMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TrendsAveManager.isDebug())
							Log.d("",
									"아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저) : "
											+ trendsAveItemDetail.getSt()
											+ " : Goal Conversion");
						TrendsAveManager.gAnalyticsRealtimeEvent(
								trendsAveItemDetail.getSt()
										+ " : Goal Conversion",
								trendsAveItemDetail.getTitle(), "",
								TrendsAveShoppingItemPagerActivity.this);

						String sid = trendsAveItemDetail.getSid();
						String gd = trendsAveItemDetail.getGd();
						String apt = trendsAveItemDetail.getApt();
						try {
							TrendsAveFunction.sendClickreport(sid, gd, "3", "",
									apt);

							// A/B test conversion event
							if (TrendsAveManager.isABTest)
								TrendsAveManager.gAnalyticsFunctionEvent(
										"TA 효율",
										"Go to Mall",
										trendsAveShopList.getSt(),
										TrendsAveShoppingItemPagerActivity.this);
						} catch (org.apache.http.ParseException e) {
						} catch (IOException e) {
						}

						Uri uri = Uri.parse(trendsAveItemDetail.getIk_url());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});

			// 타이틀바 트랜즈 에비뉴 타이틀 변경
			if (action != null) {
				// With an empty st the header falls back to the app name string.
				if (TextUtils.isEmpty(trendsAveItemDetail.getSt())) {
					action.setTitle(getString(R.string.trends_ave_name));
				} else {
					action.setTitle(trendsAveItemDetail.getSt());
				}
			}

			if (img_ProductLike != null) {
				if (trendsAveItemDetail.isLike()) {
					img_ProductLike
							.setBackgroundResource(R.drawable.ic_like_it);
				} else {
					img_ProductLike
							.setBackgroundResource(R.drawable.ic_like_not);
				}
			}

			// One dot per image in the detail's image list.
			createDotPanel(this, layoutDotPanel, trendsAveItemDetail
					.getImgList().size());

		}
	}

	/**
	 * Rebuilds the dot array and views from scratch on each call, so the count always matches the
	 * bound detail. It then moves the visible page's image pager to its first image and selects
	 * dot 0 to match.
	 */
	public void createDotPanel(Context cxt, LinearLayout lnr, int count) {
		// dotImageView 초기화
		detaildotimageView = null;
		detaildotimageView = new ImageView[count];

		lnr.removeAllViews();

		for (int i = 0; i < count; i++) {
			detaildotimageView[i] = new ImageView(cxt);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, 0);
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.bottomMargin = 15;
			params.gravity = Gravity.CENTER;

			detaildotimageView[i].setLayoutParams(params);
			// 초기화
			detaildotimageView[i]
					.setImageResource(R.drawable.item_indicator_select);

			lnr.addView(detaildotimageView[i]);
		}

		if (tdFragmentMap != null) {
			if (tdFragmentMap.get(virtualPosition).detailPager != null)
				tdFragmentMap.get(virtualPosition).detailPager.setCurrentItem(0);
			selectDetailDot(0);
		} else {
			selectDetailDot(0);
		}
	}

	/**
	 * Expects createDotPanel to have built the array first. Marks only the dot at position as
	 * selected, and an index outside the array leaves every dot unselected.
	 */
	public void selectDetailDot(int position) {
		for (int i = 0; i < detaildotimageView.length; i++) {
			if (i == position) {
				detaildotimageView[i]
						.setImageResource(R.drawable.item_indicator_select);
			} else {
				detaildotimageView[i]
						.setImageResource(R.drawable.item_indicator_unselect);
			}
		}
	}

	/**
	 * Clears each dot's drawing cache and drops the references, while the array keeps its length.
	 */
	public void setDestroyDotImageView() {
		if (detaildotimageView != null && detaildotimageView.length > 0) {
			for (int i = 0; i < detaildotimageView.length; i++) {
				if (detaildotimageView[i] != null) {
					detaildotimageView[i].destroyDrawingCache();
					detaildotimageView[i] = null;
				}
			}
		}
	}

	/**
	 * Each call flips between full-screen image view and the normal view with header and bottom
	 * bar.
	 */
	@Override
	public void changeDetailView() {
		if (!isViewClick) {
			TaHaeder.setVisibility(View.GONE);
			TaBottom.setVisibility(View.GONE);
			isViewClick = true;
		} else {
			TaHaeder.setVisibility(View.VISIBLE);
			TaBottom.setVisibility(View.VISIBLE);
			isViewClick = false;
		}
	}

	/**
	 * Same selection logic as selectDetailDot, reached through the fragment callback when its
	 * image pager changes page.
	 */
	@Override
	public void selectDot(int position) {
		for (int i = 0; i < detaildotimageView.length; i++) {
			if (i == position) {
				detaildotimageView[i]
						.setImageResource(R.drawable.item_indicator_select);
			} else {
				detaildotimageView[i]
						.setImageResource(R.drawable.item_indicator_unselect);
			}
		}
	}

	/**
	 * One page per product, with no wrapping in the count; the modulo in onPageSelected keeps map
	 * keys inside the list.
	 */
	private class ProductImagePagerAdapter extends FragmentStatePagerAdapter {

		private List<TrendsAveProduct> products;

		public ProductImagePagerAdapter(FragmentManager fm,
				List<TrendsAveProduct> products) {
			super(fm);
			this.products = products;
		}

		@Override
		public Fragment getItem(int position) {

			// Each new fragment receives the product, its index and the list's st, and is
			// registered in tdFragmentMap so createDotPanel can reach its image pager.
			createPosition = position;

			Bundle args = new Bundle();
			args.putParcelable("product", products.get(position));
			args.putInt("position", position);
			args.putString("st", trendsAveShopList.getSt());
			FragmentItemDetail ftd = new FragmentItemDetail().newInstance(
					TrendsAveShoppingItemPagerActivity.this);
			ftd.setArguments(args);

			if (tdFragmentMap != null)
				tdFragmentMap.put(position, ftd);

			return ftd;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		/**
		 * Besides the standard removal, explicitly removes the fragment and forgets its detail and
		 * map entry. When the page is rebuilt, its detail has to be stored again before the
		 * handler can bind it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			FragmentManager manager = ((Fragment) object).getFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commit();

			TrendsAveItemDetail td = tdMap.get(position);
			tdMap.remove(position);

			if (tdFragmentMap != null) {
				FragmentItemDetail fid = tdFragmentMap.get(position);
				tdFragmentMap.remove(position);
			}
		}
	}

	/**
	 * Called by a page's fragment once its detail is loaded; this is the entry the handler waits
	 * for.
	 */
	@Override
	public void setTrendsAveItemDetail(int position, TrendsAveItemDetail td) {
		tdMap.put(position, td);
	}
}
