package com.rentalio.commons.renderClient.action

/**
 * Mirrors the navigatePage arguments one to one.
 */
class PageNavigationData(
        val pageId :Int,
        val baseUrl :String,
        val anchor :String,
        val isMobile :Boolean,
        val isPageIndex :Boolean
)
