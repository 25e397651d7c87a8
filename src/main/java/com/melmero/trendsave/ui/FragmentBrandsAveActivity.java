/*
 * Shows one shop's products in a staggered grid under a header, built from the TrendsAveShopList
 * passed as the "TRENDSAVE_DATA" extra. Tapping the header or the profile image opens the shop's
 * home page, a product opens a pager screen at that product, and the sticky news bar opens a news
 * view. While scrolling, onScrollChanged keeps the profile image and, when the shop has news, the
 * sticky bar aligned with the header. The static bClose and bVisible fields record a close request
 * and whether the screen is alive.
 */
package com.melmero.trendsave.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanex.android.widget.StaggeredGridView.STGVImageView;
import com.etsy.android.grid.StaggeredGridView;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.TrendsAveShopList;
import com.melmero.trendsave.adapters.BrandsAveAdapter;
import com.melmero.trendsave.util.PicassoHelper;

import java.util.List;

import org.apache.http.ParseException;

public class FragmentBrandsAveActivity extends BaseActivity {

	BrandsAveAdapter brandsAveAdapter;
	List<TrendsAveProduct> taProducts;
	TrendsAveShopList trendsAveShopList;
	private StaggeredGridView mSGV;
	private View header;
	private STGVImageView imgViewShopProfile;
	private LinearLayout mStickyLayout;
	private View mPlaceholderView;	
	private TextView mStickyView;

	private Context ctx;

	static boolean bClose = false;
	static boolean bVisible = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		getSupportActionBar().hide();
		ctx = this;
		setContentView(R.layout.fragment_brands_ave_activity);
		trendsAveShopList = (TrendsAveShopList) getIntent().getExtras().getParcelable("TRENDSAVE_DATA");
		
		// Without shop data nothing else is set up: a toast is shown and the screen finishes after
		// 2000 ms.
		if(trendsAveShopList == null) {
			Toast.makeText(ctx, "쇼핑몰 정보가 없네요... 화면이 자동으로 닫힙니다.", Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 2000);
		}

		else {
			
			taProducts = trendsAveShopList.getTaProducts();
			brandsAveAdapter = new BrandsAveAdapter(ctx, R.layout.trends_ave_item, taProducts, 0, 0 , false);
			mSGV = (StaggeredGridView) findViewById(R.id.list);
			mSGV.setSelector(android.R.color.transparent);
			// The etsy grid takes its item margin (R.dimen.margin) from the layout.
			mSGV.setDrawingCacheEnabled(true);


			/**
			 * 브랜드 에이브 1건에 대한 정보
			 */
			LayoutInflater systemService = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			mSGV.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 1건의 브랜드 에이브 상품리스트의 아이템을 클릭합니다. 

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The grid's header view sits at position 0, so a tap there acts like a tap on
					// the profile image, and products start at position 1.
					if(position == 0) { //position 0 = 헤더뷰
						 
						// Skipped when the shop URL is null or empty. Otherwise an analytics event
						// is sent and the URL is opened with ACTION_VIEW.
						if(!TextUtils.isEmpty(trendsAveShopList.getSu()))
						{
							if(TrendsAveManager.isDebug()) Log.d("", "아날리틱스 보고 : " + trendsAveShopList.getSt() + " : Profile to Home");

							// 아날리틱스
							TrendsAveManager.gAnalyticsFunctionEvent("TA function", "Profile to Home", trendsAveShopList.getSt(), ctx);

							Uri uri = Uri.parse(trendsAveShopList.getSu());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							ctx.startActivity(it);
						}
					}
					else {
						try {
							Intent intent;
							// Devices before Honeycomb always get the ORG pager. On later versions
							// the new pager is used when isNewTrendsAve is set, or when an A/B
							// test is on and this user is a target; the ORG pager is used in every
							// other case.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
								intent = new Intent(ctx, TrendsAveShoppingItemPagerActivityORG.class); // 기존 방식
							} else {

								if(TrendsAveManager.isNewTrendsAve)  {
									intent = new Intent(ctx, TrendsAveShoppingItemPagerActivity.class);
								}
								else {
									if(TrendsAveManager.isABTest) {
										if(TrendsAveManager.isABTestTarget) {
											intent = new Intent(ctx, TrendsAveShoppingItemPagerActivity.class); // 적용대상
										} else {

											intent = new Intent(ctx, TrendsAveShoppingItemPagerActivityORG.class); // 적용대상 아님
										}
									} else {

										intent = new Intent(ctx, TrendsAveShoppingItemPagerActivityORG.class); // ABTest 적용 아님
									}
								}
							}

							intent.putExtra("TRENDSAVE_SHOP_LIST", trendsAveShopList);
							// Shifts past the header, so tapping grid position 3 opens product
							// index 2 in the shop's list.
							intent.putExtra("PRODUCT_POSITION", position - 1);
							ctx.startActivity(intent);
						}
						catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			});


			imgViewShopProfile = (STGVImageView) findViewById(R.id.img_shop_profile);
			mStickyLayout = (LinearLayout) findViewById(R.id.stickyLayout);
			mStickyView = (TextView)findViewById(R.id.txt_news);
		
			
			LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// A shop with no news subtitle gets the plain placeholder and no sticky bar.
			// mPlaceholderView stays null in that case, and onScrollChanged uses that to skip
			// moving the bar.
			if(trendsAveShopList.getNews().getSub() == null) {
				header = inflater.inflate(R.layout.brands_ave_placeholder, null);
				mStickyLayout.setVisibility(View.GONE);

			} else {
				header = inflater.inflate(R.layout.brands_ave_placeholder_news, null);
				mPlaceholderView = header.findViewById(R.id.placeholder);
				mStickyView.setText(trendsAveShopList.getNews().getSub());
				
			}
			mSGV.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// Runs once, because the listener removes itself after the first
							// layout. On Jelly Bean and later it also places the header views for
							// the starting scroll; on older versions only scrolling does that.
							final ViewTreeObserver obs = mSGV
									.getViewTreeObserver();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								obs.removeOnGlobalLayoutListener(this);
								onScrollChanged();
							} else {
								obs.removeGlobalOnLayoutListener(this);
							}
						}
					});
			mSGV.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					onScrollChanged();

				}
			});
			
			mStickyLayout.setOnClickListener(new View.OnClickListener() { // 스떠키 뉴스
				@Override
				public void onClick(View v) {
					if(TrendsAveManager.isDebug()) Log.d("", "아날리틱스 보고 (뉴스) : " + trendsAveShopList.getNews().getSub());
					
					//아날리틱스
					TrendsAveManager.gAnalyticsFunctionEvent("News", trendsAveShopList.getSt(), trendsAveShopList.getNews().getSub(), ctx);
					
					Intent intent = new Intent(ctx, TrendsAveNewsView.class);
					intent.putExtra("title", trendsAveShopList.getSt());
					intent.putExtra("url", trendsAveShopList.getNews().getUrl());
					startActivity(intent);
					
				}
			});
			
			// The header is added before the adapter so that it takes position 0, which the click
			// listener and its position - 1 shift rely on.
			mSGV.addHeaderView(header);
			mSGV.setAdapter(brandsAveAdapter);
			
			imgViewShopProfile.mHeight= 267;
			imgViewShopProfile.mWidth = 800;
			imgViewShopProfile.setScaleType(ImageView.ScaleType.FIT_XY);
			imgViewShopProfile.setOnClickListener(new View.OnClickListener() { // 쇼핑몰 정보
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(trendsAveShopList.getSu()))
					{
						if(TrendsAveManager.isDebug()) Log.d("", "아날리틱스 보고 : " + trendsAveShopList.getSt() + " : Profile to Home");

						// 아날리틱스
						TrendsAveManager.gAnalyticsFunctionEvent("TA function", "Profile to Home", trendsAveShopList.getSt(), ctx);

						Uri uri = Uri.parse(trendsAveShopList.getSu());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						ctx.startActivity(it);
					}
				}
			});		
			if(imgViewShopProfile == null) {
				
			} else if(!TextUtils.isEmpty(trendsAveShopList.getProfile())){
				
				// Every "devimg" in the profile URL is replaced by "img" before loading, and the
				// placeholder drawable shows until the image arrives.
				PicassoHelper.with(ctx).load(trendsAveShopList.getProfile().replace("devimg", "img")).placeholder(R.drawable.bg_ta_profile_placeholder).into(imgViewShopProfile);
			}
			
			brandsAveAdapter.notifyDataSetChanged();
		}
	}

	private void onScrollChanged() {
		// Uses the top of the first visible child as the scroll offset, or 0 when the grid has no
		// children yet.
		View v = mSGV.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();


		// Only runs while the header at position 0 is the first visible item; once it scrolls out,
		// the views keep their last offset.
		if (mSGV.getFirstVisiblePosition() == 0) {

			if(mPlaceholderView != null) { // 스떠키 뉴스일 때
				// The bar follows the placeholder's slot but never goes above the top. With
				// placeholder top 300 and child top -100 it sits at 200; with child top -400 it is
				// clamped to 0.
				ObjectAnimator moveDown = ObjectAnimator.ofFloat(mStickyLayout,
						"translationY", new float[] { Math.max(0,
								mPlaceholderView.getTop() + top) });
				moveDown.setDuration(0);
				moveDown.start();				
			}
			
			// The profile image moves by the same offset as the header, e.g. up 100 px when the
			// header's top is -100.
			ObjectAnimator.ofFloat(imgViewShopProfile, "translationY",
					new float[] { top }).setDuration(0).start();
		}


	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bVisible = true;
		ctx = this;

		// A pending close request is cleared, handed on to TrendsAveMainActivity.bClose, and this
		// screen then leaves through onBackPressed.
		if(bClose) {
			bClose = false;
			TrendsAveMainActivity.bClose = true;
			((Activity)ctx).onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bVisible is cleared only here, so it stays true while the screen is paused or stopped.
		bVisible = false;
	}
	
}
