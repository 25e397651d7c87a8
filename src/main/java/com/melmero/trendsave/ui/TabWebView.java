package com.melmero.trendsave.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A "web" tab: loads its page the first time the tab or a neighbour is selected, and goes back through
 * the page's history on back.
 */
@SuppressLint("ValidFragment")
public class TabWebView extends Fragment {

	String url;
	int position;
	WebView webView;
	/**
	 * Once set, every new view loads url at once, so a recreated view loads the page again.
	 */
	boolean isRequested = false;

	public TabWebView() {
	}

	public TabWebView(String url, int position) {
		this.url = url;
		this.position = position;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		if (isRequested) {
			webView.loadUrl(url);
		}
		return webView;
	}

	/**
	 * Loads at most once; if the view does not exist yet, onCreateView loads it when it is built.
	 */
	void pageLoad() {
		if (!isRequested) {
			isRequested = true;
			if (webView != null) {
				webView.loadUrl(url);
			}
		}
	}

	boolean canGoBack() {
		return webView != null && webView.canGoBack();
	}

	/**
	 * Expects canGoBack() to have returned true; it reads webView without a null check.
	 */
	void backPressed() {
		webView.goBack();
	}
}
