/*
 * Holds the pen color String that setPenColor takes.
 */
package com.rentalio.commons.renderClient.action

class PenColorData(val selectedPenColor: String)
