/*
 * Shows a product's images full screen in a swipeable ViewPager, with a dot indicator, product
 * text overlays, like and share actions and a link to a detail screen. onCreate reads the item
 * detail and product from the launching intent's extras. It builds the pager adapter, which loads
 * each image through Picasso, and the dot panel, then fills the text views through
 * makeProductDetailView and showProductInfo. The hint images imgMsg and imginfoMsg stay visible
 * only on the first three launches, counted in shared preferences. A Timer posts message 1 to
 * mHandler after two seconds to fade them and the swipe arrow. Taps on an image or the detail
 * button post message 2, which cancels that timer and opens the detail activity.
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melmero.trendsave.util.PicassoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.ParseException;

public class TrendsAveItemPagerActivityORG extends BaseActivity {

	private ViewPager pager;
	private ImagePagerAdapter adapter;
	/**
	 * One dot view per pager page, allocated by createDotPanel; selectDot indexes into it, so it
	 * must exist before the first selectDot call.
	 */
	ImageView[] imageView;
	int virtualPosition;
	int position;

	TrendsAveHeader action;

	ImageView imgMsg;
	ImageView imginfoMsg;
	private FrameLayout frameArrow;
	FrameLayout product_title_layout;
	TextView product_title;

	LinearLayout layoutDotPanel;

	LinearLayout lookMore;

	ImageView linearLike;
	ImageView like;
	ImageView linearInfo;
	
	FrameLayout product_descript;
	ImageView descript_close;
	ScrollView descript_scroll;

	TextView title;
	TextView price;
	TextView detail;

	/**
	 * Item detail from the "TRENDSAVE_DETAIL" extra; it supplies the image list, share text, like
	 * state and link, and is passed on to the detail activity.
	 */
	TrendsAveItemDetail trendsAveItemDetail;
	/**
	 * Product from the "TRENDSAVE_DATA" extra, used for the title and price texts and as the
	 * argument to the favorite call.
	 */
	TrendsAveProduct product;

	FrameLayout btn_detail_layout;

	FrameLayout layoutLegalNotice;
	LinearLayout btn_legal_notice;
	Animation fadeIn;
	Animation fadeOut;

	Context ctx;
	/**
	 * Holds each image URI once after its first successful load; the list is synchronized and is
	 * cleared at the start of onCreate.
	 */
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
	boolean hide_button = false;

	/**
	 * Launch counter read from preferences in onCreate; the handler fades the hint images only
	 * while it is 3 or less.
	 */
	int cnt;

	/**
	 * Builds one page per image URI, returning the inflated page view itself as the page key,
	 * which isViewFromObject relies on.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> imgList;
		private LayoutInflater inflater;
		/**
		 * These fields are overwritten on every instantiateItem call, so they only ever point at
		 * the most recently built page.
		 */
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

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// Each page gets a fresh layout holding an image view and a loading spinner; a tap on
			// the image posts message 2 to open the detail screen.
			imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			imageView = (ImageView) imageLayout.findViewById(R.id.image);
			spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(2);
				}
			});
			
				String imageUri = imgList.get(position);

				// The page's own views are passed in as final arguments, so the Picasso callback
				// updates this page even after the adapter fields are replaced by the next page;
				// the layout is then added at child index 0 of the pager.
				setPagerImage(imageUri, imageView, spinner);

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}
		
		/**
		 * Shows the spinner until Picasso reports back; the spinner is hidden on success and on
		 * error, but only success plays the fade-in and records the URI.
		 */
		private void setPagerImage(final String imageUri, final ImageView imageView, final ProgressBar spinner){
			
			spinner.setVisibility(View.VISIBLE);
			
			PicassoHelper.with(ctx).load(imageUri).into(imageView, new Callback()
		       {
		           @Override
		           public void onSuccess() {		        	   
		               spinner.setVisibility(View.GONE);
		               		              
		               Animation anim1 =AnimationUtils.loadAnimation(TrendsAveItemPagerActivityORG.this, R.anim.trends_ave_fade_in);
		               
		               imageView.setAnimation(anim1);
		               anim1.start();

		               // The contains check keeps each URI in the list once even when a page is
		               // rebuilt and the same image loads again.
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


		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity of the view returned from instantiateItem.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	private Timer mTimer;
	private TimerTask mTask;
	
	/**
	 * Created as a field on the main thread, so the Timer thread's messages run their view changes
	 * there. Message 1 fades the hints and arrow; message 2 opens the detail activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				if(cnt<=3) {
					// The like hint is faded only when the item is not yet liked;
					// makeProductDetailView already hid it for liked items.
					if(trendsAveItemDetail!=null && !trendsAveItemDetail.isLike()){
						imgMsg.startAnimation(fadeOut);
						imgMsg.setVisibility(View.INVISIBLE);
					}
					
					imginfoMsg.startAnimation(fadeOut);
					imginfoMsg.setVisibility(View.INVISIBLE);
				}
				// The arrow is only shown for galleries with more than one image, so only then is
				// it faded.
				if(trendsAveItemDetail.getImgList().size()>1) {
					frameArrow.startAnimation(AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out));
					frameArrow.setVisibility(View.GONE);
				}
				break;

			case 2:
				startDetailActivity();
				break;
				
			}
		}
	};

	/**
	 * Cancelling the timer first stops a pending message 1 from animating the hints after they are
	 * hidden here. Timer.cancel has no effect when repeated, so reaching this after the info panel
	 * already cancelled it is harmless.
	 */
	private void startDetailActivity(){
		mTimer.cancel();
		
		imgMsg.clearAnimation();
		imgMsg.setVisibility(View.INVISIBLE);
		
		imginfoMsg.clearAnimation();
		imginfoMsg.setVisibility(View.INVISIBLE);
		
		like.clearAnimation();
		like.setVisibility(View.GONE);
		
		frameArrow.setVisibility(View.GONE);
		
		Intent intent = new Intent(ctx, TrendsAveShoppingItemDetailActivity.class);
		intent.putExtra("TRENDSAVE_DETAIL", trendsAveItemDetail);
		ctx.startActivity(intent);
	}
	
	boolean showProductDesc = false;
	boolean showLegalNotice = false;
	
	/**
	 * Fills the title and price overlays from product; each view is null-checked.
	 */
	private void showProductInfo(){
		if(product_title!=null){
			product_title.setText(product.getTitle());
		}
		
		if(price !=null) {
			if(TextUtils.isEmpty(product.getPrice())) {
				// An empty price hides the price text with INVISIBLE, so it still keeps its space
				// in the layout.
				price.setVisibility(View.INVISIBLE);
			} else {
				price.setVisibility(View.VISIBLE);
				price.setText(product.getPrice());
			}
		}
		
		if(title !=null) title.setText(product.getTitle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fullscreen flag and hidden action bar are set before setContentView, so the layout
		// is shown without a status bar or action bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().hide();
		
		displayedImages.clear();
		
		setContentView(R.layout.trends_ave_image_detail_pager_og);
		bStart = true;
		ctx = this;

		action = (TrendsAveHeader) findViewById(R.id.trends_ave_header);

		// Both extras are read without checks, so the launching intent must carry
		// "TRENDSAVE_DETAIL" and "TRENDSAVE_DATA".
		Bundle bundle = getIntent().getExtras();
		trendsAveItemDetail = bundle.getParcelable("TRENDSAVE_DETAIL");
		product = bundle.getParcelable("TRENDSAVE_DATA");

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
		frameArrow = (FrameLayout) findViewById(R.id.layout_arrow);

		product_title_layout = (FrameLayout) findViewById(R.id.product_title_layout);
		product_title = (TextView) findViewById(R.id.product_title);
		
		btn_detail_layout = (FrameLayout) findViewById(R.id.btn_detail_layout);
		
		product_descript = (FrameLayout) findViewById(R.id.product_descript); 
		product_descript.setVisibility(View.INVISIBLE);
		
		descript_close = (ImageView) findViewById(R.id.product_desc_close); 
		descript_scroll = (ScrollView) findViewById(R.id.descript_scroll);
		
		layoutLegalNotice = (FrameLayout) findViewById(R.id.linear_LegalNotice);
		btn_legal_notice = (LinearLayout) findViewById(R.id.legal_notice_layout);
		
		// Toggles the legal notice panel, keeping showLegalNotice, the panel's visibility and the
		// button icon in step.
		btn_legal_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(showLegalNotice){
					showLegalNotice = false;
					layoutLegalNotice.setVisibility(View.GONE);
					((ImageView)findViewById(R.id.legal_notice)).setImageResource(R.drawable.ic_trends_ave_legal_notice_show);
				}else{
					showLegalNotice = true;
					layoutLegalNotice.setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.legal_notice)).setImageResource(R.drawable.ic_trends_ave_legal_notice_close);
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

		// The page count, the dot count and the arrow all come from the same image list, so a list
		// of n images gives n pages and n dots.
		adapter = new ImagePagerAdapter(trendsAveItemDetail.getImgList());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// position is never assigned in this class, so the pager always opens at page 0. This
		// matches the selectDot(0) call below.
		pager.setCurrentItem(position);

		// Only page selection is used; it moves the highlighted dot to the new page index.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int i, float v, int i2) { }

			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override public void onPageScrollStateChanged(int i) { }
		});

		layoutDotPanel = (LinearLayout) findViewById(R.id.dotPanel);
		layoutDotPanel.setVisibility(View.VISIBLE);

		createDotPanel(this, layoutDotPanel, trendsAveItemDetail.getImgList().size());
		selectDot(0);

		makeProductDetailView(trendsAveItemDetail);

		showProductInfo();

		// With a single image there is nothing to swipe to, so the arrow is hidden from the start.
		if(trendsAveItemDetail.getImgList().size()>1) {
			frameArrow.setVisibility(View.VISIBLE);
		} else {
			frameArrow.setVisibility(View.GONE);
		}

		SharedPreferences pref = getSharedPreferences(TrendsAveManager.TA_PREFERENCES, MODE_PRIVATE);
		cnt = pref.getInt(TrendsAveManager.TA_DETAIL_BALLON_COUNT, 0);
		
		// Stored counts run 0→1, 1→2, 2→3 on the first three launches, leaving cnt at 1 to 3 so
		// the handler fades the hints. On the fourth launch 3 becomes 4 and the hints are hidden
		// at once; later launches read 4, write nothing and hide them too.
		if(cnt<=2){
			pref.edit().putInt(TrendsAveManager.TA_DETAIL_BALLON_COUNT, ++cnt).commit();
		} else {
			if(cnt==3){
				pref.edit().putInt(TrendsAveManager.TA_DETAIL_BALLON_COUNT, ++cnt).commit();
			}
			
			imgMsg.setVisibility(View.GONE);
			imginfoMsg.setVisibility(View.GONE);
		}
		
		// TimerTask runs on the Timer's own thread, so it only posts message 1 and leaves the view
		// work to mHandler.
		mTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};

		mTimer = new Timer();
		// One-shot delay of 2000 ms; startDetailActivity and opening the info panel cancel it.
		mTimer.schedule(mTask, 2000);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A fixed key and value are written before the superclass saves its state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	boolean bStart = true;
	String currentImagePath = "";

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Offers only the sharing apps found installed by package name, in a fixed order. If none is
	 * found, a plain text ACTION_SEND goes through the system chooser instead.
	 */
	public void itemShare(TrendsAveItemDetail trendsAveItemDetail) {
		ArrayList<String> shareList = new ArrayList<String>();
		
		if(TrendsAveFunction.checkInstalledPackage(ctx, "com.facebook.katana")){
			shareList.add("Facebook");
		}
		
		if(TrendsAveFunction.checkInstalledPackage(ctx, "com.twitter.android")){
			shareList.add("Twitter");
		}
		
		if(TrendsAveFunction.checkInstalledPackage(ctx, "com.kakao.talk")){
			shareList.add("카카오톡");
		}
		
		if(TrendsAveFunction.checkInstalledPackage(ctx, "com.kakao.story")){
			shareList.add("카카오스토리");
		}

		// Five values fill the template in order: title, st, price, detail and ik_url;
		// createShareIntent builds the same text.
		final String message = String.format(
			"[Trends Avenue]\n친구가 추천하는 상품입니다.\n\n%s\nby %s\n%s\n\n%s\n%s",
			trendsAveItemDetail.getTitle(),
			trendsAveItemDetail.getSt(),
			trendsAveItemDetail.getPrice(),
			trendsAveItemDetail.getDetail(),
			trendsAveItemDetail.getIk_url()
		);

		final String[] list = new String[shareList.size()];
		

		if(shareList.size() == 0){
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(intent, "공유하기"));
		}else{
			for (int i = 0; i < shareList.size(); i++) {
				list[i] = shareList.get(i);
			}
			
			// whichButton indexes shareList directly, because list was copied from it in the same
			// order. For example, with only the first two apps installed, index 1 picks the
			// second.
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle("공유하기").setItems(list, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
					
					String label = "";
					
					// The chosen label pins the intent to that app's package and is sent as the
					// analytics event label before the intent starts.
					String app = shareList.get(whichButton);
					if(TextUtils.equals(app, "Facebook")) {
						intent.setPackage("com.facebook.katana");
						label = "Facebook";
					}else if(TextUtils.equals(app, "Twitter")) {
						intent.setPackage("com.twitter.android");
						label = "Twitter";
					}else if(TextUtils.equals(app, "카카오톡")) {
						intent.setPackage("com.kakao.talk");
						label = "카카오톡";
					}else if(TextUtils.equals(app, "카카오스토리")) {
						intent.setPackage("com.kakao.story");
						label = "카카오스토리";
					}
					
					if(TrendsAveManager.isDebug()) Log.d("", "아날리틱스 보고(트랜즈애뷰 아이템 페이저) : Product Share");
					TrendsAveManager.gAnalyticsFunctionSendView("Product Share", ctx);
					TrendsAveManager.gAnalyticsFunctionEvent("TA function", "Product Share", label, ctx);
					startActivity(intent);
				}
			});
			
			builder.show();
		}
	}

	/**
	 * Adds iCount dots, all unselected, each with a 10 px left margin and centered in the parent
	 * panel.
	 */
	private void createDotPanel(Context context, LinearLayout parent, int iCount){
		imageView = new ImageView[iCount];
		for(int i=0; i<iCount; i++){
			imageView[i] = new ImageView(context);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,0);
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.leftMargin = 10;
			lp.gravity = Gravity.CENTER;
			imageView[i].setLayoutParams(lp);

			imageView[i].setImageResource(R.drawable.ic_trends_ave_detail_unselected);
			parent.addView(imageView[i]);
		}
	}
	
	/**
	 * Sets the selected icon on the dot at idx and the unselected icon on every other dot; an idx
	 * out of range leaves all dots unselected.
	 */
	private void selectDot(int idx) {
		for(int i=0; i<imageView.length; i++){
			if(i==idx){
				imageView[i].setImageResource(R.drawable.ic_trends_ave_detail_selected);
			}else{
				imageView[i].setImageResource(R.drawable.ic_trends_ave_detail_unselected);
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id; each branch is independent and ids that match no branch
	 * do nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.btn_trends_ave_title_action) {
			Intent share = createShareIntent();
			startActivity(share);

		} else if (id == R.id.linear_like) {
			// st is copied from the detail into product before the favorite call. The like flag is
			// flipped afterwards, and the icon and animation follow the new value.
			product.setSt(trendsAveItemDetail.getSt());
			TrendsAveFunction.FavoriteItem(product); 
			
			trendsAveItemDetail.setLike(!trendsAveItemDetail.isLike());

			if(trendsAveItemDetail.isLike()){
				linearLike.setBackgroundResource(R.drawable.ic_liked);
				like.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_detail_like));
			}else{
				linearLike.setBackgroundResource(R.drawable.ic_like_normal);
			}

		} else if (id == R.id.linear_info) {
			// Opening the info panel disables the info button and enables the close button; the
			// close branch reverses both, so only one of them accepts taps at a time.
			linearInfo.setClickable(false);
			descript_close.setClickable(true);
			descript_scroll.scrollTo(0, 0);
			
			product_descript.startAnimation(fadeIn);
			product_descript.setVisibility(View.VISIBLE);
			showProductDesc = true;
			
			product_title_layout.setVisibility(View.INVISIBLE);
			layoutDotPanel.setVisibility(View.INVISIBLE);
			
			linearInfo.startAnimation(fadeOut);
			linearInfo.setVisibility(View.INVISIBLE);
			
			linearLike.startAnimation(fadeOut);
			linearLike.setVisibility(View.INVISIBLE);
			
			// The panel covers the hints and arrow, so the pending fade is cancelled and they are
			// hidden at once; closing the panel does not bring them back.
			mTimer.cancel();

			imgMsg.clearAnimation();
			imgMsg.setVisibility(View.INVISIBLE);
			
			imginfoMsg.clearAnimation();
			imginfoMsg.setVisibility(View.INVISIBLE);
			
			frameArrow.setVisibility(View.GONE);

		} else if (id == R.id.btn_trends_ave_title_home) {
			// Sets the shared static flag only while that activity reports itself visible, then
			// finishes this screen.
			if(FragmentBrandsAveActivity.bVisible){
				FragmentBrandsAveActivity.bClose=true;
			}
			
			finish();

		} else if (id == R.id.btn_detail_layout) {
			mHandler.sendEmptyMessage(2);

		} else if (id == R.id.product_desc_close) {
			descript_close.setClickable(false);
			linearInfo.setClickable(true);
			
			product_descript.setVisibility(View.INVISIBLE);
			showProductDesc = false;
			
			product_title_layout.setVisibility(View.VISIBLE);
			layoutDotPanel.setVisibility(View.VISIBLE);
			
			linearInfo.startAnimation(fadeIn);
			linearInfo.setVisibility(View.VISIBLE);
			
			linearLike.startAnimation(fadeIn);
			linearLike.setVisibility(View.VISIBLE);
		} 
	}

	/**
	 * Plain text ACTION_SEND without a chooser, used by the header action button.
	 */
	private Intent createShareIntent() {
		Intent share = new Intent(Intent.ACTION_SEND);

		String shareText = String.format(
			"[Trends Avenue]\n친구가 추천하는 상품입니다.\n\n%s\nby %s\n%s\n\n%s\n%s",
			trendsAveItemDetail.getTitle(),
			trendsAveItemDetail.getSt(),
			trendsAveItemDetail.getPrice(),
			trendsAveItemDetail.getDetail(),
			trendsAveItemDetail.getIk_url()
		);

		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, shareText);

		return share;
	}

	/**
	 * Stores result in the field and binds views that depend on it; each view is null-checked
	 * before use.
	 */
	public void makeProductDetailView(TrendsAveItemDetail result) {
		trendsAveItemDetail = result;

		if(lookMore!=null) {
			lookMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener reads the field at click time, so it uses whatever detail was
					// last passed to this method.
					String sid = trendsAveItemDetail.getSid();						
					String gd = trendsAveItemDetail.getGd();						
					String apt = trendsAveItemDetail.getApt();
					try {
						// The click report is sent with a fixed "3" and an empty string; parse and
						// I/O failures are swallowed so the link still opens.
						TrendsAveFunction.sendClickreport(sid, gd, "3", "", apt); 
					} catch (ParseException e) {
						// click report failures are ignored
					} catch (IOException e) {
						// click report failures are ignored
					}
					
					@SuppressWarnings("static-access")
					Uri uri = Uri.parse(trendsAveItemDetail.getIk_url()); 
					Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					ctx.startActivity(it); 
				}
			});
		}

		// The header falls back to the trends_ave_name string when st is empty.
		if (action != null) {
			if(TextUtils.isEmpty(trendsAveItemDetail.getSt())){
				action.setTitle(getString(R.string.trends_ave_name));
			}else{
				action.setTitle(trendsAveItemDetail.getSt());
			}
		}
		if (detail != null) detail.setText(trendsAveItemDetail.getDetail());

		if(linearLike!=null){
			// A liked item shows the liked icon and hides the like hint straight away, matching
			// the handler's check that skips fading it.
			if(trendsAveItemDetail.isLike()){
				linearLike.setBackgroundResource(R.drawable.ic_liked);

				imgMsg.setVisibility(View.INVISIBLE);
				
			}else{
				linearLike.setBackgroundResource(R.drawable.ic_like_normal);
			}
		}
	}
}
