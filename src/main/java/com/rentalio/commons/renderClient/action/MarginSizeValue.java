/*
 * Carries one int margin size, unvalidated, read through getSize.
 */
package com.rentalio.commons.renderClient.action;

public final class MarginSizeValue {
  private int size;

  public MarginSizeValue(int size) {
    this.size = size;
  }

  public final int getSize() {
    return size;
  }
}
