package com.rentalio.commons.renderClient.action;

import android.graphics.Point;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Read-only holder for the highlight's point position.
 */
public final class HighlightPosition {
  private Point position;

  public final void applyHighlight(HighlightVO highlight) {
  }

  public final Point getPosition() {
    return position;
  }
}
