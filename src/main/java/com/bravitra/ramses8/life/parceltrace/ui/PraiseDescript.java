/*
 * Shows the praise_descript layout with a single image. A tap opens NoticeActivity on the URL from
 * nscoupon_news_url, with actionbar false and button true, the same extras PraiseActivity passes
 * for its own link.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivanex.android.widget.StaggeredGridView.STGVImageView;
import com.bravitra.ramses8.life.parceltrace.R;

/**
 * 평가 안내 화면, 이미지 클릭시 안내 페이지 오픈
 */
public class PraiseDescript extends BaseActivity {

	TextView mNewsUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.praise_descript);

		STGVImageView imageView = (STGVImageView) findViewById(R.id.imageView1);
		imageView.mHeight = 642;
		imageView.mWidth = 660;
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseActivity.ctx, NoticeActivity.class);
				intent.putExtra("url", getString(R.string.nscoupon_news_url));
				intent.putExtra("actionbar", false);
				intent.putExtra("button", true);
				startActivity(intent);
			}
		});
	}
}
