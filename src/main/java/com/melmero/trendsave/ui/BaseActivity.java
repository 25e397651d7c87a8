/*
 * Base for the app's screens. onCreate keeps the activity and its support action bar in fields,
 * and tints the bar when the app type flag matches; the home (Up) item finishes the screen. The
 * hide, show and home helpers use that stored bar, so they work only after onCreate has run.
 */
package com.melmero.trendsave.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.melmero.trendsave.TrendsAveManager;

/**
 * 본 액티비티는 공통 액티비티 입니다.
 */
public class BaseActivity extends ActionBarActivity  {
	
	static final String TAG = "BaseActivity";
	
	Activity ctx;
	ActionBar actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.ctx = this;
		this.actionbar = getSupportActionBar();

		// TextUtils.equals treats a null flag as not equal to the code, so an unset flag keeps the
		// default bar background.
		if(TextUtils.equals(TrendsAveManager.app_gubun, "101")) {
			actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#030303")));
		}
	}	

	/**
	 * 액션바 관련 메뉴 처리
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		switch (item.getItemId()) {		
		case android.R.id.home:			
			finish();
			bRet = true;
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
			break;
		}
		return bRet;
	}

	public void hideActionBar() { actionbar.hide(); } //액션바를 감춥니다.
	public void showActionBar() { actionbar.show(); } //액션바를 보여줍니다
	public void setHomeEnable() { actionbar.setDisplayHomeAsUpEnabled(true); } //액션바의 HOME 버튼을 활성화 합니다.
}
