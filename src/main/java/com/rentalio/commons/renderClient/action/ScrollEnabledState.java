/*
 * Wraps one boolean enabled flag for scrolling, set once in the constructor and read through
 * isEnabled.
 */
package com.rentalio.commons.renderClient.action;

public final class ScrollEnabledState {
    private boolean enabled;

    public ScrollEnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
