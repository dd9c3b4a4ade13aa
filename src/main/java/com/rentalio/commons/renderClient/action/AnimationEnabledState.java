/*
 * Wraps one boolean enabled flag, set only by the constructor and read through isEnabled.
 */
package com.rentalio.commons.renderClient.action;

public final class AnimationEnabledState {
  private boolean enabled;

  public AnimationEnabledState(boolean enabled) {
    this.enabled = enabled;
  }

  public final boolean isEnabled() {
    return enabled;
  }
}
