/*
 * Holds two ints set together by the constructor; with no setters, neither changes afterward.
 */
package com.rentalio.commons.renderClient.action;

public final class IntPair {
  private int first;
  private int second;

  public IntPair(int first, int second) {
    this.first = first;
    this.second = second;
  }

  public final int getSecond() {
    return second;
  }

  public final int getFirst() {
    return first;
  }
}
