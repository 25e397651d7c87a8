/*
 * Fills a staggered grid of product tiles (image, title, price, like icon and new badge) and
 * reports the first successful load of each image. getView builds a tile and posts showImage to
 * run 10 ms later. showImage loads the image through PicassoHelper and, on success, either sends a
 * view report at once or queues it in TrendsAveManager.trendsAveViewReports under this adapter's
 * position. displayedImages is shared by all tiles of one adapter and holds the URLs already
 * counted, so each URL is reported once until it is cleared.
 */
package com.melmero.trendsave.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ParseException;
import android.os.Handler;
import android.text.TextUtils;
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
import com.melmero.trendsave.ui.TrendsAveTabFragment;
import com.melmero.trendsave.util.PicassoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BrandsAveAdapter extends TrendsAveItemAdapter {

	private Context ctx;
	private int mLayoutId;
	private List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	/**
	 * Picks the reporting path in showImage: 0 always sends at once, 1 sends only when this
	 * adapter's position is the visible tab, and any other value always queues.
	 */
	private int parentType = -1;
	/**
	 * The getView parameter of the same name hides this field, but showImage reads the field as
	 * both the visible-tab comparison and the queue key.
	 */
	private int position = -1;
	private boolean isMainImpression = false;
	
	int finalHeight, finalWidth;

	public BrandsAveAdapter(Context context, int layoutId,
			List<TrendsAveProduct> list, int parentType, int position, boolean isMainImpression) {
		super(context, layoutId, list);
		mLayoutId = layoutId;
		ctx = context;
		this.parentType = parentType;
		this.position = position;
		this.isMainImpression = isMainImpression;
		
		displayedImages.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a new tile and holder; the holder
		// lives only in this call and the posted Runnable.
		ViewHolder holder = new ViewHolder();
		View v = View.inflate(ctx, mLayoutId, null);
		holder.mImageView1 = (STGVImageView) v.findViewById(R.id.imageView);
		holder.mTextView1 = (TextView) v.findViewById(R.id.textViewTitle);
		holder.mTextView2 = (TextView) v.findViewById(R.id.textViewPrice);
		holder.mImageLike = (ImageView) v.findViewById(R.id.img_like);
		holder.mTextViewDesc = (TextView) v.findViewById(R.id.textViewDescript);
		holder.mImageNew = (ImageView) v.findViewById(R.id.imgView_new_item);
		

		final TrendsAveProduct item = getItem(position);
		if (position >= 0 && item != null) {

			int width = 300;
			// 원본 이미지의 비율에 맞게 높이를 설정 
			int height = width * item.getHeight() / item.getWidth();

			// For example, a 600 x 900 source gives a height of 300 * 900 / 600 = 450; the integer
			// division rounds down.
			holder.mImageView1.mWidth = width;
			holder.mImageView1.mHeight = height;
			
			// getBgc is taken without the leading '#', so "FFFFFF" becomes "#FFFFFF";
			// Color.parseColor throws IllegalArgumentException on text it cannot parse.
			holder.mImageView1.setBackgroundColor(Color.parseColor(String.format("#%s", item.getBgc())));
            // The Runnable is queued on this thread's looper, so getView returns before Picasso is
            // called for the tile.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() { 
                public void run() { 
                	showImage(holder, item);
                    } 
                }, 10);
            
            holder.mTextView1.setTypeface(null, Typeface.NORMAL);
			// An at value of "0" hides the title; otherwise each "|" in the title becomes a line
			// break, and a null title leaves the layout text as it is.
			if(TextUtils.equals(item.getAt(), "0")){
				holder.mTextView1.setVisibility(View.GONE);
			} else {
				holder.mTextView1.setVisibility(View.VISIBLE);
				if(item.getTitle() != null) {
					holder.mTextView1.setText(item.getTitle().replace("|", "\n"));
				}
			}

			if (holder.mTextView2 != null) {
				// The price shows only when it is non-empty and at is null or "2"; otherwise
				// INVISIBLE keeps its space in the layout.
				if (!TextUtils.isEmpty(item.getPrice()) && (item.getAt() == null || TextUtils.equals(item.getAt(), "2"))) {
					holder.mTextView2.setVisibility(View.VISIBLE);
					holder.mTextView2.setText(item.getPrice());
				} else {
					holder.mTextView2.setVisibility(View.INVISIBLE);
				}
			}
			

			if ( holder.mImageLike != null ) {
				if ( item.isLike() ) {
					holder.mImageLike.setBackgroundResource( R.drawable.ic_trends_ave_item_like );
				} else {
					holder.mImageLike.setBackgroundResource( R.drawable.ic_trends_ave_item_unlike );
				}
			}

			if ( holder.mTextViewDesc != null ) {
				if ( !TextUtils.isEmpty( item.getDetail() ) ) {
					holder.mTextViewDesc.setVisibility(View.VISIBLE);
					holder.mTextViewDesc.setText( item.getDetail() );		
				} else {
					holder.mTextViewDesc.setVisibility(View.GONE);
				}
				holder.mTextViewDesc.setVisibility(View.GONE);
			}
			
			// new 유무에 따라 new icon 표시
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

	void showImage(final ViewHolder holder, final TrendsAveProduct item) {
		final String data = item.getIu();
		final String sid  = item.getSid();
		final String gd   = item.getGd();
		final String apt  = item.getApt();
		PicassoHelper.with(ctx).load(data).into(holder.mImageView1, new Callback() {
			public void onSuccess() {
				// getView can run many times for one item, so the same URL can load again; this
				// check keeps one report per URL per adapter.
				boolean isFirstDisplay = !displayedImages.contains(data);
				if (isFirstDisplay) {
		
					// 타입 0이거나, 타입 1에서 현재 보이는 탭이면 view Report를 바로 보내고, 아니면 쌓아둠
					if(parentType == 0 || ( parentType == 1 && TrendsAveTabFragment.getVisibleTab() == position) ) {
						try {
							TrendsAveFunction.sendViewreport(sid, gd, "2", apt);
							if(isMainImpression) {
								TrendsAveManager.addImpressionCnt();
								// The count is written under TA_IMPRESSION_COUNT as both the file
								// name and the key; commit writes synchronously on this thread.
								SharedPreferences pref = ctx.getSharedPreferences(TrendsAveManager.TA_IMPRESSION_COUNT, Context.MODE_PRIVATE);
								pref.edit().putInt(TrendsAveManager.TA_IMPRESSION_COUNT, TrendsAveManager.getImpressionCnt()).commit();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						if (TrendsAveManager.trendsAveViewReports.get(position) == null) {
							TrendsAveManager.trendsAveViewReports.put(position, new ArrayList<TrendsAveViewReport>());
						}
						TrendsAveManager.trendsAveViewReports.get(position).add(new TrendsAveViewReport("2", sid, gd, apt));
					}
		
					// The URL is marked even when sending threw, so a later load does not send
					// again.
					displayedImages.add(data);
				}
			}

			@Override
			public void onError() {
			}
		});
	}
	
	private class ViewHolder {
		TextView mTextView1;
		TextView mTextView2;
		Button mBtnLike;
		ImageView mImageCoop;
		ImageView mImageLike;
		TextView mTextViewDesc;
		TextView mTextViewEvent;
		ImageView mImageNew;

		STGVImageView mImageView1;
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller affect which URLs count as
	 * reported.
	 */
	public List<String> getDisplayImages() {
		return displayedImages;
	}

	public void clearDisplayImages() {
		displayedImages.clear();
	}

}
