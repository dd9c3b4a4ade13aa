/*
 * Holds the asset type and folio id that loadAsset takes.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.commons.renderClient.bus.AssetType

class AssetLoadData(val type: AssetType, val folioId: String)
