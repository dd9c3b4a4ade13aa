/*
 * Holds one int count and exposes it read-only through getCount.
 */
package com.rentalio.commons.renderClient.action;

public final class ItemCounter {
  private int count;

  public final int getCount() {
    return count;
  }
}
