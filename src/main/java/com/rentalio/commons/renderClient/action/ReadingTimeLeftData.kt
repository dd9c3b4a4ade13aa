/*
 * Holds the remaining-time String that setReadingTimeLeft takes.
 */
package com.rentalio.commons.renderClient.action

class ReadingTimeLeftData(val mTimeLeftShowing:  String)
