/*
 * Custom header bar that inflates its own layout into itself and gives access to the title text
 * and home button inside it. Callers set the title from text or a string resource and can hide the
 * home button with clearAction.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.R;

public class TrendsAveHeader extends LinearLayout{

	private TextView mTitleView;
	private LinearLayout mBarView;

	private ImageButton mBtnHome;

	private LayoutInflater mInflater;
	
	public TrendsAveHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated without a parent, so the root layout parameters from the layout file are not
		// applied before the view is added.
		mBarView = (LinearLayout)mInflater.inflate(R.layout.trends_ave_header, null);		
		addView(mBarView);

		mTitleView = (TextView)mBarView.findViewById(R.id.trends_ave_title);

		mBtnHome = (ImageButton)mBarView.findViewById(R.id.btn_trends_ave_title_home);
	}
	
	public void setTitle (CharSequence title){
		mTitleView.setText(title);
	}
	
	public void setTitle (int resid){
		mTitleView.setText(resid);
	}
	
	/**
	 * GONE rather than INVISIBLE, so the button no longer takes up room in the bar.
	 */
	public void clearAction (){
		mBtnHome.setVisibility(View.GONE);
	}
}
