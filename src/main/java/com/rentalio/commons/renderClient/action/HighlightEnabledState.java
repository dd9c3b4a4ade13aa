/*
 * Wraps one boolean enabled flag for highlighting, set once by the constructor.
 */
package com.rentalio.commons.renderClient.action;

public final class HighlightEnabledState {
  private boolean enabled;

  public HighlightEnabledState(boolean enabled) {
    this.enabled = enabled;
  }

  public final boolean isEnabled() {
    return enabled;
  }
}
