package com.rentalio.commons.renderClient.bus;

/**
 * Which page asset a reader should load again for a folio under review.
 */
public enum AssetTypeForReview {
  HighlightNote
}
