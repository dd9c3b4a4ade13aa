package com.rentalio.bookreader.views.link;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Plays a book's HTML link (the "path" extra: a file of the book, or a web address) full screen.
 */
public class Webplayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            webView.loadUrl(path.startsWith("/") ? "file://" + new File(path).getAbsolutePath() : path);
        }
    }
}
