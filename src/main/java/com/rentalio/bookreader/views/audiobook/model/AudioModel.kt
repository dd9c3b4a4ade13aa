/*
 * Immutable value holding three strings: name, path and album.
 */
package com.rentalio.bookreader.views.audiobook.model

data class AudioModel(
    val audioName:String,
    val audioPath:String,
    val audioAlbum:String
)
