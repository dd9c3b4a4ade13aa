/*
 * Holds the line spacing String that setPageLineSpacing takes.
 */
package com.rentalio.commons.renderClient.action

class PageLineSpacingData(val space:  String)
