package com.rentalio.commons.renderClient.bus;

/**
 * Hands out the process-wide EventBus, so events posted through it reach the reader fragments
 * that listen on EventBus.getInstance().
 */
public final class RxBus {

  private RxBus() {
  }

  public static EventBus create() {
    return EventBus.getInstance();
  }
}
