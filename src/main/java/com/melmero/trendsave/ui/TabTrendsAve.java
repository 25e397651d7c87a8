/*
 * Shows a product feed in a staggered grid that loads page by page, using a cursor string returned
 * by the server. getTAMainList fetches the first page only while the list is empty, and later
 * pages are requested when the scroll listener sees the last item on screen. Two flags coordinate
 * paging: isRequest lets only one scroll-triggered request start at a time, and isMainListReq
 * stays true until the server returns the "0" cursor. Each page is appended to taProducts, the
 * list the adapter shows. A tap reports analytics and opens the item's detail gallery through
 * processClick.
 */
package com.melmero.trendsave.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.mivanex.android.widget.StaggeredGridView.StaggeredGridView;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveAdList;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.adapters.TrendsTrackingAdapter;
import com.melmero.trendsave.util.PriorityAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

@SuppressLint("ValidFragment")
public class TabTrendsAve extends Fragment {

	static final String TAG = "SmartParcel-TabTrendsAve";

	private Context ctx;

	public TabTrendsAve() {
	}

	/**
	 * tag selects the parent type in onCreateView; adPlacementType is sent with every page
	 * request.
	 */
	public TabTrendsAve(String adPlacementType, String tag, int position) {
		this.adPlacementType = adPlacementType;
		this.tag = tag;
		this.position = position;
	}

	LinearLayout rootLayout;

	TrendsTrackingAdapter trendsAdapter;
	List<TrendsAveProduct> taProducts = new ArrayList<TrendsAveProduct>();

	/**
	 * True while a scroll-triggered request may start; cleared when one begins and set again once
	 * a page has been handled or has failed.
	 */
	boolean isRequest = true;

	View footerView;

	int parentType = 1;

	public int getParentType() {
		return parentType;
	}

	public void setParentType(int parentType) {
		this.parentType = parentType;
	}

	/**
	 * Cursor sent with each request: reset to "0" for the first page, then replaced by the md
	 * value of each response.
	 */
	private String metaData = "0";
	/**
	 * Stays true while more pages exist; once false, getTAMoreRequest starts nothing.
	 */
	private boolean isMainListReq = true;

	String adPlacementType;
	String tag;

	int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();

		// Must be set here, before onActivityCreated passes getParentType to the adapter: 0 for
		// the "TabTracking" tag and 1 for any other tag.
		if (TextUtils.equals(tag, "TabTracking")) {
			setParentType(0);
		} else {
			setParentType(1);
		}

		rootLayout = new LinearLayout(ctx);
		return rootLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		trendsAdapter = new TrendsTrackingAdapter(ctx,
				R.layout.trends_ave_item, taProducts, getParentType(), position);

		mSGV = new StaggeredGridView(ctx);
		mSGV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		footerView = inflater.inflate(R.layout.footer_trends_ave_list, null);

		mSGV.setFooterView(footerView);

		final int margin = getResources()
				.getDimensionPixelSize(R.dimen.margin);

		mSGV.setItemMargin(margin);
		mSGV.setPadding(margin, 0, margin, 0);

		mSGV.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view,
					int position, long id) {

				// No header is added to this grid, so the click position indexes taProducts
				// directly.
				TrendsAveProduct product = taProducts.get(position);
				processClick(product);
			}
		});

		// 스크롤 감지
		mSGV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (isRequest) {
					// With firstVisibleItem 6 and 4 visible items, lastInScreen is 10; against a
					// total of 10 this fires one request.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					if (lastInScreen >= totalItemCount) {
						// Cleared before the thread starts so that the scroll events that follow
						// cannot start a second request for the same page.
						isRequest = false;

						new Thread(new Runnable() {
							@Override
							public void run() {
								getTAMoreRequest();
							}
						}).start();

					}
				}
			}
		});

		mSGV.setAdapter(trendsAdapter);
		rootLayout.addView(mSGV);

		trendsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on resume so that the listeners and processClick use the current activity.
		ctx = getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Clears a static shared through TrendsAveManager when this tab detaches.
		TrendsAveManager.trendsAveShopList = null;
	}

	private StaggeredGridView mSGV;

	void getTAMainList() {

		// Only the first page is fetched here; scroll requests are blocked and the cursor is reset
		// so that the request starts from "0".
		if (taProducts.size() == 0) {
			isRequest = false;

			taProducts.clear();

			isMainListReq = true;
			metaData = "0";

			new TAMainListTask().execute();
		}
	}

	private void makeTrackingImageList() {
		// The footer is removed only after the last page, so it stays visible while more pages may
		// load.
		if (!isMainListReq) {
			mSGV.removeFooterView();
		}

		// Reopens the scroll trigger for the next page.
		isRequest = true;

		if (trendsAdapter != null) {
			trendsAdapter.notifyDataSetChanged();
		}
	}

	public void getTAMoreRequest() {

		// After the last page this starts nothing, so later scrolls that reach the bottom make no
		// request.
		if (isMainListReq) {
			new TAMainListTask().execute();
		}
	}

	private class TAMainListTask extends
			PriorityAsyncTask<Void, Void, TrendsAveAdList> {
		private Exception e = null;

		@Override
		protected void onPostExecute(TrendsAveAdList result) {
			super.onPostExecute(result);

			// Scroll requests stay blocked until makeTrackingImageList sets the flag again after a
			// successful page, or a failed page opens them for the next scroll to ask again.
			isRequest = false;

			if (e == null && result != null) {
				metaData = result.getMd();

				// "0" marks the last page
				if (TextUtils.equals(metaData, "0")) {
					isMainListReq = false;
				}

				// Appended rather than replaced, so the pages build up in the order they arrive.
				for (TrendsAveProduct product : result.getTaProducts()) {
					taProducts.add(product);
				}

				makeTrackingImageList();
			} else {
				isRequest = true;
			}
		}

		@Override
		protected TrendsAveAdList doInBackground(Void... params) {

			TrendsAveAdList taShopList = null;

			try {
				// Reads metaData when the task runs, so the request carries the previous page's
				// cursor. Any exception triggers one retry; if the retry also fails, e holds the
				// first exception and null is returned, and onPostExecute treats that as a failed
				// page.
				taShopList = TrendsAveFunction.getTAMainList(metaData,
						adPlacementType);
			} catch (Exception e) {

				try {
					// 재시도...
					taShopList = TrendsAveFunction.getTAMainList(metaData,
							adPlacementType);
				} catch (Exception e1) {
					e1.printStackTrace();
					this.e = e1;

					e.printStackTrace();
					this.e = e;
					taShopList = null;
				}
			}

			return taShopList;
		}
	}

	void processClick(TrendsAveProduct item) {

		String st = item.getSt();
		String productTitle = item.getTitle();

		String actionString = "";

		String placementType = TrendsAveManager.getStatus();

		String itemPosition = "1";

		try {

			// The at values "1", "2" and "3" map to labels; any other value leaves the label
			// empty.
			if (TextUtils.equals(item.getAt(), "1")) {
				actionString = "Shoppingmall";
			} else if (TextUtils.equals(item.getAt(), "2")) {
				actionString = "Item";
			} else if (TextUtils.equals(item.getAt(), "3")) {
				actionString = "Direct";
			}

			if (TrendsAveManager.isDebug()) {
				Log.d("", "아날리틱스 보고(탭 트랜즈애뷰) : " + st
						+ " : Main Click");
			}

			if (TrendsAveManager.isDebug()) {
				Log.d("", "아날리틱스 보고(탭 트랜즈애뷰) : Main Click");
			}

			if (TrendsAveManager.isDebug()) {
				Log.d("", "아날리틱스 보고(탭 트랜즈애뷰) : Fashion");
			}

			// Three analytics reports are sent before the gallery opens, all labelled with this
			// item's st value or the fixed "Main Click" and "Fashion" names.
			TrendsAveManager.gAnalyticsRealtimeEvent(st + " : Main Click",
					actionString, "", ctx);

			TrendsAveManager.gAnalyticsFunctionSendView("Main Click", ctx);

			TrendsAveManager.gAnalyticsFunctionEvent("TA function",
					"Main Click", "Fashion", ctx);

			// Passes fixed "1" arguments and the manager's current status as the placement type; a
			// ParseException or IOException from these calls is printed and the click ends there.
			TrendsAveFunction.startImageDetailGalleryActivity(ctx, item, "1",
					placementType, itemPosition);

			if (TextUtils.equals(TrendsAveManager.app_gubun, "100")) {
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
