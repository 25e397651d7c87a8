/*
 * Shows a shop's products in a swipeable full-screen image pager, with the current product's
 * title, price and text, a thumbnail, and like, info, share and "look more" controls. onCreate
 * reads the shop list and start index from the intent extras, wires up the pager, and starts a
 * Timer and a polling TimeCheckThread. Both send integer messages to mHandler, which makes every
 * view change on the main thread. Selecting a page updates the text at once, but
 * TAProductDetailTask fetches the product detail only after the page has stayed put for a few
 * polling ticks. The fetched detail, stored in trendsAveItemDetail by makeProductDetailView, gates
 * the detail screen, sharing, liking and the mall link.
 */
package com.melmero.trendsave.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.bravitra.ramses8.life.parceltrace.ui.TrendsAveHeader;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveItemDetail;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.TrendsAveShopList;
import com.melmero.trendsave.adapters.InfinitePagerAdapter;
import com.melmero.trendsave.util.PicassoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.ParseException;

public class TrendsAveShoppingItemPagerActivityORG extends FragmentActivity {
	ImageView linearLike;
	ImageView like;
	ImageView linearInfo;

	/**
	 * Polling thread started at the end of onCreate. Every 100 ms it reads isChanged, chTime,
	 * hide_button and time, and it stops once onDestroy sets bStop.
	 */
	TimeCheckThread _timeCheck;
	/**
	 * One-shot timer that posts message 1 two seconds after onCreate, to fade out the hint
	 * balloons and arrow. A scroll, opening the info panel or opening the detail screen cancels it
	 * early.
	 */
	private Timer mTimer;
	private TimerTask mTask;

	ImageView imgMsg;
	ImageView imginfoMsg;

	FrameLayout product_descript;
	FrameLayout product_title_layout;
	TextView product_title;

	FrameLayout btn_detail_layout;
	FrameLayout layoutLegalNotice;
	LinearLayout btn_legal_notice;

	ScrollView descript_scroll;
	ImageView descript_close;
	FrameLayout thum_badge;
	TextView thum_cnt;
	private ImageView imgThum;

	TrendsAveHeader action;

	TextView title;
	TextView price;
	TextView detail;

	private ViewPager pager;
	ImageView imageView[];
	LinearLayout lookMore;

	/**
	 * Number of times this screen has been opened, kept in shared preferences and capped at 4.
	 * Values up to 3 mean the hint balloons are still shown.
	 */
	int cnt;
	Animation fadeIn;
	Animation fadeOut;
	TrendsAveItemDetail trendsAveItemDetail;
	Context ctx;
	int position;
	List<TrendsAveProduct> products;
	/**
	 * Real product index derived from the last selected pager position. Message 3 fetches the
	 * detail for this index.
	 */
	int virtualPosition;

	private FrameLayout frameArrow;
	TrendsAveProduct product;

	TrendsAveShopList trendsAveShopList;
	ProgressBar progress;
	ProgressBar thum_spinner;

	/**
	 * Returns the real product index of the last page the user selected. It stays 0 until the
	 * first selection, whatever the start position was.
	 */
	public int getVisibleTab() {
		return visibleTab;
	}

	int visibleTab;

	private ProductImagePagerAdapter adapter;

	/**
	 * True while the like and info buttons are hidden because of a scroll. TimeCheckThread counts
	 * time up only while this holds.
	 */
	boolean hide_button = false;
	/**
	 * Ticks of 100 ms since the buttons were hidden. onPageScrolled resets it, so counting
	 * restarts once the scroll settles.
	 */
	private int time = 0;
	/**
	 * Set on each page selection and cleared by message 3, so the detail fetch runs once per
	 * settled selection.
	 */
	private boolean isChanged = false;

	/**
	 * Ticks of 100 ms since the last scroll movement while a page change is pending. At 3 ticks
	 * (about 300 ms) message 3 is sent.
	 */
	private int chTime = 0;

	boolean bStop = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		bStop = true;
	}

	/**
	 * Runs on the main thread and makes every view change requested by the timer and the polling
	 * thread. Message 0 shows the like and info buttons again, 1 hides the hint balloons and
	 * arrow, 2 opens the detail screen, and 3 fetches the detail of the selected product.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				linearInfo.startAnimation(fadeIn);
				linearInfo.setVisibility(View.VISIBLE);

				linearLike.startAnimation(fadeIn);
				linearLike.setVisibility(View.VISIBLE);

				hide_button = false;
				time = 0;
				break;
			case 1:
				// cnt is at most 3 only during the first three openings; after that, onCreate has
				// already set the balloons GONE and no fade is needed. The like balloon stays if
				// the product is already liked.
				if (cnt <= 3) {
					if (trendsAveItemDetail != null
							&& !trendsAveItemDetail.isLike()) {
						imgMsg.startAnimation(fadeOut);
						imgMsg.setVisibility(View.INVISIBLE);
					}

					imginfoMsg.startAnimation(fadeOut);
					imginfoMsg.setVisibility(View.INVISIBLE);
				}

				if (products.size() > 1) {
					frameArrow.startAnimation(AnimationUtils.loadAnimation(ctx,
							android.R.anim.fade_out));
					frameArrow.setVisibility(View.GONE);
				}

				break;
			case 2:
				// The flag is true only after a detail has loaded and no scroll has happened
				// since, so a tap during loading or swiping does nothing.
				if (isExcuteDetail) {
					startDetailActivity();
					isExcuteDetail = false;
				}
				break;
			case 3:
				// Despite its name, selectDot only starts the detail fetch for the given index.
				selectDot(virtualPosition);
				isChanged = false;
				break;
			}
		}
	};

	boolean showProductDesc = false;
	boolean showLegalNotice = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 전체 화면, 타이틀 바 없음
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView; the framework throws if it is
        // called after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trends_ave_image_detail_pager_re);
		bStart = true;
		ctx = this;
		action = (TrendsAveHeader) findViewById(R.id.trends_ave_header);
		Bundle bundle = getIntent().getExtras();
		// The start index must be a valid index into the shop's product list. showProductInfo,
		// selectDot and setThumnailImg all call get with it directly.
		trendsAveShopList = bundle.getParcelable("TRENDSAVE_SHOP_LIST");
		position = bundle.getInt("PRODUCT_POSITION");
		products = trendsAveShopList.getTaProducts();

		fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_detail_fade_in);
		fadeOut = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_detail_fade_out);

		title = (TextView) findViewById(R.id.txtViewTitle);
		price = (TextView) findViewById(R.id.txtViewPrice);
		detail = (TextView) findViewById(R.id.txtViewDetail);
		lookMore = (LinearLayout) findViewById(R.id.layoutLookMore);

		linearLike = (ImageView) findViewById(R.id.linear_like);

		like = (ImageView) findViewById(R.id.like);

		linearInfo = (ImageView) findViewById(R.id.linear_info);

		imgMsg = (ImageView) findViewById(R.id.img_msg);
		imginfoMsg = (ImageView) findViewById(R.id.img_infomsg);

		imgThum = (ImageView) findViewById(R.id.img_thum);

		frameArrow = (FrameLayout) findViewById(R.id.layout_arrow);
		progress = (ProgressBar) findViewById(R.id.progress);
		progress.setVisibility(View.GONE);

		product_title_layout = (FrameLayout) findViewById(R.id.product_title_layout);
		product_title = (TextView) findViewById(R.id.product_title);

		btn_detail_layout = (FrameLayout) findViewById(R.id.btn_detail_layout);

		product_descript = (FrameLayout) findViewById(R.id.product_descript);
		product_descript.setVisibility(View.INVISIBLE);

		descript_close = (ImageView) findViewById(R.id.product_desc_close);

		descript_scroll = (ScrollView) findViewById(R.id.descript_scroll);

		thum_badge = (FrameLayout) findViewById(R.id.thum_badge);
		thum_cnt = (TextView) findViewById(R.id.detail_cnt);

		layoutLegalNotice = (FrameLayout) findViewById(R.id.linear_LegalNotice);
		btn_legal_notice = (LinearLayout) findViewById(R.id.legal_notice_layout);
		btn_legal_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the legal notice panel and swaps the button icon between its show and
				// close images.
				if (showLegalNotice) {
					showLegalNotice = false;
					layoutLegalNotice.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.legal_notice)).setImageResource(R.drawable.ic_trends_ave_legal_notice_show);
				} else {
					showLegalNotice = true;
					layoutLegalNotice.setVisibility(View.VISIBLE);
					((ImageView) findViewById(R.id.legal_notice)).setImageResource(R.drawable.ic_trends_ave_legal_notice_close);
				}
			}
		});

		findViewById(R.id.viewLegalNotice).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, ParcelLegalNotice.class);
				startActivity(intent);
			}
		});

		adapter = new ProductImagePagerAdapter(products);
		pager = (ViewPager) findViewById(R.id.pager);

        // ProductImagePagerAdapter itself counts only the real products. onPageSelected maps the
        // pager's positions back into that range with a modulo.
        PagerAdapter wrappedAdapter = new InfinitePagerAdapter(adapter);
		pager.setAdapter(wrappedAdapter);
		pager.setCurrentItem(position);
		// The first product's text, thumbnail and detail fetch are set up directly here, because
		// the page change listener is only attached below.
		selectDot(position);
		showProductInfo(position);
		setThumnailImg(position);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				thum_badge.setVisibility(View.INVISIBLE);

				// 무한 페이저의 위치를 실제 상품 인덱스로 변환
				virtualPosition = (position % products.size());

				// The modulo above maps pager positions onto real indices; for example, with 5
				// products, position 12 gives 12 % 5 = 2.
				visibleTab = virtualPosition;

				isChanged = true;

				// Text and thumbnail change at once, but the detail fetch waits for message 3.
				// Until then trendsAveItemDetail still holds the previous product's detail.
				showProductInfo(virtualPosition);
				setThumnailImg(virtualPosition);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Any movement restarts both countdowns and blocks the detail screen until the
				// next fetch completes.
				time = 0;
				chTime = 0;
				isExcuteDetail = false;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Hides the like and info buttons once per scroll gesture while the description
				// panel is closed. Message 0 brings them back about 500 ms after movement stops.
				if (!showProductDesc
						&& linearLike.getVisibility() == View.VISIBLE
						&& linearInfo.getVisibility() == View.VISIBLE
						&& hide_button == false) {
					linearLike.clearAnimation();
					linearLike.setVisibility(View.INVISIBLE);
					linearInfo.clearAnimation();
					linearInfo.setVisibility(View.INVISIBLE);

					hide_button = true;
				}

				// The balloon timer is cancelled for good, so the balloons and arrow are hidden
				// right here instead of fading.
				mTimer.cancel();

				imgMsg.clearAnimation();
				imgMsg.setVisibility(View.INVISIBLE);

				imginfoMsg.clearAnimation();
				imginfoMsg.setVisibility(View.INVISIBLE);

				frameArrow.setVisibility(View.GONE);
			}
		});

		if (products.size() > 1)
			frameArrow.setVisibility(View.VISIBLE);
		else
			frameArrow.setVisibility(View.GONE);

		// Counts openings. A stored 0, 1 or 2 becomes 1, 2 or 3, and the balloons show. A stored 3
		// becomes 4; from then on the value stays 4 and the balloons are GONE from the start.
		SharedPreferences pref = getSharedPreferences(TrendsAveManager.TA_PREFERENCES,
				Context.MODE_PRIVATE);
		cnt = pref.getInt(TrendsAveManager.TA_DETAIL_BALLON_COUNT, 0);
		if (cnt <= 2) {
			cnt++;
			pref.edit().putInt(TrendsAveManager.TA_DETAIL_BALLON_COUNT, cnt).commit();
		} else {
			if (cnt == 3) {
				cnt++;
				pref.edit().putInt(TrendsAveManager.TA_DETAIL_BALLON_COUNT, cnt).commit();
			}

			imgMsg.setVisibility(View.GONE);
			imginfoMsg.setVisibility(View.GONE);
		}

		mTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};

		mTimer = new Timer();
		mTimer.schedule(mTask, 2000);

		_timeCheck = new TimeCheckThread();

		// As a daemon, the polling thread does not keep the process alive; it ends on its own once
		// bStop is set.
		_timeCheck.setDaemon(true);
		_timeCheck.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Adds a fixed entry before the framework writes its own state; nothing in this class
		// reads it back.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");

		super.onSaveInstanceState(outState);
	}

	/**
	 * Supplies one page per product. Each page is an inflated image layout, and tapping its image
	 * posts message 2.
	 */
	private class ProductImagePagerAdapter extends PagerAdapter {

		private List<TrendsAveProduct> products;
		private LayoutInflater inflater;
		/**
		 * These fields hold only the views of the page built last. The image callback uses its own
		 * final parameters, so each load updates its own page.
		 */
		ImageView imageView;
		View imageLayout;
		ProgressBar spinner;

		ProductImagePagerAdapter(List<TrendsAveProduct> products) {
			this.products = products;
			inflater = getLayoutInflater();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			imageView = (ImageView) imageLayout.findViewById(R.id.image);
			spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(2);
				}
			});

			TrendsAveProduct product = products.get(position);
			// The pager shows the image URL with every "_p" removed, so "x_p.jpg" becomes "x.jpg",
			// while the thumbnail swaps it for "_w".
			String imageUri = product.getIu().replace("_p", "");

			setPagerImage(imageUri, imageView, spinner, product, position);
			((ViewPager) view).addView(imageLayout, 0);
			// The layout is both added and returned as the page key, so isViewFromObject can match
			// it with equals.
			return imageLayout;
		}

		private void setPagerImage(String imageUri,
				final ImageView imageView, final ProgressBar spinner,
				final TrendsAveProduct product, final int position) {
			// The spinner shows until Picasso reports success or error; only success fades the
			// image in.
			spinner.setVisibility(View.VISIBLE);
			PicassoHelper.with(ctx).load(imageUri).into(imageView, new Callback() {
				@Override
				public void onSuccess() {
					spinner.setVisibility(View.GONE);
					Animation anim1 = AnimationUtils.loadAnimation(
							TrendsAveShoppingItemPagerActivityORG.this,
							R.anim.trends_ave_fade_in);
					imageView.setAnimation(anim1);
					anim1.start();
				}

				@Override
				public void onError() {
					spinner.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Hides the hints and the like animation before leaving. trendsAveItemDetail is assigned
	 * before isExcuteDetail can become true, and message 2 reaches here only while that flag
	 * holds.
	 */
	private void startDetailActivity() {
		mTimer.cancel();
		imgMsg.clearAnimation();
		imgMsg.setVisibility(View.INVISIBLE);

		imginfoMsg.clearAnimation();
		imginfoMsg.setVisibility(View.INVISIBLE);

		like.clearAnimation();
		like.setVisibility(View.GONE);

		frameArrow.setVisibility(View.GONE);

		// The A/B "Detail" event is sent only when the product has more than one image.
		if (trendsAveItemDetail.getImgList().size() > 1 && TrendsAveManager.isABTest) {
			String label = "Detail";
			TrendsAveManager.gAnalyticsFunctionEvent("TA 효율",
					label, trendsAveShopList.getSt(), ctx);
		}

		Intent intent = new Intent(ctx, TrendsAveShoppingItemDetailActivity.class);
		intent.putExtra("TRENDSAVE_DETAIL", trendsAveItemDetail);
		ctx.startActivity(intent);
	}

	/**
	 * Called once in onCreate and on each page selection. It also updates the product field that
	 * the like action uses.
	 */
	private void showProductInfo(int position) {
		product = products.get(position);

		if (product_title != null)
			product_title.setText(product.getTitle());

		if (price != null) {
			// An empty or null price hides the price view rather than showing blank text.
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
			// Each display reports a view of type "3" and a click of type "2". Failures are only
			// printed, and the screen still updates.
			TrendsAveFunction.sendViewreport(sid, gd, "3", apt);
			TrendsAveFunction.sendClickreport(sid, gd, "2", "", apt);
			if (TrendsAveManager.isABTest) {
				TrendsAveManager.gAnalyticsFunctionEvent("TA 효율",
						"Product Click", trendsAveShopList.getSt(), ctx);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void setThumnailImg(int position) {
		// Uses the "_w" variant of the image URL, so "x_p.jpg" becomes "x_w.jpg".
		String thumbImgUrl = products.get(position).getIu();
		thumbImgUrl = thumbImgUrl.replace("_p", "_w");

		PicassoHelper.with(ctx).load(thumbImgUrl).into(imgThum);
	}

	private class TimeCheckThread extends Thread {
		@Override
		public void run() {
			// Polls every 100 ms. For a pending page change, the third tick (about 300 ms after
			// the last movement) sends message 3. For hidden buttons, the fifth tick (time > 4,
			// about 500 ms) sends message 0, whose handler resets time and hide_button.
			while (!bStop) {
				try {
					sleep(100);

					if (isChanged) {
						++chTime;

						if (chTime >= 3) {
							mHandler.sendEmptyMessage(3);
						}
					}

					if (hide_button) {
						++time;

						if (time > 4) {
							mHandler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Fetches one product's detail off the main thread, with arguments gd, sid and apt in that
	 * order, as selectDot passes them. When several tasks are in flight, the last one to finish
	 * decides trendsAveItemDetail.
	 */
	private class TAProductDetailTask extends
			AsyncTask<String, Void, TrendsAveItemDetail> {

		private Exception e = null;

		@Override
		protected void onPostExecute(TrendsAveItemDetail result) {
			super.onPostExecute(result);

			// e is never assigned, so this branch always runs. A null result makes
			// makeProductDetailView throw, the catch swallows it, and the flag stays unset.
			if (e == null) {
				try {
					makeProductDetailView(result);
					isExcuteDetail = true;
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected TrendsAveItemDetail doInBackground(String... arg) {
			TrendsAveItemDetail trendsAveItemDetail = null;
			try {
				trendsAveItemDetail = TrendsAveFunction.getTAItemDetail("1", arg[0],
						arg[1], "1", arg[2]);
			} catch (ParseException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
				// 통신 오류 시 한 번 재시도
				try {
					trendsAveItemDetail = TrendsAveFunction.getTAItemDetail("1", arg[0],
							arg[1], "1", arg[2]);
				} catch (ParseException e2) {
					e2.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			// A ParseException is not retried, and null is returned when no attempt succeeds.
			return trendsAveItemDetail;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Blocks opening the detail screen while the next detail is loading.
			isExcuteDetail = false;
		}
	}

	boolean bStart = true;
	String currentImagePath = "";

	boolean isExcuteDetail = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables detail opening on return, so a tap cannot be lost after coming back from
		// another screen, once a detail has loaded.
		isExcuteDetail = trendsAveItemDetail != null;
	}

	public void itemShare(TrendsAveItemDetail trendsAveItemDetail) {

		final ArrayList<String> shareList = new ArrayList<String>();
		// Offers only those of four known apps that are installed. The list order matches the
		// dialog items, so whichButton indexes it directly.
		if (TrendsAveFunction.checkInstalledPackage(ctx, "com.facebook.katana")) { // 페이스북(패키지명)
			shareList.add("Facebook");
		}
		if (TrendsAveFunction.checkInstalledPackage(ctx, "com.twitter.android")) { // 트위터
			shareList.add("Twitter");
		}
		if (TrendsAveFunction.checkInstalledPackage(ctx, "com.kakao.talk")) { // 카카오톡
			shareList.add("카카오톡");
		}
		if (TrendsAveFunction.checkInstalledPackage(ctx, "com.kakao.story")) { // 카카오스토리
			shareList.add("카카오스토리");
		}
		final String message = String.format(
				"[Trends Avenue]\n친구가 추천하는 상품입니다.\n\n%s\nby %s\n%s\n\n%s\n%s",
				trendsAveItemDetail.getTitle(), trendsAveItemDetail.getSt(),
				trendsAveItemDetail.getPrice(), trendsAveItemDetail.getDetail(),
				trendsAveItemDetail.getIk_url());
		// With none of them installed, the text goes to the system chooser instead of a specific
		// app.
		if (shareList.size() == 0) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);

			startActivity(Intent.createChooser(intent, "공유하기"));

		} else {
			String[] list = new String[shareList.size()];

			for (int i = 0; i < shareList.size(); i++) {
				list[i] = shareList.get(i);
			}

			new AlertDialog.Builder(ctx).setTitle("공유하기")
					.setItems(list, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, message);
							String label = "";
							String app = shareList.get(whichButton);

							// The chosen label both pins the intent to that app's package and
							// becomes the analytics event label.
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
							if (TrendsAveManager.isDebug()) {
								Log.d("",
										"아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저)"
												+ " : Product Share");
							}
							TrendsAveManager.gAnalyticsFunctionSendView("Product Share",
									ctx);
							TrendsAveManager.gAnalyticsFunctionEvent(
									"TA function",
									"Product Share", label, ctx);
							startActivity(intent);

						}
					}).show();
		}
	}

	/**
	 * Each call starts a new task, so going back to an earlier page fetches that product again.
	 */
	private void selectDot(int position) {
		TrendsAveProduct product = products.get(position);
		new TAProductDetailTask().execute(new String[] { product.getGd(),
				product.getSid(), product.getApt() });
	}

	/**
	 * Handles, by view id, the clicks of the header buttons, the like and info buttons, the detail
	 * area and the description close button.
	 */
	public void onClick(View v) {
		int id = v.getId();
		// share and like wait for the product's detail
		if (id == R.id.btn_trends_ave_title_action && trendsAveItemDetail != null) {
			// createShareIntent reads the detail without a check, which is why the condition tests
			// it for null.
			Intent intent = createShareIntent();
			startActivity(intent);
		} else if (id == R.id.linear_like && trendsAveItemDetail != null) {
			// The like is toggled locally right after FavoriteItem is called.
			product.setSt(trendsAveItemDetail.getSt());
			TrendsAveFunction.FavoriteItem(product);

			// The new like state picks the button image. Only a new like sends analytics and plays
			// the like animation.
			trendsAveItemDetail.setLike(!trendsAveItemDetail.isLike());
			if (trendsAveItemDetail.isLike()) {
				if (TrendsAveManager.isDebug()) {
					Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저)" + " : "
							+ trendsAveItemDetail.getSt() + " : Like");
				}

				TrendsAveManager.gAnalyticsRealtimeEvent(
						trendsAveItemDetail.getSt() + " : Like",
						trendsAveItemDetail.getTitle(), "", ctx);
				TrendsAveManager.gAnalyticsFunctionEvent(
						"TA function", "Like", "", ctx);

				linearLike.setBackgroundResource(R.drawable.ic_liked);
				like.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_detail_like));
			} else {
				linearLike.setBackgroundResource(R.drawable.ic_like_normal);
			}
		} else if (id == R.id.linear_info) {
			// Opening the description disables info and enables close, so each acts only in its
			// own state. showProductDesc keeps a scroll from setting hide_button, so message 0
			// cannot bring the buttons back over the open panel.
			linearInfo.setClickable(false);
			descript_close.setClickable(true);
			descript_scroll.scrollTo(0, 0);
			product_descript.startAnimation(fadeIn);
			product_descript.setVisibility(View.VISIBLE);
			showProductDesc = true;

			product_title_layout.setVisibility(View.INVISIBLE);

			linearInfo.startAnimation(fadeOut);
			linearInfo.setVisibility(View.INVISIBLE);

			linearLike.startAnimation(fadeOut);
			linearLike.setVisibility(View.INVISIBLE);

			// Cancelling also stops the pending two-second fade, so the balloons are hidden at
			// once.
			mTimer.cancel();

			imgMsg.clearAnimation();
			imgMsg.setVisibility(View.INVISIBLE);

			imginfoMsg.clearAnimation();
			imginfoMsg.setVisibility(View.INVISIBLE);

			frameArrow.setVisibility(View.GONE);
			if (TrendsAveManager.isDebug()) {
				Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저)" + " : Info");
			}
			TrendsAveManager.gAnalyticsFunctionEvent("TA function",
					"Info", "", ctx);
		} else if (id == R.id.btn_trends_ave_title_home) {
			// Sets a static flag on FragmentBrandsAveActivity when it is visible, then closes this
			// screen.
			if (FragmentBrandsAveActivity.bVisible) {
				FragmentBrandsAveActivity.bClose = true;
			}

			if (TrendsAveManager.isDebug()) {
				Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저)" + " : Go home");
			}

			TrendsAveManager.gAnalyticsFunctionSendView("Go home", ctx);
			finish();
		} else if (id == R.id.btn_detail_layout) {
			mHandler.sendEmptyMessage(2);
		} else if (id == R.id.product_desc_close) {
			// Reverses the info action: close is disabled, info is enabled, and the title, info
			// and like buttons come back.
			descript_close.setClickable(false);
			linearInfo.setClickable(true);
			product_descript.setVisibility(View.INVISIBLE);
			showProductDesc = false;

			product_title_layout.setVisibility(View.VISIBLE);

			linearInfo.startAnimation(fadeIn);
			linearInfo.setVisibility(View.VISIBLE);

			linearLike.startAnimation(fadeIn);
			linearLike.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the same share text as itemShare but leaves the choice of target app to the system.
	 * The caller must make sure trendsAveItemDetail is set.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		String shareContent = String.format(
				"[Trends Avenue]\n친구가 추천하는 상품입니다.\n\n%s\nby %s\n%s\n\n%s\n%s",
				trendsAveItemDetail.getTitle(), trendsAveItemDetail.getSt(),
				trendsAveItemDetail.getPrice(), trendsAveItemDetail.getDetail(),
				trendsAveItemDetail.getIk_url());
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);

		return shareIntent;
	}

	/**
	 * Stores the fetched detail, then updates the badge, header title, like image and look-more
	 * link from it. A null result throws at the first call on it, after the field has already been
	 * set to null.
	 */
	public void makeProductDetailView(TrendsAveItemDetail result) {
		trendsAveItemDetail = result;

		int badge_cnt = trendsAveItemDetail.getImgList().size();
		String str_cnt = Integer.toString(badge_cnt);

		// The badge shows only when there is more than one image; with 3 images it reads "3".
		if (badge_cnt > 1) {
			thum_badge.setVisibility(View.VISIBLE);
			thum_cnt.setText(str_cnt);
		} else
			thum_badge.setVisibility(View.INVISIBLE);

		if (TrendsAveManager.isDebug()) {
			Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저)" + " : "
					+ trendsAveItemDetail.getSt() + " : Product PV");
		}

		TrendsAveManager.gAnalyticsRealtimeEvent(trendsAveItemDetail.getSt()
				+ " : Product PV", trendsAveItemDetail.getTitle(), "", ctx);

		if (lookMore != null)
			lookMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isExcuteDetail) {

						if (TrendsAveManager.isDebug()) {
							Log.d("", "아날리틱스 보고(트랜즈애뷰 쇼핑 아이템 페이저)" + " : "
									+ trendsAveItemDetail.getSt()
									+ " : Goal Conversion");
						}

						TrendsAveManager.gAnalyticsRealtimeEvent(trendsAveItemDetail
								.getSt() + " : Goal Conversion",
								trendsAveItemDetail.getTitle(), "", ctx);

						String sid = trendsAveItemDetail.getSid();
						String gd = trendsAveItemDetail.getGd();
						String apt = trendsAveItemDetail.getApt();

						try {
							// Reports a click of type "3" before opening the product link. Report
							// errors are ignored, so the link still opens.
							TrendsAveFunction.sendClickreport(sid, gd, "3", "", apt);
							if (TrendsAveManager.isABTest) {
								TrendsAveManager.gAnalyticsFunctionEvent(
										"TA 효율",
										"Go to Mall",
										trendsAveShopList.getSt(), ctx);

							}
						} catch (ParseException e) {
						} catch (IOException e) {
						}

						Uri uri = Uri.parse(trendsAveItemDetail.getIk_url());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);

						ctx.startActivity(it);
					}
				}
			});
		if (action != null) {
			// An empty seller name falls back to the app name string in the header.
			if (TextUtils.isEmpty(trendsAveItemDetail.getSt())) {
				action.setTitle(getString(R.string.trends_ave_name));
			} else {
				action.setTitle(trendsAveItemDetail.getSt());
			}
		}

		if (linearLike != null) {
			// A liked product also hides the like balloon at once.
			if (trendsAveItemDetail.isLike()) {
				linearLike.setBackgroundResource(R.drawable.ic_liked);
				imgMsg.setVisibility(View.INVISIBLE);
			} else {
				linearLike.setBackgroundResource(R.drawable.ic_like_normal);
			}
		}

	}

}
