package com.rentalio.commons.renderClient.action;

import android.graphics.Point;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Read-only holder for the highlight's point position.
 */
public final class HighlightPosition {
  private Point position;
  private HighlightVO highlight;

  public HighlightPosition(Point position) {
    this.position = position;
  }

  /** The reader gives the highlight it found at the position (null for none). */
  public final void applyHighlight(HighlightVO highlight) {
    this.highlight = highlight;
  }

  public final HighlightVO getHighlight() {
    return highlight;
  }

  public final Point getPosition() {
    return position;
  }
}
