/*
 * Wraps one boolean visible flag, fixed at construction and read through isVisible.
 */
package com.rentalio.commons.renderClient.action;

public final class PageVisibleState {
  private boolean visible;

  public PageVisibleState(boolean visible) {
    this.visible = visible;
  }

  public final boolean isVisible() {
    return visible;
  }
}
