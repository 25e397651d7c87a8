/*
 * Shows one product's detail images in a vertical pager and reports their loading to the host
 * activity. onCreate reads "product", "position" and "st" from the arguments. onCreateView then
 * starts TAProductDetailTask, which fetches the detail in the background, gives it to the host
 * with tdposition and fills DetailImagePagerAdapter with its image list. The host must implement
 * all three callback interfaces, which onAttach checks: page changes move its dot indicator, and a
 * tap on a page calls changeDetailView.
 */
package com.melmero.trendsave.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveItemDetail;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.util.CustomPagerView;
import com.melmero.trendsave.util.PicassoHelper;
import com.melmero.trendsave.util.VerticalPagerAdapter;
import com.melmero.trendsave.util.VerticalViewPager;

import java.io.IOException;
import java.util.List;

import org.apache.http.ParseException;

public class FragmentItemDetail extends Fragment {

	private Context mCtx;
	public TrendsAveItemDetail trendsAveItemDetail;
	TrendsAveProduct product;
	/**
	 * Passed back with each detail so the host can tell which page's data has arrived.
	 */
	int tdposition;
	String st = "";

	SelectDetailDot mSelectDetailDot;
	ChangeDetailItemView mChangeDetailView;
	SetTrendsAveItemDetail mTrendsAveItemDetail;

	public TrendsAveItemDetail getTrendsAveItemDetail() {
		return trendsAveItemDetail;
	}

	/**
	 * Returns a new fragment that holds the application context.
	 */
	public FragmentItemDetail newInstance(Context context) {
		FragmentItemDetail fragment = new FragmentItemDetail();
		// mCtx is set only here, so a fragment made any other way has a null mCtx for Picasso,
		// animations and analytics.
		if (context != null) fragment.mCtx = context.getApplicationContext();
		else fragment.mCtx = TrendsAveManager.ctx.getApplicationContext();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must be set and must hold a "product" parcelable; product is used without
		// a null check when the fetch starts.
		product = getArguments().getParcelable("product");
		tdposition = getArguments().getInt("position");
		st = getArguments().getString("st");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vertical_item_detail, container, false);
		detailPager = (VerticalViewPager) view.findViewById(R.id.vertical_detail_pager);
		// Keeps one image page built on each side of the current page.
		detailPager.setOffscreenPageLimit(1);
		detailPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mSelectDetailDot.selectDot(position);
				// Going from page 0 to 1 with more than one image sends "Detail" once and clears
				// the flag. Returning to 0 sets it again, so the next 0 to 1 move sends again,
				// while 2 to 1 sends nothing because landing on page 2 cleared it.
				if (position == 1) {
					if (isFirstPage) {
						if (imgList.size() > 1) {
							TrendsAveManager.gAnalyticsFunctionEvent("TA 효율", "Detail", st, mCtx);
							isFirstPage = false;
						}
					}
				} else if (position == 0) isFirstPage = true;
				else isFirstPage = false;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The fetch runs each time the view is created, so a recreated view loads its images
		// again.
		new TAProductDetailTask().execute(product.getGd(), product.getSid(), product.getApt());

		return view;
	}


	/**
	 * Runs the same fetch again, which replaces the pager adapter once the result arrives.
	 */
	public void setImageDetail() {
		new TAProductDetailTask().execute(product.getGd(), product.getSid(), product.getApt());
	}

	/**
	 * The spinner stays visible until Picasso reports success or error. skipMemoryCache loads the
	 * image without reading Picasso's memory cache, and only a success plays the fade-in.
	 */
	public void setPagerImage(int position, String image, final ImageView imageView, final ProgressBar spinner) {
		spinner.setVisibility(View.VISIBLE);
		PicassoHelper.with(mCtx).load(image).skipMemoryCache()
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {
						spinner.setVisibility(View.GONE);
						Animation anim1 = AnimationUtils.loadAnimation(mCtx, R.anim.trends_ave_fade_in);
						imageView.setAnimation(anim1);
						anim1.start();
					}
					@Override
					public void onError() {
						spinner.setVisibility(View.GONE);
					}
				});
	}

	VerticalViewPager detailPager;
	DetailImagePagerAdapter detailPagerAdapter;

	private class TAProductDetailTask extends AsyncTask<String, Void, TrendsAveItemDetail> {
		private Exception e = null;

		@Override
		protected void onPostExecute(TrendsAveItemDetail result) {
			super.onPostExecute(result);

			if (e == null) {
				// A null result still reaches the host as null. getImgList then throws, as does a
				// pager already cleared by onDetach, and the catch drops it, leaving the pager as
				// it was.
				try {
					// data setting
					mTrendsAveItemDetail.setTrendsAveItemDetail(tdposition, result);
					imgList = result.getImgList();
					// list setting & viewpager
					detailPagerAdapter = new DetailImagePagerAdapter(imgList);
					detailPager.setAdapter(detailPagerAdapter);
					// Starting on page 0 with the flag set lets the first move to page 1 count as
					// a detail view.
					detailPager.setCurrentItem(0);
					isFirstPage = true;
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TrendsAveItemDetail doInBackground(String... str) {
			TrendsAveItemDetail itemDetail = null;
			try {
				// Calls getTAItemDetail with "1", the product's gd, sid, "1" and apt; an
				// IOException below gets exactly one retry.
				itemDetail = TrendsAveFunction.getTAItemDetail("1", str[0], str[1], "1", str[2]);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					itemDetail = TrendsAveFunction.getTAItemDetail("1", str[0], str[1], "1", str[2]);
				} catch (ParseException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return itemDetail;
		}
	}

	public boolean isFirstPage = false;

	public interface SetTrendsAveItemDetail {
		public void setTrendsAveItemDetail(int tdposition, TrendsAveItemDetail trendsAveItemDetail);
	}

	public interface SelectDetailDot {
		public void selectDot(int selectPosition);
	}
	
	public interface ChangeDetailItemView {
		public void changeDetailView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the pager's page views and the references to it and its adapter, so nothing holds
		// them after the fragment leaves the activity.
		detailPager.removeAllViews();
		detailPager.removeAllViewsInLayout();
		detailPager = null;
		detailPagerAdapter = null;
		isFirstPage = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Each cast fails with ClassCastException if the activity lacks that interface, and
			// the exception is rethrown with the activity named in the message.
			mSelectDetailDot = (SelectDetailDot) activity;
			mChangeDetailView = (ChangeDetailItemView) activity;
			mTrendsAveItemDetail = (SetTrendsAveItemDetail) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Set from each fetched detail; the page listener reads its size, while the adapter keeps its
	 * own reference to the same list.
	 */
	List<String> imgList;

	// Detail Image Pager Adapter
	private class DetailImagePagerAdapter extends VerticalPagerAdapter {
		/**
		 * Refers only to the page instantiated most recently.
		 */
		View detailImageLayout;
		List<String> imgList;

		DetailImagePagerAdapter(List<String> detailList) {
			this.imgList = detailList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((VerticalViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is rebuilt when the data set changes.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View view, final int position) {
			String image = imgList.get(position);
			// Each page is a CustomPagerView built from the application context, its position and
			// its image URL.
			detailImageLayout = new CustomPagerView(getActivity().getApplicationContext(), position, image);
			detailImageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on any page asks the host to switch its detail view.
					mChangeDetailView.changeDetailView();
				}
			});

			((VerticalViewPager) view).addView(detailImageLayout, 0);
			// The returned view is the key that isViewFromObject compares and destroyItem removes.
			return detailImageLayout;
		}
	}
}
