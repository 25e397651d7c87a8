/*
 * Builds the grid cells for saved favourite products and loads their pictures. getView inflates a
 * new cell for each position and sizes the image view from the product's aspect ratio. It then
 * fills the title, the like icon and, in event mode, the entry status and the description split
 * from the title. It posts showImage half a second later on a Handler. showImage hands the image
 * URL to Picasso and, on a successful load, records the URL in displayedImages, which the
 * constructor empties.
 */
package com.melmero.trendsave.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.util.PicassoHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FavoriteAveAdapter extends TrendsAveItemAdapter {

	/**
	 * getView casts this context to Activity, so it must be one; it is also used to inflate cells
	 * and to start Picasso.
	 */
	private Context ctx;
	private int mLayoutId;
	
	public FavoriteAveAdapter(Context context, int layoutId, List<TrendsAveProduct> items) {
		super(context, layoutId, items);
		this.mLayoutId = layoutId;
		this.ctx = context;
		// Field initializers run right after super(), so displayedImages already exists here and
		// the new adapter starts with no URL recorded.
		displayedImages.clear();
	}
	
	/**
	 * Holds the views of one cell so the delayed runnable can reach the image view after getView
	 * has returned; getView makes a new one on every call.
	 */
	private class ViewHolder {
		STGVImageView mImageView1; // 사진 이미지
		TextView mTextView1; // 상품명 text
		TextView mTextView2; // 가격
		ImageView mImageLike;
		Button mBtnLike;
		// For Event
		TextView mTextViewDesc;
		TextView mTextViewEvent; // 응모상태
		ImageView mImageCoop;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call inflates and looks up a fresh layout.
		final ViewHolder holder = new ViewHolder();
		View v = View.inflate(ctx, mLayoutId, null);
		
		holder.mImageView1 = (STGVImageView) v.findViewById(R.id.imageView);
		holder.mTextView1 = (TextView) v.findViewById(R.id.textViewTitle);
		holder.mTextView2 = (TextView) v.findViewById(R.id.textViewPrice);
		holder.mImageLike = (ImageView) v.findViewById(R.id.img_like);
		
		// For Event
		holder.mTextViewDesc = (TextView) v.findViewById(R.id.textViewDescript);
		
		final TrendsAveProduct item = getItem(position);
		
		final String data = item.getIu();
		
		if(position >= 0 && item != null) {
			
			((Activity) ctx).getWindowManager().getDefaultDisplay();
			holder.mImageView1.getLayoutParams();
			
			// The cell keeps a fixed width of 300 and a height that follows the picture's ratio,
			// in integer division: a 600x900 picture gives 300*900/600 = 450.
			int width = 300;
			int height = (width * item.getHeight()) / item.getWidth();
			
			holder.mImageView1.mWidth = width;
			holder.mImageView1.mHeight = height; 
			
			// getBgc must be a bare hex colour without '#'; a malformed value makes parseColor throw
			// IllegalArgumentException. Items stored before the colour was kept have none.
			if (!TextUtils.isEmpty(item.getBgc()))
				holder.mImageView1.setBackgroundColor(Color.parseColor(String.format("#%s", item.getBgc())));
			
			// The Handler is bound to the calling thread's looper, so showImage runs there 500 ms
			// later, after the texts below are set.
			Handler mHandler = new Handler();
			
			final Runnable r = new Runnable() {
				
				@Override
				public void run() {
					showImage(holder, data);
				}			
			};
			mHandler.postDelayed(r, 500);
			
			holder.mTextView1.setTypeface(null, Typeface.NORMAL);
			// An at value of "0" hides the title; any other value shows it with each '|' turned
			// into a line break.
			if (TextUtils.equals(item.getAt(), "0")) {
				holder.mTextView1.setVisibility(View.GONE);
			} else {
				holder.mTextView1.setVisibility(View.VISIBLE);
				if (item.getTitle() != null) {
					holder.mTextView1.setText(item.getTitle().replace("|", "\n"));
				}
			}
			// The price line is hidden for every favourite cell that has one.
			if (holder.mTextView2 != null) {
				holder.mTextView2.setVisibility(View.GONE);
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
			// In event mode the status text is picked in order: entry ended, then already entered,
			// then not yet entered. The grey or blue colour follows the same choice.
			if (TrendsAveManager.isEvent()) {					
				if (holder.mTextViewEvent != null) {
					// set numberOfCount
					String entryCnt = "";
					// The total is appended only when above zero; a count of 3 gives "(총3회)", and
					// 0 leaves an empty suffix.
					if (item.getEntryCnt() > 0) entryCnt = String.format("(총%d회)", item.getEntryCnt());
											
					if (item.isEntryEnd()) {
						String text = String.format("배송상태 변경 후 응모가능 %s", entryCnt);
						holder.mTextViewEvent.setText(text);
						holder.mTextViewEvent.setTextColor(Color.parseColor("#959595"));
					} else if (item.isEntry()) {
						String text = String.format("응모되었습니다 %s", entryCnt);
						holder.mTextViewEvent.setText(text);
						holder.mTextViewEvent.setTextColor(Color.parseColor("#959595"));
					} else {
						String text = String.format("사진을 눌러 응모하기 %s", entryCnt);
						holder.mTextViewEvent.setText(text);
						holder.mTextViewEvent.setTextColor(Color.parseColor("#0099cc"));
					}
					
					// set special entry status, if have req key 
					String rk = item.getRk();
					// A non-empty rk replaces the status text chosen above and marks the item
					// itself as entered, so the change stays on the product object.
					if (!TextUtils.isEmpty(rk)) {
						holder.mTextViewEvent.setText("자동으로 응모됩니다."); 
						holder.mTextViewEvent.setTextColor(Color.parseColor("#959595"));
						item.setEntry(true);
						
						// coop image visibility
						holder.mImageCoop.setVisibility(View.GONE);
					} else {
						// coop image visibility
						holder.mImageCoop.setVisibility(View.VISIBLE);
					}
				}
				
				// Description 정보만 추출해서 보여주자.
				if (holder.mTextViewDesc != null) {
					if (item.getTitle() != null && item.getTitle().contains("|")) {
						// A title containing '|' shows the part before the first '|' as the title
						// and the next part as the description, e.g. "A|B|C" gives "A" and "B",
						// and "A|" gives "A" and an empty description.
						String title = item.getTitle().replace("|", "\n").split("\n", -1)[0];
						String desc = item.getTitle().replace("|", "\n").split("\n", -1)[1];
						holder.mTextView1.setText(title);
						holder.mTextViewDesc.setText(desc);
					}
				}
				
			} 
		}			
		
		return v;
	}
	
	/**
	 * Synchronized because Picasso callbacks add to it. Each URL is stored once, on its first
	 * successful load.
	 */
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	void showImage(final ViewHolder holder,
			final String data) {
		// Picasso fills the image view asynchronously; the callback only records the URL, and a
		// failed load leaves the list unchanged.
		PicassoHelper.with(ctx).load(data).into(holder.mImageView1, new Callback() {
			
			@Override
			public void onSuccess() {
				boolean firstDisplay = !displayedImages.contains(data);
				if (firstDisplay) {
					displayedImages.add(data);
				}
			}
			
			@Override
			public void onError() {
			}
		});
	}
	
	int finalWidth;
	int finalHeight;
}
