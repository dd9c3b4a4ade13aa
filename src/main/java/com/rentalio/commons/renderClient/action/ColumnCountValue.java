/*
 * Carries one int column count; any int, including zero or negative, is stored as given.
 */
package com.rentalio.commons.renderClient.action;

public final class ColumnCountValue {
  private int columnCount;

  public ColumnCountValue(int columnCount) {
    this.columnCount = columnCount;
  }

  public final int getColumnCount() {
    return columnCount;
  }
}
