/*
 * Carries one int rotation angle exactly as given; it is not normalized to any range.
 */
package com.rentalio.commons.renderClient.action;

public final class RotationAngleValue {
  private int rotationAngle;

  public RotationAngleValue(int rotationAngle) {
    this.rotationAngle = rotationAngle;
  }

  public final int getRotationAngle() {
    return rotationAngle;
  }
}
