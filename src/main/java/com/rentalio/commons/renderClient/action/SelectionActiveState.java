/*
 * Wraps one boolean active flag for selection, fixed at construction and read through isActive.
 */
package com.rentalio.commons.renderClient.action;

public final class SelectionActiveState {
  private boolean active;

  public SelectionActiveState(boolean active) {
    this.active = active;
  }

  public final boolean isActive() {
    return active;
  }
}
