/*
 * Forwards calls from page JavaScript to whichever listeners are registered. Its three
 * JavaScript-callable methods pass their string, or a dismiss signal, straight on, and each does
 * nothing while its listener is null. Listeners are set through the two setters, which can also
 * clear them with null.
 */
package com.rentalio.bookreader.protractor;

import android.webkit.JavascriptInterface;

public class ProtractorBridge {

  /**
   * Receives both the dismiss signal and protractor data, so one listener serves two bridge
   * methods.
   */
  private ProtractorCallback protractorListener;
  private EquationEditorListener equationListener;

  @JavascriptInterface
  public void dismissprotractorDialog() {
    if (protractorListener != null) {
      protractorListener.onDismissDialog();
    }
  }

  @JavascriptInterface
  public void getEquationData(String equationData) {
    if (equationListener != null) {
      equationListener.equationEditorPoints(equationData);
    }
  }

  @JavascriptInterface
  public void getProtractorData(String protractorData) {
    if (protractorListener != null) {
      protractorListener.onProtractorData(protractorData);
    }
  }

  public void setEquationListener(EquationEditorListener equationListener) {
    this.equationListener = equationListener;
  }

  public void setProtractorListener(ProtractorCallback protractorListener) {
    this.protractorListener = protractorListener;
  }
}
