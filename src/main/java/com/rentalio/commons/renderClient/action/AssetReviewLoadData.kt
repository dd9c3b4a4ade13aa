package com.rentalio.commons.renderClient.action

import com.rentalio.commons.renderClient.bus.AssetTypeForReview

/**
 * Review variant of AssetLoadData.
 */
class AssetReviewLoadData(val assetType: AssetTypeForReview, val folioId: String)
