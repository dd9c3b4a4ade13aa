package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view WebViewerActivity shows a link's page in.
 */
public class WebActivityViewer extends WebView {

    public WebActivityViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
