/*
 * Holds the four arguments of highlightTempElasticSearch: the search text, two color Strings and
 * an Int position.
 */
package com.rentalio.commons.renderClient.action

class TempElasticSearchData(
        val searchText :String,
        val tmpBackgroundColor :String,
        val searchHighlightedColor :String,
        val searchHighlightPosition :Int
)
