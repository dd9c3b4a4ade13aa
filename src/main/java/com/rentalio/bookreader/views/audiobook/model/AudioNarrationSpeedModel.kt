/*
 * Pairs a display label with a float playback rate; both fields are mutable.
 */
package com.rentalio.bookreader.views.audiobook.model

data class AudioNarrationSpeedModel(
    var speed: String,
    var speedInfo:Float
)
