/*
 * Mirrors the five arguments of highlightSearchText, except that the SearchItemVO may be null here
 * while the renderer method requires one.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.SearchItemVO

class SearchHighlightData(
        val searchText :String,
        val searchItemVo :SearchItemVO?,
        val fromElasticSearch :Boolean,
        val prevButtonClicked :Boolean,
        val indexHighlightRequired :Boolean
)
