package com.rentalio.kitaboocloud;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays an online video book whose source is YouTube: the video ("VideoID") in YouTube's embedded
 * player page. Back returns the book's id, so the shelf sends the book's video tracking.
 */
public class YoutubeViewActivity extends AppCompatActivity {

    private long mBookID;
    private String mClassID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBookID = getIntent().getLongExtra("bookID", 0);
        mClassID = getIntent().getStringExtra("classID");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VideoID") + "?autoplay=1");
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("bookID", mBookID);
        result.putExtra("classID", mClassID);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
