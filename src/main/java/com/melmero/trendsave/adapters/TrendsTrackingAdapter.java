/*
 * Builds grid cells for one tab of trend products and reports the first time each product image is
 * shown. getView inflates a new cell for each position, fills size, background colour, title,
 * price, like badge and new badge, and posts showImage 10 ms later. When Picasso first loads a
 * URL, showImage sends a view report at once if this tab is visible, and otherwise queues a
 * TrendsAveViewReport in TrendsAveManager under the tab position. In both cases it sends a
 * load-time event and records the URL in displayedImages.
 */
package com.melmero.trendsave.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanex.android.widget.StaggeredGridView.STGVImageView;
import com.squareup.picasso.Callback;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.TrendsAveViewReport;
import com.melmero.trendsave.ui.TrendsAveMainActivity;
import com.melmero.trendsave.ui.TrendsAveTabFragment;
import com.melmero.trendsave.util.PicassoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.ParseException;

public class TrendsTrackingAdapter extends TrendsAveItemAdapter {

	private Context ctx;
	private int mLayoutId;
	/**
	 * A value of 1 lets view reports go out even while TrendsAveMainActivity.isTAStart is false.
	 */
	private int parentType = -1;
	/**
	 * Tab index of this adapter. It is compared with the visible tab and used as the key for
	 * queued reports. getView's parameter of the same name hides it, while showImage's callback
	 * reads this field.
	 */
	private int position = -1;

	public TrendsTrackingAdapter(Context context, int layoutId,
			List<TrendsAveProduct> items, int type, int pos) {
		super(context, layoutId, items);
		this.mLayoutId = layoutId;
		this.ctx = context;
		this.parentType = type;
		this.position = pos;

		displayedImages.clear();
	}

	private class ViewHolder {
		STGVImageView mImageView1;
		TextView mTextView1; // 상품명
		TextView mTextView2; // 가격
		ImageView mImageLike;
		Button mBtnLike;

		ImageView mImageNew;

		// For Event
		TextView mTextViewDesc;
		TextView mTextViewEvent; // 응모상태
		ImageView mImageCoop;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		View v = View.inflate(ctx, mLayoutId, null);

		holder.mImageView1 = (STGVImageView) v.findViewById(R.id.imageView);
		holder.mTextView1 = (TextView) v.findViewById(R.id.textViewTitle);
		holder.mTextView2 = (TextView) v.findViewById(R.id.textViewPrice);
		holder.mImageLike = (ImageView) v.findViewById(R.id.img_like);

		// For Event
		holder.mTextViewDesc = (TextView) v
				.findViewById(R.id.textViewDescript);
		holder.mImageNew = (ImageView) v.findViewById(R.id.imgView_new_item);

		final TrendsAveProduct item = getItem(position);

		if (position >= 0 && item != null) {

			int width = 300;
			// Same aspect-ratio sizing as the favourites cell: a 600x900 picture gives a cell of
			// 300 by 450.
			int height = (width * item.getHeight()) / item.getWidth();

			holder.mImageView1.mWidth = width;
			holder.mImageView1.mHeight = height;

			// getBgc is expected to hold hex digits without '#'; for example, "ffffff" is parsed
			// as "#ffffff".
			holder.mImageView1.setBackgroundColor(Color.parseColor(String
					.format("#%s", item.getBgc())));

			Handler mHandler = new Handler();

			final Runnable r = new Runnable() {

				@Override
				public void run() {
					showImage(holder, item);
				}
			};
			// Posted 10 ms later so getView returns first; showImage then starts the load and
			// resets the timer.
			mHandler.postDelayed(r, 10);

			if (TextUtils.equals(item.getAt(), "0")) {
				holder.mTextView1.setVisibility(View.GONE);
			} else {
				holder.mTextView1.setVisibility(View.VISIBLE);
				if (item.getTitle() != null) {
					// With at "1", the title is shown only when pt is "3" and st is shown
					// otherwise. Any other at value other than "0" shows the title. In each case
					// '|' becomes a line break.
					if (TextUtils.equals(item.getAt(), "1")) {
						if (TextUtils.equals(item.getPt(), "3")) {
							holder.mTextView1.setText(item.getTitle().replace(
									"|", "\n"));
						} else {
							holder.mTextView1.setText(item.getSt().replace("|",
									"\n"));
						}
					} else {
						holder.mTextView1.setText(item.getTitle().replace("|",
								"\n"));
					}
				}
			}
			if (holder.mTextView2 != null) {
				// The price appears only when it is non-empty and at is "2" or null; for example,
				// at "1" hides it.
				if (TextUtils.isEmpty(item.getPrice())
						|| (!TextUtils.equals(item.getAt(), "2") && item
								.getAt() != null)) {
					holder.mTextView2.setVisibility(View.GONE);
				} else {
					holder.mTextView2.setText(item.getPrice());
					holder.mTextView2.setVisibility(View.VISIBLE);
				}
			}
			if (holder.mImageLike != null) {
				if (item.isLike()) {
					holder.mImageLike
							.setBackgroundResource(R.drawable.ic_trends_ave_item_like);
				} else {
					holder.mImageLike
							.setBackgroundResource(R.drawable.ic_trends_ave_item_unlike);
				}
			}
			if (holder.mImageNew != null) {
				if (item.isNw()) {
					holder.mImageNew.setVisibility(View.VISIBLE);
				} else {
					holder.mImageNew.setVisibility(View.GONE);
				}
			}
		}

		return v;
	}

	List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	void showImage(final ViewHolder holder, final TrendsAveProduct item) {

		final String data = item.getIu();
		final String sid = item.getSid();
		final String gd = item.getGd();
		final String apt = item.getApt();

		PicassoHelper.with(ctx).load(data)
				.into(holder.mImageView1, new Callback() {

					@Override
					public void onSuccess() {
						// Only the first successful load of a URL reports; later loads of the same
						// URL do nothing.
						boolean firstDisplay = !displayedImages.contains(data);
						if (firstDisplay) {
							// Reports go out at once only when this adapter's tab is the visible
							// one and either the main activity has started or parentType is 1.
							// Otherwise they are queued below.
							if (TrendsAveTabFragment.getVisibleTab() == position
									&& (TrendsAveMainActivity.isTAStart || parentType == 1)) {
								try {
									TrendsAveManager.addImpressionCnt();

									TrendsAveFunction.sendViewreport(sid, gd,
											"1", apt);

									// The updated count is saved under TA_IMPRESSION_COUNT, which
									// serves as both the preferences file name and the key; commit
									// writes it before returning.
									SharedPreferences pref = ctx
											.getSharedPreferences(
													TrendsAveManager.TA_IMPRESSION_COUNT,
													Context.MODE_PRIVATE);
									pref.edit()
											.putInt(TrendsAveManager.TA_IMPRESSION_COUNT,
													TrendsAveManager
															.getImpressionCnt())
											.commit();
								} catch (ParseException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								// Creates the list for this tab position on first use, then
								// appends one report to it.
								if (TrendsAveManager.trendsAveViewReports
										.get(position) == null) {
									TrendsAveManager.trendsAveViewReports.put(
											position,
											new ArrayList<TrendsAveViewReport>());
								}

								TrendsAveManager.trendsAveViewReports.get(
										position).add(
										new TrendsAveViewReport("1", sid, gd,
												apt));
							}

							// 썸네일 이미지 로딩 시간 측정.
							if (TrendsAveManager.isDebug())
								Log.d("","아날리틱스 보고 : Loading time of main thumbnail images");
							// The reported duration runs from the startDateTime set by the latest
							// showImage call on this adapter.
							TrendsAveManager
									.gAnalyticsFunctionSendTiming(
											"Loading time of main thumbnail images v2",
											"Fashion", "", getImageLoadDelayTime(),
											null);

							// Added last, so the URL is marked as shown only after the report and
							// timing steps above.
							displayedImages.add(data);
						}
					}

					@Override
					public void onError() {

					}
				});

		// Stamps the start of the load for getImageLoadDelayTime. It is shared by every load of
		// this adapter, so each call overwrites it.
		startDateTime = new Date().getTime();
	}

	long startDateTime;
	long completeDateTime;
	long delayDateTime;

	int finalWidth;
	int finalHeight;

	/**
	 * Returns milliseconds from startDateTime to now, or 0 while startDateTime is still 0. For
	 * example, a start at 1000 and a call at 1350 give 350.
	 */
	long getImageLoadDelayTime() {
		completeDateTime = new Date().getTime();

		delayDateTime = completeDateTime - startDateTime;

		if (startDateTime == 0 || completeDateTime == 0) {
			delayDateTime = 0;
		}

		return delayDateTime;
	}

	/**
	 * Returns the live list itself, so callers see and can change what this adapter has recorded.
	 */
	public List<String> getDisplayImages() {
		return displayedImages;
	}

	/**
	 * After clearing, the next successful load of each URL counts as a first display again and
	 * reports anew.
	 */
	public void clearDisplayImages() {
		displayedImages.clear();
	}

}
