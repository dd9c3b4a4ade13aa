package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web link (the "path" extra) in the app, full screen; links followed stay in it.
 */
public class LinkWebViewPlayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("path") != null) {
            webView.loadUrl(extras.getString("path"));
        }
    }
}
