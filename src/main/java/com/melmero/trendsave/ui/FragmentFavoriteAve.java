/*
 * Shows the products saved in TrendsAveManager.mFavoriteDBAdapter in a staggered grid and opens an
 * item pager for the one tapped. onActivityCreated creates the product list, its
 * FavoriteAveAdapter and the grid. onResume, which runs later, rebuilds that same list from the
 * database on every resume through makeFavoriteList. A tap calls onLikeItemClick, which fetches
 * the item's detail on an AsyncTask and starts one of two pager activities. deleteItem removes a
 * favourite from both the database and the list.
 */
package com.melmero.trendsave.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.etsy.android.grid.StaggeredGridView;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveItemDetail;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.adapters.FavoriteAveAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

@SuppressLint("NewApi")
public class FragmentFavoriteAve extends Fragment {

	final static String TAG = "SmartParcel-FragmentMarkeingFavoriteAve";

	private StaggeredGridView mSGV;
	FavoriteAveAdapter favoriteAveAdapter;

	/**
	 * Holds the last instance made by newInstance; getInstance returns it, or null before any
	 * newInstance call.
	 */
	private static FragmentFavoriteAve fragment;
	private Context ctx;

	/**
	 * True from onResume until onDetach; onPause does not reset it.
	 */
	public static boolean bView = false;

	/**
	 * This one list is handed to the adapter, and makeFavoriteList and deleteItem change it in
	 * place before notifying the adapter.
	 */
	private List<TrendsAveProduct> trendsAveProducts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
	}

	public static Fragment newInstance(Context context) {
		fragment = new FragmentFavoriteAve();
		return fragment;
	}

	public static FragmentFavoriteAve getInstance() {
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_favorite_ave, null);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		makeFavoriteList();
		bView = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		bView = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		trendsAveProducts = new ArrayList<TrendsAveProduct>();
		favoriteAveAdapter = new FavoriteAveAdapter(ctx, R.layout.trends_ave_item, trendsAveProducts);

		mSGV = (StaggeredGridView) getActivity().findViewById(R.id.favorite_list);
		mSGV.setSelector(android.R.color.transparent);
		mSGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int selectedItem, long id) {
					// The grid position is used directly as the index into trendsAveProducts.
					TrendsAveProduct trendsAveProduct = trendsAveProducts.get(selectedItem);
					try {
						// Sends at "2", the product's gd, ty "2" and the app-wide app_gubun value
						// as apt.
						onLikeItemClick(trendsAveProduct, "2", trendsAveProduct.getGd(), "2", TrendsAveManager.app_gubun);
					} catch (ParseException e) {
						e.printStackTrace();
					}
			}
		});
		mSGV.setAdapter(favoriteAveAdapter);
	}

	/**
	 * The four arguments reach doInBackground in the order passed to execute and go to
	 * getTALikeItemDetail unchanged.
	 */
	public void onLikeItemClick(TrendsAveProduct item, String at, String gd, String ty, String apt) {
		AsyncTask<String, Void, TrendsAveItemDetail> trendsave = new AsyncTask<String, Void, TrendsAveItemDetail>() {
			@Override
			protected void onPostExecute(TrendsAveItemDetail result) {
				super.onPostExecute(result);
				
				Intent intent = null;
				
				// Below Honeycomb the ORG pager is always used. Otherwise isNewTrendsAve picks the
				// new pager. Failing that, an A/B test sends targets to the new pager and all
				// others to ORG. With no A/B test, ORG is used.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					intent = new Intent(ctx, TrendsAveItemPagerActivityORG.class);
				} else {
					if (TrendsAveManager.isNewTrendsAve) {
						intent = new Intent(ctx, TrendsAveItemPagerActivity.class);
					} else {
						if (TrendsAveManager.isABTest) {
							if (TrendsAveManager.isABTestTarget) intent = new Intent(ctx, TrendsAveItemPagerActivity.class);
							else intent = new Intent(ctx, TrendsAveItemPagerActivityORG.class);
						} else intent = new Intent(ctx, TrendsAveItemPagerActivityORG.class);
					}
				}
				intent.putExtra("TRENDSAVE_DETAIL", result);
				intent.putExtra("TRENDSAVE_DATA", item);
				ctx.startActivity(intent);
			}

			@Override
			protected TrendsAveItemDetail doInBackground(String... str) {
				TrendsAveItemDetail result = null;
				try {
					result = TrendsAveFunction.getTALikeItemDetail(str[0], str[1], str[2], str[3]);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// An IOException is retried once; a second failure, or a ParseException,
					// returns null.
					e.printStackTrace();
					try {
						result = TrendsAveFunction.getTALikeItemDetail(str[0], str[1], str[2], str[3]);
					} catch (ParseException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				return result;
			}
		};
		trendsave.execute(at, gd, ty, apt);
	}

	public void makeFavoriteList() {
		try {
			// Columns are read by index, 0 to 7 and 13 to 15, so this depends on the column order
			// of the cursor that fetchAllFavoriteInfo returns.
			Cursor c = TrendsAveManager.mFavoriteDBAdapter.fetchAllFavoriteInfo();
			// Clearing first keeps repeated resumes from adding the same rows twice.
			trendsAveProducts.clear();

			while (c.moveToNext()) {
				String gd = c.getString(0);
				String at = c.getString(1);
				String amii = c.getString(2);
				String iu = c.getString(3);
				String title = c.getString(4);
				String price = c.getString(5);
				String size = c.getString(6);
				String sid = c.getString(7);
				String bgc = c.getString(13);
				String gurl = c.getString(14);
				String st = c.getString(15);

				if (TrendsAveManager.isDebug()) {
					Log.e("","*****************************************************");
					Log.e("", gd+" / "+title+" / "+price+" / "+st);
					Log.e("","*****************************************************");
				}
				TrendsAveProduct trendsAveProduct = new TrendsAveProduct(at, amii, gd, iu, title, price, size, sid, bgc, gurl, st);
				// Every row here comes from the favourites table, so each product is flagged as
				// liked.
				trendsAveProduct.setLike(true);
				trendsAveProducts.add(trendsAveProduct);
			}
			c.close();
			favoriteAveAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * position must be a valid index into trendsAveProducts. The like flag is cleared on the
	 * object before the object leaves the list, so any other holder of that product sees it as not
	 * liked.
	 */
	public void deleteItem(int position, String itemId) {
		TrendsAveManager.mFavoriteDBAdapter.deleteItem(itemId);
		trendsAveProducts.get(position).setLike(false);
		trendsAveProducts.remove(position);
		favoriteAveAdapter.notifyDataSetChanged();
	}
}
