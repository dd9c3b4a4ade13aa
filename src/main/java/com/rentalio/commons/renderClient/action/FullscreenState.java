/*
 * Wraps a fullscreen flag fixed at construction; the class offers no setter.
 */
package com.rentalio.commons.renderClient.action;

public final class FullscreenState {

  private boolean fullscreen;

  public FullscreenState(boolean fullscreen) {
   this.fullscreen=fullscreen;
   }

  public final boolean isFullscreen() {
    return fullscreen;
  }
}
