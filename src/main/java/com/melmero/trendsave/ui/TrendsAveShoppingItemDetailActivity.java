/*
 * Builds a scrolling column of one product's detail images in code. It reads a TrendsAveItemDetail
 * from the intent, adds one full-width ImageView per image address, and has the shared Picasso
 * load each one.
 */
package com.melmero.trendsave.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveItemDetail;
import com.melmero.trendsave.util.PicassoHelper;

/**
 * Every detail image of one product, one under the other, at full width.
 */
public class TrendsAveShoppingItemDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrendsAveItemDetail detail = getIntent().getParcelableExtra(TrendsAveFunction.Extra.TRENDSAVE_DETAIL);

		LinearLayout images = new LinearLayout(this);
		images.setOrientation(LinearLayout.VERTICAL);
		for (String image : detail.getImgList()) {
			ImageView imageView = new ImageView(this);
			imageView.setId(R.id.image);
			// With adjusted bounds and a wrap-content height, each image keeps its aspect ratio at
			// full width.
			imageView.setAdjustViewBounds(true);
			images.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			PicassoHelper.with(this).load(image).into(imageView);
		}
		// The ScrollView lets a column taller than the screen be scrolled. An empty image list
		// leaves it blank.
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(images);
		setContentView(scrollView);
	}
}
