/*
 * Holds the five arguments of navigatePage, in the same order and with the same types.
 */
package com.rentalio.commons.renderClient.action

class PageNavigationData(
        val pageId :Int,
        val baseUrl :String,
        val anchor :String,
        val mobile :Boolean,
        val pageIndex :Boolean
)
