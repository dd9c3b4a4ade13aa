/*
 * Bundles the audio URL, autoplay flag, thumbnail, Long duration and download state, and an
 * HDAudioBookModel that may be null.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel

class AudioBookData(val audioUrl :String, val autoPlay :Boolean, val imageThumbnail :String, val duration :Long,
                         val isDownloaded :Boolean, val audioBookModel :HDAudioBookModel?)
