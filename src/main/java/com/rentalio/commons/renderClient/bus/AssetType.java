package com.rentalio.commons.renderClient.bus;

/**
 * Which page asset a reader should load again for a folio.
 */
public enum AssetType {
  HighlightNote,
  PentoolUndoAndDelete,
  RefreshCanvas,
  AddCanvas
}
