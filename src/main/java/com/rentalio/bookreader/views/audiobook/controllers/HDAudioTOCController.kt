/*
 * Holds the table-of-contents state for the audio and video player side panel in one shared
 * singleton and relays taps back to a registered IHDAudioTOCControllerCallBacks. Setters store the
 * chapter models, bookmark list, theme and typeface, and the matching getters read them back. Each
 * setter must therefore run before its getter, and addCallBack must run before any tap method, or
 * the lateinit field throws. Stored values persist across screens until a setter overwrites them.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import android.graphics.Typeface
import com.rentalio.bookreader.views.audiobook.model.ChaptersModel
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.theme.AllPopups
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.theme.Sidepanel
import com.rentalio.customui.datamodel.BookMarkVO

object HDAudioTOCController {

    private lateinit var audioToCSidePanel : Sidepanel
    private lateinit var audioMediaToc : HDAudioBookModel
    private lateinit var videoMediaToc : HDVideoBookModel
    /**
     * This holds the caller's own list, so the in-place sort in getBookMArkData also reorders that
     * list.
     */
    private lateinit var bookMarkList : ArrayList<BookMarkVO>
    private lateinit var typeface: Typeface
    private lateinit var audioTOCCallBack : IHDAudioTOCControllerCallBacks
    private lateinit var chapterBookMarksList : ArrayList<ChaptersModel>
    private lateinit var allPopups : AllPopups

    fun setAudioChapterData(hdAutoBookModel: HDAudioBookModel?){
        // A null model fails here with a NullPointerException instead of later in
        // getAudioChapterData.
        audioMediaToc = hdAutoBookModel!!
    }

    fun setVideoChapterData(hdVideoBookModel: HDVideoBookModel){
        videoMediaToc = hdVideoBookModel
    }

    fun getAllPopUpTheme(): AllPopups {
        return allPopups
    }

    fun getAudioChapterData(): List<TocItem> {

        // This throws if the stored model's toc is null; no empty list is substituted.
        return audioMediaToc.toc!!
    }

    fun getVideoChapterData():  ArrayList<Content> {

        return videoMediaToc.content!!
    }

    fun playPause(content: TocItem, position: Int, isSelected: Boolean) {
        audioTOCCallBack.tapOnPlayPause(content, position, isSelected)
    }

    fun playPauseVideoFromToC(content: Content, position: Int, isSelected: Boolean){
        audioTOCCallBack.tapOnVideoPlayPauseToC(content, position, isSelected)
    }

    fun addCallBack(ihc: IHDAudioTOCControllerCallBacks){
        audioTOCCallBack = ihc
    }

    fun setTheme(audioVideoBookTheme: AudioVideoBookThemeVo) {
        // Both theme parts come from audioVideoBookPlayer, so getTheme and getAllPopUpTheme work
        // only after this call.
        audioToCSidePanel=audioVideoBookTheme.audioVideoBookPlayer.sidepanel
        allPopups=audioVideoBookTheme.audioVideoBookPlayer.allPopups
    }

    fun getTheme():Sidepanel?{
       return audioToCSidePanel
    }

    fun addTypeface(pTypeface: Typeface){
        typeface = pTypeface
    }

    fun setTranscriptData(){
    }

    fun getTypeface():Typeface{
        return typeface
    }

    fun setBookMarkData(bookMarkVOs: ArrayList<BookMarkVO>){
     this.bookMarkList = bookMarkVOs
    }

    // Bookmarks are returned ordered by their playback time
    fun getBookMArkData(): ArrayList<BookMarkVO>{
        // sortBy reorders in place and is stable, so equal times keep their insertion order. For
        // example, times 30, 10, 20 become 10, 20, 30, and a list of zero or one entries is
        // returned unchanged.
        if(bookMarkList.size > 1){
        bookMarkList.sortBy { it.currentTime }
        }
        return bookMarkList }

    fun getBookId(){

    }

    fun playBookMark(chapter:BookMarkVO) {
        audioTOCCallBack.tapOnBookMark(chapter)
    }

    fun deleteBookMark(chapter:BookMarkVO) {
        audioTOCCallBack.tapOnBookMarkDelete(chapter)
    }

    fun tapOnChapter(){
        audioTOCCallBack.tapOnChapter()
    }
}
