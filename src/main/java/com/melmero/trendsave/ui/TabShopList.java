/*
 * Shows one shop's products in a two-column staggered grid, topped by a shop profile image only
 * when the fragment was built with isProfile set to 1. onCreateView returns an empty LinearLayout,
 * and onActivityCreated builds the adapter, grid, footer and header and attaches them.
 * getTAShopList starts a background fetch only while taProducts is empty. The result refills
 * taProducts and is stored in trendsAveShopList, which both click handlers read to open the shop
 * URL or the item pager. The footer stays on the grid until a successful load removes it.
 */
package com.melmero.trendsave.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivanex.android.widget.StaggeredGridView.STGVImageView;
import com.mivanex.android.widget.StaggeredGridView.StaggeredGridView;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.TrendsAveShopList;
import com.melmero.trendsave.adapters.BrandsAveAdapter;
import com.melmero.trendsave.util.PicassoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

@SuppressLint("ValidFragment")
public class TabShopList extends Fragment {

	static final String TAG = "SmartParcel-FragmentMarketingList";

	/**
	 * Maps isProfile 1 to true and any other value to false; the no-argument constructor leaves
	 * adv_id and tag null, position 0 and isProfile false.
	 */
	public TabShopList(String adv_id, String tag, int position, int isProfile) {
		this.tag = tag;
		this.adv_id = adv_id;
		this.position = position;
		this.isProfile = isProfile == 1 ? true : false;
	}

	private Context ctx;
	private View footerView;
	private StaggeredGridView mSGV;
	LinearLayout rootLayout;
	BrandsAveAdapter trendsAdapter;
	/**
	 * The adapter is constructed over this list, and makeTrackingImageList refills it in place
	 * rather than replacing the reference, so notifyDataSetChanged shows the new items.
	 */
	List<TrendsAveProduct> taProducts = new ArrayList<TrendsAveProduct>();

	String tag;
	String adv_id;

	/**
	 * Handed to the adapter in onActivityCreated, so setParentType only has an effect when it is
	 * called before that.
	 */
	int parentType = 1;

	int position;

	boolean isProfile;

	public TabShopList() {

	}

	public int getParentType() {
		return parentType;
	}

	public void setParentType(int parentType) {
		this.parentType = parentType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ctx = getActivity();
		rootLayout = new LinearLayout(ctx);
		return rootLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		trendsAdapter = new BrandsAveAdapter(ctx, R.layout.trends_ave_item,
				taProducts, getParentType(), position, true);

		mSGV = new StaggeredGridView(ctx);
		mSGV.setSelector(android.R.color.transparent);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent; it stays on the grid until makeTrackingImageList removes it
		// after a successful load.
		footerView = inflater.inflate(R.layout.footer_trends_ave_list, null);
		mSGV.setFooterView(footerView);
		
		View headerView = inflater.inflate(R.layout.header_tab_shop, null);
		// The header is inflated and its image view looked up even when the header is not
		// attached, so imgViewShopProfile is non-null after this method runs.
		imgViewShopProfile = (STGVImageView) headerView.findViewById(R.id.img_shop_profile);

		final int margin = getResources().getDimensionPixelSize(R.dimen.margin);
		// Only profile tabs get the header, which is what the item click handler tests through
		// getHeaderViewsCount.
		if (isProfile)
			mSGV.setHeaderView(headerView);

		// Fixed 800 by 267 values (about 3 to 1) are written to the image view's own fields before
		// any image is loaded.
		imgViewShopProfile.mHeight = 267;
		imgViewShopProfile.mWidth = 800;
		imgViewShopProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a shop list has loaded with a non-empty getSu URL; then it
				// reports analytics under the shop's getSt value and opens that URL with
				// ACTION_VIEW.
				if (trendsAveShopList != null && !TextUtils.isEmpty(trendsAveShopList.getSu())) {

					if (TrendsAveManager.isDebug()) {
						Log.d("",
								"아날리틱스 보고 (브랜드에뷰) : "
										+ trendsAveShopList.getSt()
										+ " : Profile to Home");
					}
					TrendsAveManager
							.gAnalyticsFunctionEvent("TA function",
									"Profile to Home",
									trendsAveShopList.getSt(), ctx);

					Uri uri = Uri.parse(trendsAveShopList.getSu());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					ctx.startActivity(it);
				}
			}
		});

		mSGV.setColumnCount(2);
		mSGV.setPadding(margin, 0, margin, 0);
		mSGV.setItemMargin(margin);
		mSGV.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view,
					int position, long id) {

				Intent intent;

				// Both branches choose the activity the same way and differ only in the position
				// they pass.
				if (mSGV.getHeaderViewsCount() > 0) {
					// Pre-Honeycomb devices get the ORG pager; otherwise isNewTrendsAve wins, then
					// isABTestTarget decides when isABTest is set, and the ORG pager is the
					// default.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						intent = new Intent(ctx, TrendsAveShoppingItemPagerActivityORG.class);	
					} else {						
						if (TrendsAveManager.isNewTrendsAve) {
							intent = new Intent(ctx, TrendsAveShoppingItemPagerActivity.class);
						} else if (TrendsAveManager.isABTest) {
							if (TrendsAveManager.isABTestTarget) {
								intent = new Intent(ctx, TrendsAveShoppingItemPagerActivity.class);
							} else {
								intent = new Intent(ctx, TrendsAveShoppingItemPagerActivityORG.class);
							}
						} else {
							intent = new Intent(ctx, TrendsAveShoppingItemPagerActivityORG.class);
						}
					}
					
					// The header occupies the first positions, so shift the product index
					intent.putExtra("TRENDSAVE_SHOP_LIST", trendsAveShopList);
					// With one header, a tap at grid position 3 is sent as product 2.
					intent.putExtra("PRODUCT_POSITION", position
							- mSGV.getHeaderViewsCount());
					ctx.startActivity(intent);

					int intPosition = position - mSGV.getHeaderViewsCount();
				} else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						intent = new Intent(ctx, TrendsAveShoppingItemPagerActivityORG.class);	
					} else {						
						if (TrendsAveManager.isNewTrendsAve) {
							intent = new Intent(ctx, TrendsAveShoppingItemPagerActivity.class);
						} else if (TrendsAveManager.isABTest) {
							if (TrendsAveManager.isABTestTarget) {
								intent = new Intent(ctx, TrendsAveShoppingItemPagerActivity.class);
							} else {
								intent = new Intent(ctx, TrendsAveShoppingItemPagerActivityORG.class);
							}
						} else {
							intent = new Intent(ctx, TrendsAveShoppingItemPagerActivityORG.class);
						}
					}
					
					intent.putExtra("TRENDSAVE_SHOP_LIST", trendsAveShopList);
					// Without a header, grid positions already equal product indexes.
					intent.putExtra("PRODUCT_POSITION", position);
					ctx.startActivity(intent);
				}

			}
		});

		mSGV.setAdapter(trendsAdapter);
		rootLayout.addView(mSGV);

		trendsAdapter.notifyDataSetChanged();
	}

	private STGVImageView imgViewShopProfile;
	
	TrendsAveShopList trendsAveShopList;

	/**
	 * Skips the fetch once products are present, so calls after a successful load do not refetch;
	 * the four strings are forwarded in this order to TrendsAveFunction.getTAShopList.
	 */
	void getTAShopList() {

		if (taProducts == null || taProducts.size() == 0) {
			new TAShopListTask().execute("", "1", adv_id,
					TrendsAveManager.app_gubun);
		}
	}

	private void makeTrackingImageList(TrendsAveShopList result) {
		// Returns without storing the result when the grid has not been built yet.
		if (trendsAdapter == null || mSGV == null)
			return;

		trendsAveShopList = result;
		// Cleared first so that a reload replaces the products instead of appending to them.
		taProducts.clear();
		taProducts.addAll(result.getTaProducts());
		
		// The profile image loads only on profile tabs with a non-empty profile URL, and the
		// placeholder shows until it arrives.
		if (isProfile && imgViewShopProfile != null && !TextUtils.isEmpty(trendsAveShopList.getProfile())) {
			PicassoHelper.with(ctx).load(trendsAveShopList.getProfile())
					.placeholder(R.drawable.bg_ta_profile_placeholder)
					.into(imgViewShopProfile);
		}

		trendsAdapter.notifyDataSetChanged();
		mSGV.removeFooterView();
	}

	private class TAShopListTask extends
			AsyncTask<String, Void, TrendsAveShopList> {

		private Exception e = null;

		@Override
		protected void onPostExecute(TrendsAveShopList result) {
			super.onPostExecute(result);

			// A null result leaves the list, the footer and trendsAveShopList unchanged.
			if (e == null && result != null) {
				makeTrackingImageList(result);
			}
		}

		@Override
		protected TrendsAveShopList doInBackground(String... params) {

			TrendsAveShopList taShopList = null;

			try {
				// On any exception the same request is sent once more; a ParseException or
				// IOException from that retry is printed and null is returned.
				taShopList = TrendsAveFunction.getTAShopList(params[0],
						params[1], params[2], params[3]);
			} catch (Exception e) {

				try {
					// 재시도...
					taShopList = TrendsAveFunction.getTAShopList(params[0],
							params[1], params[2], params[3]);

				} catch (org.apache.http.ParseException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			return taShopList;
		}
	}

}
