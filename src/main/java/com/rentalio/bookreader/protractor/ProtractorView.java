package com.rentalio.bookreader.protractor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of the protractor dialog, where the protractor page (assets/protractor-tool) runs.
 */
public class ProtractorView extends WebView {

  public ProtractorView(Context context) {
    super(context);
  }

  public ProtractorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
