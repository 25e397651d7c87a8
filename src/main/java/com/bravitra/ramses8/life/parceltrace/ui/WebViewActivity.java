/*
 * Shows one parcel's carrier tracking web page in a WebView. A caller first passes the carrier
 * code, shop code and invoice number to the static newInstance, then starts this activity with a
 * plain Intent. onCreate reads those static values to pick the title, build and adjust the URL,
 * and load it. onCreateOptionsMenu hands the same values to the menu's TrackingActionProvider. The
 * inner MainWebViewClient shows and hides the progress bar, sends tel: links to the dialer and
 * swaps in a bundled error page when a load fails.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.resolver.CoreInfoWrapper;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.bravitra.ramses8.life.parceltrace.util.TrackingActionProvider;

public class WebViewActivity extends BaseWebActivity {
    static final String TAG = "SmartParcel-WebViewActivity";
    /**
     * Set once in onCreate from the static parcel values, after the per-carrier scheme changes.
     */
    private String strUrl = "";
    private WebView browser;
    MenuItem menuItem;
    /**
     * Assigned only at the end of onCreate, so the WebViewClient callbacks check it for null
     * before use.
     */
    private ProgressBar vProgress;

    /**
     * These static fields are shared by every instance. newInstance writes them, and onCreate,
     * onCreateOptionsMenu and the getters read them, so a page always shows the values from the
     * latest newInstance call.
     */
    private static String strParcelCompany = "";
    private static String strParcelShoppingCompany= "";
    private static String strParcelNumber= "";

    /**
     * Creates no activity; it only stores the three codes. It must run before startActivity,
     * because onCreate reads these fields when the activity is built.
     */
    public static void newInstance(String companyCode, String shopCode, String invoiceNo) {
        strParcelCompany = companyCode;
        strParcelShoppingCompany = shopCode;
        strParcelNumber = invoiceNo;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(ParcelTrace.bDebug) {
            Log.d(TAG, "WebViewActivity - onResume");
            Log.d("", "*************************************************");
            Log.d("", "strParcelShoppingCompany : " + getStrParcelShoppingCompany());
            Log.d("", "strParcelCompany : " + getStrParcelCompany());
            Log.d("", "*************************************************");
        }

        // Records an analytics screen view on every resume, so returning to this screen counts
        // again.
        CommonFunction.gAnalyticsSendView("배송조회_웹뷰", ctx);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_webview, menu);
        menuItem = menu.findItem(R.id.pick_action_provider);

        // The cast requires the menu item's action provider to be a TrackingActionProvider. The
        // provider gets the same carrier, invoice and shop values as the loaded page.
        TrackingActionProvider actionProvider = (TrackingActionProvider) MenuItemCompat.getActionProvider(menuItem);
        actionProvider.setStrParcelCompany(strParcelCompany);
        actionProvider.setStrParcelNumber(strParcelNumber);
        actionProvider.setStrParcelShoppingCompany(strParcelShoppingCompany);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);

        setHomeEnable();

        browser = (WebView) findViewById(R.id.mainWebkit);
        browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The client is installed before loadUrl so that link handling and progress callbacks also
        // cover the first page.
        browser.setWebViewClient(new MainWebViewClient());

        WebSettings ws = browser.getSettings();
        ws.setJavaScriptEnabled(true);

        // A non-empty shop code makes the title the shop's name; otherwise the carrier's name is
        // used. If the lookup returns null, the activity keeps its default title.
        if (!TextUtils.isEmpty(strParcelShoppingCompany)) {
            if (CoreInfoWrapper.getInstance(false) != null) {
                if (CoreInfoWrapper.getInstance(false).getShop(strParcelShoppingCompany) != null)
                    setTitle(CoreInfoWrapper.getInstance(false).getShop(strParcelShoppingCompany).getName());
            }
        } else {
            if (CoreInfoWrapper.getInstance(false) != null) {
                if (CoreInfoWrapper.getInstance(false).getParcel(strParcelCompany) != null)
                    setTitle(CoreInfoWrapper.getInstance(false).getParcel(strParcelCompany).getName());
            }
        }

        strUrl = CommonFunction.makeWebURL(strParcelCompany, strParcelNumber);

        // Carrier "24" pages are decoded as EUC-KR unless the page declares its own charset.
        if (TextUtils.equals(strParcelCompany, "24"))
            ws.setDefaultTextEncodingName("EUC-KR");

        if (TextUtils.equals(strParcelCompany, "04"))
            strUrl = strUrl.replace("http://", "https://");

        if (TextUtils.equals(strParcelCompany, "34"))
            strUrl = strUrl.replace("https://", "http://");

        ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        if (ParcelTrace.bDebug) {
            Log.e("", "--------------------------");
            Log.e("", "--------------------------");
            Log.d("", strUrl);
            Log.d("", strUrl);
            Log.e("", "--------------------------");
            Log.e("", "--------------------------");
        }

        browser.requestFocusFromTouch();
        browser.loadUrl(strUrl);

        vProgress = (ProgressBar) findViewById(R.id.intro_progress);
    }

    private class MainWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (vProgress != null) {
                vProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (ParcelTrace.bDebug) {
                Log.e("", "errorCode : " + errorCode);
                Log.e("", "description : " + description);
                Log.e("", "failingUrl : " + failingUrl);
            }

            // Unsupported-scheme errors leave the current page in place. Any other error replaces
            // it with the bundled asset errorPage.html.
            if(errorCode == ERROR_UNSUPPORTED_AUTH_SCHEME || errorCode == ERROR_UNSUPPORTED_SCHEME) {
                return;
            }

            browser.loadUrl("file:///android_asset/errorPage.html");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (vProgress != null) {
                vProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling rejects the certificate error, so the page is not loaded.
            handler.cancel();
        }
    }

    /**
     * These getters return the shared static values; onResume uses two of them in its debug log.
     */
    public String getStrParcelCompany() {
        return strParcelCompany;
    }
    public String getStrParcelShoppingCompany() {
        return strParcelShoppingCompany;
    }
    public String getStrParcelNumber() {
        return strParcelNumber;
    }

}
