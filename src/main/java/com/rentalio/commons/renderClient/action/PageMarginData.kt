/*
 * Holds the margin String that setPageMargin takes.
 */
package com.rentalio.commons.renderClient.action

class PageMarginData(val margin:  String)
