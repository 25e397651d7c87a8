/*
 * Binds a list of TrackingDetail delivery events to rows inflated from one layout, each row
 * showing an event's time, place and kind in a bubble. getView recycles rows: a new view gets a
 * ViewHolder stored as its tag, and a reused view reads that tag back. The holder looks up each
 * child view once and caches it. The row at position 0 gets the now icon, bubble, dark text and
 * arrow; every other row gets the past set with white text.
 */
package com.bravitra.ramses8.life.parceltrace.tracking;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmero.commons.resolver.model.TrackingDetail;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

import java.util.List;

public class TrackingAdapter extends ArrayAdapter<TrackingDetail> implements View.OnClickListener
{
	
	/**
	 * TrackingDetail 어답터 클래스
	 * 
	 * @param context 상위 컨텍스트 클래스 
	 * @param layoutId view ID
	 * @param list resultDetail 리스트
	 */
	public TrackingAdapter(Context context, int layoutId, List<TrackingDetail> list) {
		super(context, layoutId, list);

		// Kept for getView, which inflates and fills rows itself instead of using ArrayAdapter's
		// default binding.
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		
		ctx = context;
	}

	@Override
	/**
	 * getView
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		if (convertView == null) {
			// Inflated without a parent, then given a holder so that later reuse of this view
			// skips the child lookups.
			view = mInflater.inflate(mLayoutId, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		TrackingDetail item = getItem(position);

		if (item != null)
		{
			if(holder.getTrackingMsgView() != null)
			{
				// Without a time value the raw time string is used, otherwise the formatted time.
				// Null becomes empty, and line breaks in the time become spaces, giving text like
				// "time\n[where] kind".
				String time = item.getTime() == null ? item.getTimeString() : CommonFunction.getTrackingTimetoDateTime(item.getTime());
				
				time = time == null ? "" : time;
				String telno = item.getTelno() == null ? "" : item.getTelno();
				String telno2 = item.getTelno2() == null ? "" : item.getTelno2();
				String msg;
				if(TextUtils.isEmpty(telno.replace("-", "").trim()) && TextUtils.isEmpty(telno2.replace("-", "").trim()))
					msg = String.format("%s\n[%s] %s",time.replace("\n", " "), item.getWhere(),item.getKind());
				else
					msg = String.format("%s\n[%s] %s",time.replace("\n", " "), item.getWhere(),item.getKind());
				
				holder.getTrackingMsgTxt().setText(msg);
				
			}
				
		
			// position 이 0 방문한 position 이 0 인 위치가  설정되었다면
			if (position == 0) {

				// Both branches set every style because a recycled row may still carry the other
				// one.
				holder.getStatusView().setBackgroundResource(R.drawable.ic_tracking_item_now);
				holder.getTrackingMsgView().setBackgroundResource(R.drawable.bg_tracking_item_now_bubble);
				holder.getTrackingMsgTxt().setTextColor(Color.parseColor("#252525")); // 글씨색 변경
				holder.getTrackingArrow().setBackgroundResource(R.drawable.ic_tracking_item_row);

			} else {
				
				holder.getStatusView().setBackgroundResource(R.drawable.ic_tracking_item_past);
				holder.getTrackingMsgView().setBackgroundResource(R.drawable.bg_tracking_item_past_bubble);
				holder.getTrackingMsgTxt().setTextColor(Color.parseColor("#FFFFFF")); // 글씨색 변경
				holder.getTrackingArrow().setBackgroundResource(R.drawable.ic_tracking_item_row2);
			}
		}
		
		
			
		return view;	
	}
	
	/**
	 * Each getter calls findViewById only on first use and then returns the cached view, or null
	 * if the layout lacks that id.
	 */
	class ViewHolder {

		private View mView;
		private ImageView mImageView1;
		private FrameLayout mFrameLayout1;
		private TextView mTextView1;
		private ImageView mImageArrow;

		private ViewHolder(View v) {
			mView = v;
		}

		private ImageView getStatusView()
		{
			if (mImageView1 == null) {
				mImageView1 = (ImageView) mView.findViewById(R.id.imgViewTrackingStatus);
			}
			return mImageView1;
		}
		
		private FrameLayout getTrackingMsgView()
		{
			if (mFrameLayout1 == null) {
				mFrameLayout1 = (FrameLayout) mView.findViewById(R.id.layoutTrackingMsg);
			}
			return mFrameLayout1;
		}
		
		private TextView getTrackingMsgTxt() {
			
			if (mTextView1 == null) {
				mTextView1 = (TextView) mView.findViewById(R.id.txtViewTrackingMsgTxt);
			}
			return mTextView1;
		}
		
		private ImageView getTrackingArrow()
		{
			if (mImageArrow == null) {
				mImageArrow = (ImageView) mView.findViewById(R.id.txtViewArrow);
			}
			return mImageArrow;
		}
	}
	
	@Override
	/**
	 * 클릭리스너
	 */
	public void onClick(View v) {
		int nId = v.getId();
		switch(nId)
		{
		default:
			break;
		}
		
	}

	
	private int totallength = 0;
	private int sublength = 0;	
	Context ctx;
	private LayoutInflater mInflater;
	private int mLayoutId;
}
