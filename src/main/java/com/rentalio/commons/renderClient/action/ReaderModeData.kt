/*
 * Holds the reader mode String that changeReaderMode takes.
 */
package com.rentalio.commons.renderClient.action

class ReaderModeData(val mode:  String)
