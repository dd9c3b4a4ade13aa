/*
 * Declares every operation a reader view offers its host, including setup, asset and page loading,
 * search highlighting, highlights, notes, pen and text annotations, typography and reading modes,
 * printing, bookmarks, audio sync and book playback. The interface has no state and no default
 * bodies, so a concrete implementer must define every member. create is the only member that
 * receives an Android Context. Search results leave through searchText as SearchItemVO items,
 * which is the same type the five-argument highlightSearchText accepts. Most settings, such as
 * colors, margins and modes, travel as plain Strings.
 */
package com.rentalio.commons.renderClient

import android.content.Context
import android.graphics.Point
import android.view.View
import com.rentalio.commons.datamodel.IPage
import com.rentalio.commons.renderClient.action.FONT_STYLE
import com.rentalio.commons.renderClient.action.FontFamily
import com.rentalio.commons.renderClient.action.TextAlignment
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.iconify.IconButton
import com.rentalio.customui.interfaces.ISliderChangeListner
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.printPage.PrintPageIconView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.ScalableEditText
import io.reactivex.Observable

interface Renderer {
    fun enableTextSelectionPopup()
    fun disableTextSelectionPopup()
    fun create(context: Context, path :String, maxZoomScale :Float, isReflowTextSelectionRequired :Boolean)
    fun loadAsset(type: AssetType, folioID: String)
    fun loadAssetForReview(type: AssetTypeForReview, folioID: String)
    fun autoPageChange(currentItem: Int)
    fun pageSwipeOff()
    fun pageSwipeOn()
    fun isAnnotationActive() :Boolean
    fun setOnTouchlistener(listener: View.OnTouchListener)
    fun setSearchHighlightColor(backgroundColor :String)
    fun setSearchHighlightColor(textColor :String, backgroundColor: String)
    fun highlightSearchText()
    /**
     * Sits beside the parameterless overload above. Its three flags, for an elastic-search match,
     * a previous-button trigger and index highlighting, match the fields of SearchHighlightData.
     */
    fun highlightSearchText(
        searchQuery: String,
        searchItemVO: SearchItemVO,
        isFromElasticSearch: Boolean,
        isPrevButtonClicked: Boolean,
        isIndexHighlightRequired: Boolean
    )
    fun clearSearchHighlight()
    /**
     * Takes an Int position and two color Strings, the same four values that TempElasticSearchData
     * holds.
     */
    fun highlightTempElasticSearch(searchWord :String,
                                   tmpBackgroundColor :String,
                                   searchHighlightedColor :String,
                                   searchHighlightPosition :Int)
    fun clearAllElasticSearchData()
    fun onPreviousClickElasticSearch()
    fun onNextClickElasticSearch()

    fun drawSequesntialSearchHighlight()
    fun addTextAnnotationDeleteButton(textview :CustomFloatingActionButton, folio: String)
    fun zoomLevel(zoomType: Int, zoomLevel: Int)
    /**
     * This is the only search member that returns a value: an RxJava Observable that emits mutable
     * lists of SearchItemVO matches for the given text.
     */
    fun searchText(searchText: String): Observable<MutableList<SearchItemVO>>
    fun startDragView(view: View)
    fun startDragAnnotation(view: View)
    fun drawNote(vo: HighlightVO)
    fun drawTextAnnotation(vo: ScalableEditText)
    fun removeAnnotationView(vo: ScalableEditText, isFromDoneButton: Boolean)
    fun onStickyNoteCancelClick()
    fun closeHighLight()
    /**
     * The result is nullable, so callers must handle a point with no HighlightVO.
     * isTouchPointValid has the same shape for ScalableEditText.
     */
    fun isPointValid(point: Point): HighlightVO?
    fun isTouchPointValid(point: Point): ScalableEditText?
    fun deleteHighlight(highlightObj: HighlightVO)
    fun mydataNavigatePage(vo: HighlightVO)
    fun tobNavigatePage(vo: BookMarkVO)
    fun setFontStyle(style: FONT_STYLE)
    fun openDefaultFontSettingsPopup()
    /**
     * Margin, font family, line spacing and alignment arrive as Strings. setReaderFontFamily and
     * setReaderTextAlignment take typed values instead.
     */
    fun setPageMargin(magin: String)
    fun setPageFontFamily(mod: String)
    fun setPageLineSpacing(space: String)
    fun setPageTextAlignment(value: String)
    fun openProtractor()
    /**
     * Despite the "is" prefix, this member and isStickyNoteActive, isHighlightActive,
     * isPenMarkerActive, isTextAnnotationActive and isElasticSearchActive take a Boolean and
     * return nothing, so they set a mode. Among the is-members, only isPenActive and
     * isAnnotationActive return a Boolean.
     */
    fun isProtractorActive(value: Boolean)
    fun isPenActive(): Boolean
    fun isStickyNoteActive(mode: Boolean)
    fun isHighlightActive(mode: Boolean)
    fun isPenMarkerActive(mode: Boolean)
    fun setPenColor(selectedPenColor: String)
    fun setPenSize(selectedPenSize: Int)
    fun isTextAnnotationActive(mode: Boolean)
    fun hideDefaultLoader()
    fun setDefaultLoaderColor(color: Int)
    /**
     * There are three highlightText overloads: one takes a whole HighlightVO and the others take
     * only colors. These mirror the three HighlightColorData constructors.
     */
    fun highlightText(highlightObj: HighlightVO)
    fun clearAllHighlights()
    fun highlightText(backgroundColor: String)
    fun highlightText(textColor: String, backgroundColor: String)
    fun hideDefaultActionButtons()
    fun hightlightItemClicked(value: Boolean)

    fun loadLastVisitedPage(folioID: String)
    /**
     * The five positional values follow the order of the PageNavigationData fields. pageindex is a
     * Boolean, not a number.
     */
    fun navigatePage(pageid: Int, baseUrl: String, anchor: String, ismobile: Boolean, pageindex: Boolean)

    fun setCurrentItem(currentItem: Int)

    fun getCurrentPageAudioSyncList(mFolioId: String)
    fun getCurrentPageAudioSyncListReadAloud(mFolioId: String)
    fun isElasticSearchActive(value: Boolean)
    fun setReadingTimeLeft(mTimeLeftShowing: String)
    fun setEqEditorButton(button: IconButton)
    fun onEqButtonClicked()
    fun onSettingPanelSeekBarClicked(fontSize: Int)
    fun onSettingPanelScrollSwitchClicked(mode: Boolean)
    fun onSettingPanelNightSwitchClicked(mode: Boolean, nightModeColor: String)
    fun onSettingPanelSepiaModeClicked(mode: Boolean, sepiaModeColor: String)
    fun onDualPageModeClicked(pageMode :String)
    fun pageMode(currentPageMode :Int)
    fun setPrintPageData(pageVo :IPage)
    fun setBookmarkData(bookmarkvo: ArrayList<BookMarkVO>)
    fun setNewBookmarkData(bookmarkvo: ArrayList<BookMarkVO>)
    fun setFontFamily(fontFamilyName :String)
    fun setEpubPagecountVisibility(visibility :Boolean)
    fun highlightAtPosition(position :Int)
    fun resetFontSettings()
    fun setPageScrollSeekbarView(pageScrollSeekbar :View, iSliderChangeListner :ISliderChangeListner)
    fun setHighlightActionView(highlightActionView: HighlightActionView)
    fun setBookmarkView(bookmarkview: View, folioid :String)
    fun setPrintPageView(printPageView :View, folioid :String)
    fun printCurrentChapter(view :PrintPageIconView, waterMarktext :String)
    fun changeReaderMode(mode :String)
    fun changeReaderFontSize(size :Int)
    fun setReaderFontFamily(fontFamily :FontFamily)
    fun setReaderTextAlignment(textAlignment :TextAlignment)
    fun setReaderFontColor(color :String)
    fun setReaderBackgroundColor(color :String)
    /**
     * There are four overloads: a ClientBookInfoInterface with or without the native-jump flag, or
     * a path and Long id with or without a user token. PlayBookData has constructors for three of
     * these shapes.
     */
    fun playBook(book: ClientBookInfoInterface)
    fun playBook(book: ClientBookInfoInterface, isJumpToBookInNative: Boolean)
    fun playBook(path: String, bookId: Long)
    fun playBook(path: String, bookId: Long, usertoken: String)
}
