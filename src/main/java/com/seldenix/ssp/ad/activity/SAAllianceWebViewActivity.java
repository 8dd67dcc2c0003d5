/*
 * Takes the landing URL from the ad data in the intent extra and loads it in a WebView with
 * scripts enabled and navigation kept inside the view. If the data, its material or the URL is
 * missing or empty, the screen finishes before any layout. In that case webView stays null, which
 * the back and destroy handlers check.
 */
package com.seldenix.ssp.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;

/**
 * Landing page of an ad: shows the ad's landing URL in a WebView; back goes back in the page's
 * history first.
 */
public class SAAllianceWebViewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SAAllianceAdData adData = (SAAllianceAdData) getIntent().getSerializableExtra("extra_name_land_page_ad_data");
        String url = adData == null || adData.getMaterial() == null ? null : adData.getMaterial().getLdp();
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.layout_nmssp_webview);
        webView = findViewById(R.id.wv_nm_landing_page);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading in this WebView instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, and only when onCreate got as far as creating it.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
