/*
 * Carries one int font size, stored as given and read through getFontSize.
 */
package com.rentalio.commons.renderClient.action;

public final class FontSizeValue {
  private int fontSize;

  public FontSizeValue(int fontSize) {
    this.fontSize = fontSize;
  }

  public final int getFontSize() {
    return fontSize;
  }
}
