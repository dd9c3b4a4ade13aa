/*
 * Pairs a display label with an int; the controller uses -1 for custom.
 */
package com.rentalio.bookreader.views.audiobook.model

data class AudioSleepTimerModel (
    var mode: String,
    var value: Int
    )
