/*
 * Carries one int offset, stored as given, negative values included.
 */
package com.rentalio.commons.renderClient.action;

public final class ViewOffsetValue {
  private int offset;

  public ViewOffsetValue(int offset) {
    this.offset = offset;
  }

  public final int getOffset() {
    return offset;
  }
}
