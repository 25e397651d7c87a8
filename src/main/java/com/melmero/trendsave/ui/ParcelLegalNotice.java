/*
 * Activity showing the bundled legal_notice.html in the WebView of the legal_notice layout; ctx is
 * set to the activity itself.
 */
package com.melmero.trendsave.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.melmero.trendsave.R;

public class ParcelLegalNotice extends Activity {

	public Context ctx;
	public TextView TextViewTerms;
	private WebView webViewLegal;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = ParcelLegalNotice.this;
		setContentView(R.layout.legal_notice);
		
		webViewLegal = (WebView) findViewById(R.id.webview_legal);
		// The android_asset path reads the page from the app's assets, with no network.
		webViewLegal.loadUrl("file:///android_asset/legal_notice.html");
	}
	
}
