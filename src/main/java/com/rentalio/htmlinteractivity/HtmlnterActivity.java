/*
 * Opens an HTML book full screen. onCreate reads the intent extras, stops with a toast once the
 * expiry date has passed, may lock orientation, and loads the page from startPage. startPage takes
 * a file as is and hands a folder to start, which picks index.html or else the first .html or .htm
 * entry.
 */
package com.rentalio.htmlinteractivity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;

import java.io.File;

/**
 * Plays an HTML interactivity book (asset type HTMLWRAP): the book folder's index.html full
 * screen. A book past its expiry date is refused.
 */
public class HtmlnterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using an empty Bundle when the intent has no extras lets the lookups below return null
        // or false.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String expiryDate = extras.getString("expiryDate");
        if (!TextUtils.isEmpty(expiryDate) && BookExpiryUtils.gmtToLocalDate(expiryDate) < System.currentTimeMillis()) {
            Toast.makeText(this, getString(R.string.book_has_expired), Toast.LENGTH_LONG).show();
            finish();
            // finish does not end onCreate, so the return keeps the web view from being built.
            return;
        }
        if (extras.getBoolean("isOriantationLocked", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        setTitle(extras.getString("bookTitle"));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        File start = startPage(extras.getString("path"));
        // With no path, or no HTML file found, the screen stays blank.
        if (start != null) {
            webView.loadUrl("file://" + start.getAbsolutePath());
        }
    }

    /** The book's index.html, or else its first HTML file. */
    private static File start(File folder) {
        File index = new File(folder, "index.html");
        if (index.exists()) {
            return index;
        }
        // listFiles gives null on an I/O error, and its order is not defined, so which file comes
        // first can vary. The suffix match is case-sensitive.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".html") || file.getName().endsWith(".htm")) {
                    return file;
                }
            }
        }
        return null;
    }

    private static File startPage(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isDirectory() ? start(file) : file;
    }
}
