/*
 * Same action-bar setup and Home/Up handling as BaseActivity, without the progress window feature.
 * Here ctx is an instance field, so each activity keeps its own reference.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

public class BaseWebActivity extends ActionBarActivity {

	ActionBar actionbar;
	Context ctx;
	final static String TAG = "BaseWebActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;

		actionbar = getSupportActionBar();
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#030303")));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bReturn = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			bReturn = true;
			break;
		default:
			bReturn = super.onOptionsItemSelected(item);
			break;
		}
		return bReturn;
	}

	/*
	 * ActionBar hide and show
	 */
	public void hideActionBar() {
		actionbar.hide();
	}

	public void showActionBar() {
		actionbar.show();
	}

	public void setTitle(String msg) {
		actionbar.setTitle(msg);
	}

	/**
	 * The Up arrow shown here is handled by onOptionsItemSelected, which just finishes the
	 * activity.
	 */
	public void setHomeEnable() {
		actionbar.setDisplayHomeAsUpEnabled(true);
	}

}
