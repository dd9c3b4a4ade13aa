/*
 * Action type constructed from a page mode String.
 */
package com.rentalio.commons.renderClient.action

class PageModeData(pageMode: String)
