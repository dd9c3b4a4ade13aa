/*
 * Holds the review asset type and folio id that loadAssetForReview takes.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.commons.renderClient.bus.AssetTypeForReview

class AssetReviewLoadData(val type: AssetTypeForReview, val folioId: String)
