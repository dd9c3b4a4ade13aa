package com.rentalio.epubreader.reflowableViewPager

/**
 * Tells a highlight colour the page can draw: "#" and six or eight hex digits.
 */
class HighlightColorValidator {
    fun isValidColor(color: String): Boolean = Regex("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$").matches(color)
}
