/*
 * Wraps one boolean locked flag, fixed at construction and read through isLocked.
 */
package com.rentalio.commons.renderClient.action;

public final class ZoomLockedState {
  private boolean locked;

  public ZoomLockedState(boolean locked) {
    this.locked = locked;
  }

  public final boolean isLocked() {
    return locked;
  }
}
