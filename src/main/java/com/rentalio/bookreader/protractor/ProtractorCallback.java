/*
 * Callback for protractor dialog dismissal and its data string.
 */
package com.rentalio.bookreader.protractor;

public interface ProtractorCallback {
  void onDismissDialog();
  void onProtractorData(String protractorData);
}
