/*
 * Shows a static description screen whose header image has fixed dimension fields set after the
 * layout is inflated.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mivanex.android.widget.StaggeredGridView.STGVImageView;
import com.bravitra.ramses8.life.parceltrace.R;

public class NiceDeliverDescript extends BaseActivity {

	TextView mNewsUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nice_deliver_descript);

		// The view must be looked up after setContentView, or findViewById has nothing to search.
		STGVImageView header = (STGVImageView) findViewById(R.id.imageView1);
		header.mHeight = 637;
		header.mWidth = 654;
	}
}
