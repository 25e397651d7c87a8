/*
 * Shows one product full screen: a swipeable image pager with two dot indicators, plus title,
 * price, description and a like toggle, all taken from two parcelables in the launching intent.
 * onCreate reads the extras, binds the views, builds the pager and both dot panels, then fills the
 * text through makeProductDetailView and showProductInfo. Tapping a page image posts a message to
 * mHandler, whose changeDetailView swaps between the normal view (header and bottom bar) and a
 * bare view that shows the second dot panel. A tap on the title slides the description panel up,
 * and a tap without scrolling slides it down again; transUp and transDown keep the title bar and
 * first dot panel in step. Sharing builds one plain-text message from the detail and sends it
 * through a chooser or a specific installed app.
 */
package com.melmero.trendsave.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.ui.TrendsAveHeader;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveItemDetail;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.util.PicassoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.ParseException;

public class TrendsAveItemPagerActivity extends BaseActivity {

	private ImagePagerAdapter adapter;
    private ViewPager pager;

    int cnt;

	TextView title;
	TextView price;
	TextView detail;

	ImageView like;
	LinearLayout lookMore;

	/**
	 * Page the pager is asked to open on in onCreate; nothing in this class assigns it, so it
	 * holds its default of 0.
	 */
	int position;
	int virtualPosition;

	/**
	 * One dot per image in each panel, indexed like the pager pages; selectDot walks both arrays
	 * with the same index, so both must have the same length.
	 */
	ImageView[] imageView;
	ImageView[] imageView2;
	LinearLayout layoutDotPanel;
	LinearLayout layoutDotPanel2;


	Animation fadeIn;
	Animation fadeOut;

	/**
	 * Set to this in onCreate; the listeners and share code use it, so it must be set before any
	 * of them run.
	 */
	Context ctx;

	/**
	 * product, read from the TRENDSAVE_DATA extra, supplies the title and price;
	 * trendsAveItemDetail, read from TRENDSAVE_DETAIL, supplies the images, description, store,
	 * like state and URLs.
	 */
	TrendsAveProduct product;
	TrendsAveItemDetail trendsAveItemDetail;
	
	TrendsAveHeader action;
	
	ImageView img_ProductLike;
	FrameLayout btn_detail_layout;
	
	
	FrameLayout product_title_layout;
	TextView product_title;
	
	FrameLayout product_descript;
	
	ScrollView descript_scroll;
	ImageView descript_close;
	
	FrameLayout layoutLegalNotice;
	LinearLayout btn_legal_notice;

	/**
	 * Gets each image URI added after its first successful load, once per URI; it is cleared again
	 * in onCreate.
	 */
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
	public TrendsAveItemPagerActivity() {
    	
    }
	
	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that builds
	 * the activity. Message code 2 comes from a page-image tap; every other code is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			// image tapped: toggle full-screen view
			case 2:
				changeDetailView();
				break;
			default:
				break;
			}
		}
	};



	/**
	 * Scroll offsets of the description ScrollView at touch down and touch up. Equal values mean
	 * the touch was a tap rather than a scroll.
	 */
	int firstScrollPos = 0;
	int curScrollPos = 0;
	boolean showProductDesc = false;
	boolean showLegalNotice = false;

	/**
	 * Passes the detail on under the same key that onCreate reads it from, so the next screen can
	 * read it the same way.
	 */
	private void startDetailActivity() {
		Intent mIntent = new Intent(ctx,TrendsAveShoppingItemDetailActivity.class);
		mIntent.putExtra("TRENDSAVE_DETAIL", trendsAveItemDetail);
		ctx.startActivity(mIntent);
	}

	/**
	 * Each view is null-checked before use. Price uses INVISIBLE rather than GONE, so it keeps its
	 * space. TextUtils.isEmpty is also true for a null price.
	 */
	private void showProductInfo() {
		if(product_title != null) {
			product_title.setText(product.getTitle());
		}

		if(price != null) {
			if(TextUtils.isEmpty(product.getPrice())) {
				price.setVisibility(View.INVISIBLE);
			} else {
				price.setVisibility(View.VISIBLE);
				price.setText(product.getPrice());
			}
		}

		if(title != null) {
			title.setText(product.getTitle());
		}

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen window flag is set before setContentView inflates the layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().hide();
		displayedImages.clear();

		setContentView(R.layout.trends_ave_image_detail_pager);

		bStart = true;
		ctx = this;
		
		action = (TrendsAveHeader)findViewById(R.id.trends_ave_header);

		Bundle bundle = getIntent().getExtras();
		// Both extras are required: trendsAveItemDetail is dereferenced below for the image list
		// and product by showProductInfo.
		trendsAveItemDetail = (TrendsAveItemDetail) bundle.getParcelable("TRENDSAVE_DETAIL");
		product = (TrendsAveProduct) bundle.getParcelable("TRENDSAVE_DATA");

		fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_detail_fade_in);
		fadeOut = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_detail_fade_out);

		title = (TextView)findViewById(R.id.txtViewTitle);
		price = (TextView)findViewById(R.id.txtViewPrice);
		detail = (TextView)findViewById(R.id.txtViewDetail);

		like = (ImageView)findViewById(R.id.like);
		lookMore = (LinearLayout)findViewById(R.id.layoutLookMore);
		
		img_ProductLike = (ImageView)findViewById(R.id.product_like);
		
		
		product_title_layout = (FrameLayout)findViewById(R.id.product_title_layout);
		product_title = (TextView)findViewById(R.id.product_title);
		
		btn_detail_layout = (FrameLayout)findViewById(R.id.btn_detail_layout);
		
		product_descript = (FrameLayout)findViewById(R.id.product_descript);
		// The description panel starts hidden and is only revealed by a tap on the title.
		product_descript.setVisibility(View.INVISIBLE);
		descript_close = (ImageView)findViewById(R.id.product_desc_close);
		descript_scroll = (ScrollView)findViewById(R.id.descript_scroll);
		// Returns false so the ScrollView still handles scrolling itself. Example: down at scrollY
		// 120 and up at 120 counts as a tap and closes the panel; up at 300 was a scroll, and the
		// panel stays open.
		descript_scroll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					firstScrollPos = descript_scroll.getScrollY();
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					curScrollPos = descript_scroll.getScrollY();
					if(firstScrollPos == curScrollPos) { // 처음 터치한 위치와 같으면 팝업창 닫음
						// Closing makes the title clickable again, so another title tap can reopen
						// the panel.
						descript_close.setClickable(false);
						product_title_layout.setClickable(true);
						showProductDesc = false;
						transDown(product_descript);
						
						// Both offsets are reset only after a close; after a scroll they are
						// simply overwritten by the next touch.
						firstScrollPos = 0;
						curScrollPos = 0;
					}
				}
				return false;
			}
		});
		
		layoutLegalNotice = (FrameLayout)findViewById(R.id.linear_LegalNotice);
		btn_legal_notice = (LinearLayout) findViewById(R.id.legal_notice_layout);
		// Each click flips showLegalNotice and sets the notice layout's visibility and the toggle
		// icon to match.
		btn_legal_notice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(showLegalNotice) {
					showLegalNotice = false;
					layoutLegalNotice.setVisibility(View.GONE);
					((ImageView)findViewById(R.id.legal_notice)).setImageResource(R.drawable.ic_trends_ave_legal_notice_show);
				} else {
					showLegalNotice = true;
					layoutLegalNotice.setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.legal_notice)).setImageResource(R.drawable.ic_trends_ave_legal_notice_close);
				}
			}
		});
		
		// Opens the separate legal notice screen.
		findViewById(R.id.viewLegalNotice).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ParcelLegalNotice.class);
				startActivity(intent);
			}
		});

		// The adapter makes one page per image URI, so the page count equals the list size.
		adapter = new ImagePagerAdapter(trendsAveItemDetail.getImgList());
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
        // Only page selection is used: it moves the highlighted dot in both panels.
        pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		layoutDotPanel = (LinearLayout)findViewById(R.id.dotPanel);
		layoutDotPanel2 = (LinearLayout)findViewById(R.id.dotPanel2);
		// Both panels are sized from the same list as the adapter, so dot index n matches page n.
		createDotPanel(this, layoutDotPanel, trendsAveItemDetail.getImgList().size());
		createDotPanel2(this, layoutDotPanel2, trendsAveItemDetail.getImgList().size());
		// Highlights the first dot for the starting page.
		selectDot(0);
		makeProductDetailView(trendsAveItemDetail);
		showProductInfo();

		// TaHaeder gets the same header view as action. These two must be bound before
		// changeDetailView runs, which happens only after an image tap.
		TaHaeder = (TrendsAveHeader) findViewById(R.id.trends_ave_header);
		TaBottom = (FrameLayout) findViewById(R.id.taBottomLayout);
		
	}
	
	public FrameLayout TaBottom;
	public TrendsAveHeader TaHaeder;

	@Override
	protected void onSaveInstanceState(Bundle outState) {

			final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
			final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

			// Puts a fixed string entry into the bundle before the superclass writes its own
			// state.
			outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);

			super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Finds out which of four social apps are installed by package name. With none, the message
	 * goes to the system chooser; otherwise a dialog lists the installed ones and sends the intent
	 * straight to the chosen package.
	 */
	public void itemShare(TrendsAveItemDetail trendsAveItemDetail){
		ArrayList<String> shareList = new ArrayList<String>();
		
		if(TrendsAveFunction.checkInstalledPackage(ctx, "com.facebook.katana")) {
			shareList.add("Facebook");
		}

		if(TrendsAveFunction.checkInstalledPackage(ctx, "com.twitter.android")) {
			shareList.add("Twitter");
		}

		if(TrendsAveFunction.checkInstalledPackage(ctx, "com.kakao.talk")) {
			shareList.add("카카오톡");
		}

		if(TrendsAveFunction.checkInstalledPackage(ctx, "com.kakao.story")) {
			shareList.add("카카오스토리");
		}

		// Five fields in order: title, store, price, detail text and item URL. createShareIntent
		// builds the same text.
		final String message = String.format("[Trends Avenue]\n친구가 추천하는 상품입니다.\n\n%s\nby %s\n%s\n\n%s\n%s", trendsAveItemDetail.getTitle(),trendsAveItemDetail.getSt(),trendsAveItemDetail.getPrice(),trendsAveItemDetail.getDetail(),trendsAveItemDetail.getIk_url());
		
		String[] list = new String[shareList.size()];

		// With no known app installed, the dialog is skipped and the generic chooser handles the
		// send.
		if(shareList.size() == 0) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(intent, "공유하기"));
		} else {
			for(int i=0; i < shareList.size(); i++) {
				list[i] = shareList.get(i);
			}

			new AlertDialog.Builder(ctx).setTitle("공유하기").setItems(list, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, message);

					// whichButton indexes list, which was copied from shareList in the same order,
					// so the label maps back to its package.
					final String app = shareList.get(whichButton);
					String actionLabel = "";

					if(TextUtils.equals(app, "Facebook")) {
						intent.setPackage("com.facebook.katana");
						actionLabel = "Facebook";
					} else if(TextUtils.equals(app, "Twitter")) {
						intent.setPackage("com.twitter.android");
						actionLabel = "Twitter";
					} else if(TextUtils.equals(app, "카카오톡")) {
						intent.setPackage("com.kakao.talk");
						actionLabel = "카카오톡";
					} else if(TextUtils.equals(app, "카카오스토리")) {
						intent.setPackage("com.kakao.story");
						actionLabel = "카카오스토리";
					}
					
					// Logs a share view and an event whose label is the chosen app, just before
					// the intent is sent.
					if(TrendsAveManager.isDebug()) Log.d("", "아날리틱스 보고(트랜즈애뷰 아이템 페이저) : Product Share");
					TrendsAveManager.gAnalyticsFunctionSendView("Product Share", ctx);
				    TrendsAveManager.gAnalyticsFunctionEvent("TA function", "Product Share", actionLabel, ctx);
					
					startActivity(intent);
				}
			}).show();
		}
	}

	/**
	 * Appends one wrap-content dot with a 10-pixel left margin per image, all first shown as
	 * unselected. It does not clear the panel, so calling it twice would double the dots.
	 */
	private void createDotPanel(Context context, LinearLayout panel, int cnt) {
			imageView = new ImageView[cnt];
			for(int i=0; i < cnt; i++) {
				imageView[i] = new ImageView(context);
				LinearLayout.LayoutParams mLpara = new LinearLayout.LayoutParams(0, 0);
				mLpara.width = LayoutParams.WRAP_CONTENT;
				mLpara.height = LayoutParams.WRAP_CONTENT;
				mLpara.leftMargin = 10;
				mLpara.gravity = Gravity.CENTER;
				imageView[i].setLayoutParams(mLpara);
				imageView[i].setImageResource(R.drawable.ic_trends_ave_detail_unselected);
				panel.addView(imageView[i]);
			}
	}
	
	/**
	 * Same as createDotPanel, but fills imageView2 for the second panel, which is shown only in
	 * the bare view.
	 */
	private void createDotPanel2(Context context, LinearLayout panel, int cnt) {
		imageView2 = new ImageView[cnt];
		for(int i=0; i < cnt; i++) {
			imageView2[i] = new ImageView(context);
			LinearLayout.LayoutParams mLpara = new LinearLayout.LayoutParams(0, 0);
			mLpara.width = LayoutParams.WRAP_CONTENT;
			mLpara.height = LayoutParams.WRAP_CONTENT;
			mLpara.leftMargin = 10;
			mLpara.gravity = Gravity.CENTER;
			imageView2[i].setLayoutParams(mLpara);
			imageView2[i].setImageResource(R.drawable.ic_trends_ave_detail_unselected);
			panel.addView(imageView2[i]);
		}
	}

	/**
	 * The selected dot is set for both panels together. Example: with 3 images and position 1, dot
	 * 1 is selected and dots 0 and 2 are unselected. A position outside the range leaves every dot
	 * unselected.
	 */
	private void selectDot(int position) {
		int n;
		for(n = 0; n < imageView.length; n++) {
			if(n == position) {
				imageView[n].setImageResource(R.drawable.ic_trends_ave_detail_selected);
				imageView2[n].setImageResource(R.drawable.ic_trends_ave_detail_selected);
			} else {
				imageView[n].setImageResource(R.drawable.ic_trends_ave_detail_unselected);
				imageView2[n].setImageResource(R.drawable.ic_trends_ave_detail_unselected);
			}
		}

	}
	/**
	 * The imageLayout, imageView and spinner fields are overwritten on each instantiateItem call,
	 * so they only refer to the newest page. setPagerImage gets them as parameters, so each load
	 * callback updates its own page.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> imgList;
		private LayoutInflater inflater;
		View imageLayout;
		ImageView imageView;
		ProgressBar spinner;

		ImagePagerAdapter(List<String> imgList) {
			this.imgList = imgList;
			inflater = getLayoutInflater();
		}

		@Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

		/**
		 * Removes the page view that instantiateItem returned as its key.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
        public void finishUpdate(View container) {
        }

		@Override
		public int getCount() {

			return imgList.size();


		}

		/**
		 * Inflates a page, makes an image tap post message 2 to mHandler, starts the image load,
		 * adds the page to the pager and returns the view itself as the key that isViewFromObject
		 * matches.
		 */
		@Override
		public Object instantiateItem(View view, int position) {

			imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			imageView = (ImageView)imageLayout.findViewById(R.id.image);

			spinner = (ProgressBar)imageLayout.findViewById(R.id.loading);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(2);
				}
			});

			final String imageUri = imgList.get(position);
			setPagerImage(imageUri, imageView, spinner);

			((ViewPager) view).addView(imageLayout, 0);

			return imageLayout;

		}

		/**
		 * The spinner stays visible until Picasso calls back. On success the spinner hides, the
		 * image fades in and its URI is recorded. On error only the spinner is hidden.
		 */
		private void setPagerImage(final String imageUri, final ImageView imageView, final ProgressBar spinner) {
			spinner.setVisibility(View.VISIBLE);
			PicassoHelper.with(ctx).load(imageUri).into(imageView, new com.squareup.picasso.Callback() {

				@Override
				public void onSuccess() {
					spinner.setVisibility(View.GONE);
					Animation anim1 = AnimationUtils.loadAnimation(TrendsAveItemPagerActivity.this, R.anim.trends_ave_fade_in);

					imageView.setAnimation(anim1);
					anim1.start();

					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						displayedImages.add(imageUri);
					}
				}

				@Override
				public void onError() {
					spinner.setVisibility(View.GONE);
				}
			});

		}

		/**
		 * Holds because instantiateItem returns the page view itself as its key.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so no adapter state is saved.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
	
	/**
	 * Handles clicks by view id. The share check is a separate if and does not stop the else-if
	 * chain after it, where a share id matches no branch.
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_trends_ave_title_action) {
			Intent intent = createShareIntent();
			startActivity(intent);
		}
		if (id == R.id.btn_detail_layout) {//좋아요 버튼 클릭
			// Copies the store onto product before saving it as a favourite, then flips the local
			// like flag. The like animation plays only when the item becomes liked.
			product.setSt(trendsAveItemDetail.getSt());
			TrendsAveFunction.FavoriteItem(product);
			trendsAveItemDetail.setLike(!trendsAveItemDetail.isLike());
			
			if(trendsAveItemDetail.isLike()) {
				img_ProductLike.setBackgroundResource(R.drawable.ic_like_it);
				like.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_detail_like));
			} else {
				img_ProductLike.setBackgroundResource(R.drawable.ic_like_not);
			}
		} else if (id == R.id.product_title_layout) {
			// Scrolls the description back to the top, then slides the panel up and hides the
			// title bar, which cannot be clicked while the panel is open.
			descript_scroll.scrollTo(0, 0);
			product_descript.setClickable(true);
			product_descript.setVisibility(View.VISIBLE);
			transUp(product_descript);
			showProductDesc = true;
			product_title_layout.setVisibility(View.INVISIBLE);
			product_title_layout.setClickable(false);
		} else if (id == R.id.btn_trends_ave_title_home) {
			//완전히 닫기
			if(FragmentBrandsAveActivity.bVisible) {
				FragmentBrandsAveActivity.bClose = true;
			}
			finish();
		} else if (id == R.id.product_descript) {
			// Tapping the panel itself closes it the same way as a tap in its scroll area.
			product_title_layout.setClickable(true);
			showProductDesc = false;
			transDown(product_descript);
		}
	}
	
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        final String message = String.format("[Trends Avenue]\n친구가 추천하는 상품입니다.\n\n%s\nby %s\n%s\n\n%s\n%s", trendsAveItemDetail.getTitle(),trendsAveItemDetail.getSt(),trendsAveItemDetail.getPrice(),trendsAveItemDetail.getDetail(),trendsAveItemDetail.getIk_url());
        
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        return shareIntent;
	}

	/**
	 * Replaces trendsAveItemDetail with result before binding. The header shows the store name, or
	 * the app name when the store is null or empty. The like icon mirrors the current like state.
	 */
	public void makeProductDetailView(final TrendsAveItemDetail result) {
		trendsAveItemDetail = result;
		
		if(lookMore != null) {
			lookMore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String sid = trendsAveItemDetail.getSid();
					String gd = trendsAveItemDetail.getGd();
					String apt = trendsAveItemDetail.getApt();
					// A failed click report is ignored, so the item URL still opens in the
					// browser.
					try {
						TrendsAveFunction.sendClickreport(sid, gd, "3", "", apt);
					} catch (ParseException e) {
					} catch (IOException e) {
					}
					Uri uri = Uri.parse(trendsAveItemDetail.getIk_url());
					
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
			        ctx.startActivity(it);
				}
				
				
			});
		}
		
		if(action != null) {
			if(TextUtils.isEmpty(trendsAveItemDetail.getSt())) {
				action.setTitle(getString(R.string.trends_ave_name));
			} else {
				action.setTitle(trendsAveItemDetail.getSt());

			}
		}


		if(detail != null) {
			detail.setText(trendsAveItemDetail.getDetail());
		}

		if(img_ProductLike != null) {
			if(trendsAveItemDetail.isLike()) {
				img_ProductLike.setBackgroundResource(R.drawable.ic_like_it);
			} else {
				img_ProductLike.setBackgroundResource(R.drawable.ic_like_not);
			}
		}

	}

	/**
	 * Hides the first dot panel as the slide starts and makes the panel visible when it ends.
	 */
	public void transUp(final FrameLayout panel) {
		final Animation ani = AnimationUtils.loadAnimation(this, R.anim.trends_ave_trans_up);
		ani.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				layoutDotPanel.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				panel.setVisibility(View.VISIBLE);
			}
		});
		panel.startAnimation(ani);
	}

	/**
	 * When the slide ends it shows the title bar again, removes the panel from layout with GONE
	 * and brings back the first dot panel.
	 */
	public void transDown(final FrameLayout panel) {
		final Animation ani = AnimationUtils.loadAnimation(this, R.anim.trends_ave_trans_down);
		ani.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				layoutDotPanel.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				product_title_layout.setVisibility(View.VISIBLE);
				panel.setVisibility(View.GONE);
				layoutDotPanel.setVisibility(View.VISIBLE);
			}
		});
		panel.startAnimation(ani);
	}
	
	boolean bStart = true;
	String currentImagePath = "";
	boolean isTrans = false;

	/**
	 * Toggled by isViewClick. From false, the header and bottom bar are hidden and the second dot
	 * panel is shown; the next tap reverses this.
	 */
	public void changeDetailView() {
		if (!isViewClick) {
				TaHaeder.setVisibility(View.GONE);
				TaBottom.setVisibility(View.GONE);
				layoutDotPanel2.setVisibility(View.VISIBLE);
				isViewClick = true;
		}else {
				TaHaeder.setVisibility(View.VISIBLE);
				TaBottom.setVisibility(View.VISIBLE);
				layoutDotPanel2.setVisibility(View.GONE);
				isViewClick = false;
		}
	}

	/**
	 * False while the header and bottom bar are visible; each image tap flips it through
	 * changeDetailView.
	 */
	public boolean isViewClick = false;
}
