package com.rentalio.bookreader.views.link;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Plays a SCORM package of a book: its index page (the "indexFile" the package's imsmanifest.xml
 * names, inside "destinationFolder") in a web view. Back returns the book's id to the screen that
 * opened it.
 */
public class ScormActivity extends AppCompatActivity {

    private long mBookID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mBookID = intent.getLongExtra("bookID", 0);
        File destinationFolder = (File) intent.getSerializableExtra("destinationFolder");
        File indexFile = (File) intent.getSerializableExtra("indexFile");
        // The manifest's href is relative to the package folder.
        if (indexFile != null && !indexFile.isAbsolute() && destinationFolder != null) {
            indexFile = new File(destinationFolder, indexFile.getPath());
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (indexFile != null) {
            webView.loadUrl("file://" + indexFile.getAbsolutePath());
        }
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("bookID", mBookID);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
