/*
 * Shows the legal notice by loading the legal_notice.html page bundled in the app's assets into a
 * WebView.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.R;

public class ParcelLegalNotice extends ActionBarActivity {

	private WebView webViewLegal;
	public Context ctx;
	public TextView TextViewTerms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.legal_notice);
		
		webViewLegal = (WebView) findViewById(R.id.webview_legal);
		webViewLegal.loadUrl("file:///android_asset/legal_notice.html");
	}

}
