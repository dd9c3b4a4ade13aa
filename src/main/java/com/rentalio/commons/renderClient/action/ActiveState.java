/*
 * Wraps one boolean active flag, fixed at construction and readable through isActive.
 */
package com.rentalio.commons.renderClient.action;

public final class ActiveState {
  private boolean active;

  public ActiveState(boolean active) {
    this.active = active;
  }

  public final boolean isActive() {
    return active;
  }
}
