package com.rentalio.bookreader.views.audiobook.controllers

/** The add-bookmark popup's buttons; timeInInt is the playback position in milliseconds. */
interface IBookMarkCallBacks {
    fun didTapOnCancel()
    fun didTapOnAdd(title: String, folioId: String, timeInInt: Int)
}
