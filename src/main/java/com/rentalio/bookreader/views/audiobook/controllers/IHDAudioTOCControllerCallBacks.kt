/*
 * Declares the events a contents list reports to its host: a tapped audio chapter or video entry
 * with its row position and selected flag, a bookmark to open or to delete, and a plain chapter
 * tap.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.customui.datamodel.BookMarkVO

/** Taps in the chapter and bookmark lists. */
interface IHDAudioTOCControllerCallBacks {
    fun tapOnPlayPause(content: TocItem, position: Int, isSelected: Boolean)
    fun tapOnVideoPlayPauseToC(content: Content, position: Int, isSelected: Boolean)
    fun tapOnBookMark(bookMark: BookMarkVO)
    fun tapOnBookMarkDelete(bookMark: BookMarkVO)
    fun tapOnChapter()
}
