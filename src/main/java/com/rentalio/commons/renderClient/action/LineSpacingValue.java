/*
 * Carries one int line spacing, stored as given and read via getSpacing.
 */
package com.rentalio.commons.renderClient.action;

public final class LineSpacingValue {
  private int spacing;

  public LineSpacingValue(int spacing) {
    this.spacing = spacing;
  }

  public final int getSpacing() {
    return spacing;
  }
}
