package com.bravitra.ramses8.life.parceltrace.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bravitra.ramses8.life.parceltrace.R;

/**
 * Shows the page given in the "url" extra. "actionbar" hides the action bar, as in TrendsAveMainActivity;
 * "button" adds a button that closes the page.
 */
public class NoticeActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().getBooleanExtra("actionbar", false)) {
			hideActionBar();
		}
		setContentView(R.layout.fragment_webview);

		WebView browser = (WebView) findViewById(R.id.mainWebkit);
		browser.setWebViewClient(new WebViewClient());
		browser.loadUrl(getIntent().getStringExtra("url"));

		if (getIntent().getBooleanExtra("button", false)) {
			Button btnClose = new Button(this);
			btnClose.setText(R.string.close);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			addContentView(btnClose, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
	}
}
