/*
 * Wraps reader UI and state changes in small payload objects and posts them on the RxBus this
 * instance holds, so subscribers elsewhere can react without holding references to the caller.
 * Every method first checks bus.hasObservers(), so a call made while nothing is subscribed posts
 * nothing at all; a subscriber must already be attached to see an event. Apart from posting, only
 * the two book-open methods do more: they record a BOOKOPEN analytics event through
 * AnalyticsManager with the constructor's Context, whether or not anyone is subscribed. The class
 * holds no state besides the bus and the context, so its methods may be called in any order.
 */
package com.rentalio.epubreader.events

import android.content.Context
import android.view.View
import com.rentalio.Analytics.AnalyticsManager
import com.rentalio.Analytics.EventName
import com.rentalio.commons.datamodel.IPage
import com.rentalio.commons.renderClient.action.AnnotationDeleteButton
import com.rentalio.commons.renderClient.action.AnnotationViewData
import com.rentalio.commons.renderClient.action.AnnotationVoData
import com.rentalio.commons.renderClient.action.AlignValueHolder
import com.rentalio.commons.renderClient.action.AnimationEnabledState
import com.rentalio.commons.renderClient.action.AssetLoadData
import com.rentalio.commons.renderClient.action.AssetReviewLoadData
import com.rentalio.commons.renderClient.action.AudioSyncFolio
import com.rentalio.commons.renderClient.action.AudioSyncReadAloudFolio
import com.rentalio.commons.renderClient.action.BackgroundToggleHolder
import com.rentalio.commons.renderClient.action.BackgroundToggleHolderAlt
import com.rentalio.commons.renderClient.action.BookmarkAction
import com.rentalio.commons.renderClient.action.BookmarkListHolder
import com.rentalio.commons.renderClient.action.BookmarkListHolderAlt
import com.rentalio.commons.renderClient.action.BookmarkNavigation
import com.rentalio.commons.renderClient.action.CloseAction
import com.rentalio.commons.renderClient.action.ColumnCountValue
import com.rentalio.commons.renderClient.action.DismissAction
import com.rentalio.commons.renderClient.action.EqEditorButtonData
import com.rentalio.commons.renderClient.action.ExportAction
import com.rentalio.commons.renderClient.action.FolioBookmarkViewHolder
import com.rentalio.commons.renderClient.action.FontFamilyData
import com.rentalio.commons.renderClient.action.FontSizeValue
import com.rentalio.commons.renderClient.action.FullscreenState
import com.rentalio.commons.renderClient.action.HighlightActionHolder
import com.rentalio.commons.renderClient.action.HighlightColorData
import com.rentalio.commons.renderClient.action.HighlightData
import com.rentalio.commons.renderClient.action.HighlightEnabledState
import com.rentalio.commons.renderClient.action.HighlightSelection
import com.rentalio.commons.renderClient.action.HighlightTarget
import com.rentalio.commons.renderClient.action.IntPair
import com.rentalio.commons.renderClient.action.LastVisitedPageData
import com.rentalio.commons.renderClient.action.LineSpacingValue
import com.rentalio.commons.renderClient.action.MarginSizeValue
import com.rentalio.commons.renderClient.action.OpenAction
import com.rentalio.commons.renderClient.action.PageLineSpacingData
import com.rentalio.commons.renderClient.action.PageMarginData
import com.rentalio.commons.renderClient.action.PageModeData
import com.rentalio.commons.renderClient.action.PageNavigationData
import com.rentalio.commons.renderClient.action.PageNumberValue
import com.rentalio.commons.renderClient.action.PageScrollSeekbarHolder
import com.rentalio.commons.renderClient.action.PageVisibleState
import com.rentalio.commons.renderClient.action.PenColorData
import com.rentalio.commons.renderClient.action.PlayBookData
import com.rentalio.commons.renderClient.action.PrintAction
import com.rentalio.commons.renderClient.action.PrintChapterData
import com.rentalio.commons.renderClient.action.PrintPageData
import com.rentalio.commons.renderClient.action.PrintPageViewData
import com.rentalio.commons.renderClient.action.ReaderModeData
import com.rentalio.commons.renderClient.action.ReadingTimeLeftData
import com.rentalio.commons.renderClient.action.RedoAction
import com.rentalio.commons.renderClient.action.RotationAngleValue
import com.rentalio.commons.renderClient.action.ScrollEnabledState
import com.rentalio.commons.renderClient.action.SearchAction
import com.rentalio.commons.renderClient.action.SearchHighlightData
import com.rentalio.commons.renderClient.action.SelectionActiveState
import com.rentalio.commons.renderClient.action.ShareAction
import com.rentalio.commons.renderClient.action.TempElasticSearchData
import com.rentalio.commons.renderClient.action.TextEditableState
import com.rentalio.commons.renderClient.action.ToolbarAction
import com.rentalio.commons.renderClient.action.UndoAction
import com.rentalio.commons.renderClient.action.ViewData
import com.rentalio.commons.renderClient.action.ViewEvent
import com.rentalio.commons.renderClient.action.ViewOffsetValue
import com.rentalio.commons.renderClient.action.ZoomInAction
import com.rentalio.commons.renderClient.action.ZoomLockedState
import com.rentalio.commons.renderClient.action.ZoomOutAction
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.iconify.IconButton
import com.rentalio.customui.interfaces.ISliderChangeListner
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.printPage.PrintPageIconView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.ScalableEditText
import org.json.JSONException
import org.json.JSONObject

/**
 * this class is responsible for posting all types of the events we need
 * @param mContext context used for analytics tracking
 */
class ReaderEventPoster(private val mContext: Context) {

    /**
     * The process-wide bus, so the observers subscribed on EventBus.getInstance() receive these
     * events.
     */
    private val bus = RxBus.create()

    /**
     * Uses the three-argument PlayBookData form, which carries the user token beside the path and
     * page count; postPageOpen posts the same payload type without a token, so a PlayBookData
     * subscriber receives both kinds.
     */
    fun postSuspendData(path: String, pageCount: Long, usertoken: String) {
        if (bus.hasObservers()) {
            bus.post(PlayBookData(path, pageCount, usertoken))
        }
    }

    /**
     * Pairs the print-page View with its folio id, so a subscriber can tell which folio the view
     * belongs to.
     */
    fun postPrintPageView(printPageView: View, folioid: String) {
        if (bus.hasObservers()) {
            bus.post(PrintPageViewData(printPageView, folioid))
        }
    }

    /**
     * Uses the single-String HighlightColorData constructor; postHighlightUpdate and postColors
     * post the same type built from other arguments, so one HighlightColorData subscriber receives
     * all three.
     */
    fun postBackgroundColor(backgroundColor: String) {
        if (bus.hasObservers()) {
            bus.post(HighlightColorData(backgroundColor))
        }
    }

    /**
     * OpenAction carries no data, and each call builds a new instance, so subscribers can react
     * only to its type and cannot detect repeats by identity.
     */
    fun postSearchClose() {
        if (bus.hasObservers()) {
            bus.post(OpenAction())
        }
    }

    fun postNotesOpen() {
        if (bus.hasObservers()) {
            bus.post(DismissAction())
        }
    }

    /**
     * CloseAction has no payload; any state change a subscriber makes must follow from the event
     * type alone.
     */
    fun postPanelOpen() {
        if (bus.hasObservers()) {
            bus.post(CloseAction())
        }
    }

    /**
     * Subscribers to UndoAction receive this call; the event does not say which poster method
     * produced it, so a listener cannot tell it apart from another UndoAction by its content.
     */
    fun postZoomIn() {
        if (bus.hasObservers()) {
            bus.post(UndoAction())
        }
    }

    fun postZoomOut() {
        if (bus.hasObservers()) {
            bus.post(ZoomInAction())
        }
    }

    fun postMenuHide() {
        if (bus.hasObservers()) {
            bus.post(RedoAction())
        }
    }

    fun postTocShow() {
        if (bus.hasObservers()) {
            bus.post(ZoomOutAction())
        }
    }

    /**
     * Posts a ToolbarAction marker with no arguments.
     */
    fun postSettingsShow() {
        if (bus.hasObservers()) {
            bus.post(ToolbarAction())
        }
    }

    /**
     * The colour string is passed on unchanged; nothing here checks its format, so any checking is
     * left to the subscriber.
     */
    fun postPenColor(selectedPenColor: String) {
        if (bus.hasObservers()) {
            bus.post(PenColorData(selectedPenColor))
        }
    }

    fun postHighlightClear() {
        if (bus.hasObservers()) {
            bus.post(SearchAction())
        }
    }

    /**
     * Two-argument PlayBookData, without the user token that postSuspendData includes.
     */
    fun postPageOpen(path: String, pageCount: Long) {
        if (bus.hasObservers()) {
            bus.post(PlayBookData(path, pageCount))
        }
    }

    /**
     * The HighlightVO is wrapped in a HighlightSelection, so a subscriber sees the same value
     * object type that postHighlightAdd and postHighlightSelect use, told apart only by the
     * wrapper class.
     */
    fun postHighlightRemove(highlightObj: HighlightVO) {
        if (bus.hasObservers()) {
            bus.post(HighlightSelection(highlightObj))
        }
    }

    /**
     * Builds HighlightColorData from a whole HighlightVO rather than from colour strings.
     */
    fun postHighlightUpdate(highlightObj: HighlightVO) {
        if (bus.hasObservers()) {
            bus.post(HighlightColorData(highlightObj))
        }
    }

    fun postHighlightAdd(vo: HighlightVO) {
        if (bus.hasObservers()) {
            bus.post(HighlightTarget(vo))
        }
    }

    /**
     * The position goes out as a PageNumberValue; no range check is made here, so a negative or
     * out-of-range index reaches subscribers unchanged.
     */
    fun postColorIndex(selectedPosition: Int) {
        if (bus.hasObservers()) {
            bus.post(PageNumberValue(selectedPosition))
        }
    }

    /**
     * The Boolean is wrapped in SelectionActiveState; true and false are both posted, so
     * subscribers get explicit off events as well as on events.
     */
    fun postFlagOne(isZoomed: Boolean) {
        if (bus.hasObservers()) {
            bus.post(SelectionActiveState(isZoomed))
        }
    }

    /**
     * The Int is sent as a MarginSizeValue with no bounds check, for example 0 or a negative size
     * is forwarded as is.
     */
    fun postFontSize(fontSize: Int) {
        if (bus.hasObservers()) {
            bus.post(MarginSizeValue(fontSize))
        }
    }

    fun postFlagTwo(readAloudEnabled: Boolean) {
        if (bus.hasObservers()) {
            bus.post(TextEditableState(readAloudEnabled))
        }
    }

    /**
     * The text is forwarded as ReadingTimeLeftData without being parsed or formatted here.
     */
    fun postTimeLeftText(mTimeLeftShowing: String) {
        if (bus.hasObservers()) {
            bus.post(ReadingTimeLeftData(mTimeLeftShowing))
        }
    }

    fun postValueText(valueToShow: String) {
        if (bus.hasObservers()) {
            bus.post(AlignValueHolder(valueToShow))
        }
    }

    fun postFontFamily(fontFamilyName: String) {
        if (bus.hasObservers()) {
            bus.post(FontFamilyData(fontFamilyName))
        }
    }

    fun postReset() {
        if (bus.hasObservers()) {
            bus.post(BookmarkAction())
        }
    }

    /**
     * Both arguments are used only in the bus payload; the analytics JSON always records
     * SuspendData as the string "0", whatever isSuspendDataAvlbl is.
     */
    fun postBookOpen(book: ClientBookInfoInterface, isSuspendDataAvlbl: Boolean) {
        val obj = JSONObject()
        try {
            obj.put("bookOpenTimestamp", Utils.getDateTime())
            obj.put("SuspendData", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // This call sits outside the hasObservers check, so the analytics event is recorded even
        // when no subscriber is listening; the book id becomes a String by appending an empty
        // string, and the third argument is sent empty.
        AnalyticsManager.getInstance(mContext).TrackEvent(EventName.BOOKOPEN.toString(), book.bookID.toString() + "", "", obj.toString())
        if (bus.hasObservers()) {
            bus.post(PlayBookData(book, isSuspendDataAvlbl))
        }
    }

    /**
     * The element type is BookMarkVO?, so null entries may be present and are passed on without
     * filtering; postBookmarkList sends the same list type in BookmarkListHolder instead, so
     * subscribers choose between them by holder class.
     */
    fun postBookmarks(bookmarkVos: ArrayList<BookMarkVO?>) {
        if (bus.hasObservers()) {
            bus.post(BookmarkListHolderAlt(bookmarkVos))
        }
    }

    fun postBookmarkToggle() {
        if (bus.hasObservers()) {
            bus.post(ShareAction())
        }
    }

    /**
     * Wraps the Boolean in FullscreenState.
     */
    fun postNightFlag(isAutoPlayEnabled: Boolean) {
        if (bus.hasObservers()) {
            bus.post(FullscreenState(isAutoPlayEnabled))
        }
    }

    fun postFolioSelect(folioid: String) {
        if (bus.hasObservers()) {
            bus.post(LastVisitedPageData(folioid))
        }
    }

    /**
     * Line spacing travels here as an Int in LineSpacingValue, while postSpaceValue sends spacing
     * as a String in PageLineSpacingData; subscribers must listen for the matching type.
     */
    fun postLineSpacing(selectedLineSpacing: Int) {
        if (bus.hasObservers()) {
            bus.post(LineSpacingValue(selectedLineSpacing))
        }
    }

    fun postSpaceValue(space: String) {
        if (bus.hasObservers()) {
            bus.post(PageLineSpacingData(space))
        }
    }

    /**
     * The margin is sent as a String; no conversion or validation takes place before posting.
     */
    fun postMarginValue(margin: String) {
        if (bus.hasObservers()) {
            bus.post(PageMarginData(margin))
        }
    }

    /**
     * Wraps the View in ViewData; postViewAction wraps a View in ViewEvent instead, so the two
     * reach different subscribers.
     */
    fun postViewEvent(view: View) {
        if (bus.hasObservers()) {
            bus.post(ViewData(view))
        }
    }

    fun postSepiaFlag(b: Boolean) {
        if (bus.hasObservers()) {
            bus.post(AnimationEnabledState(b))
        }
    }

    /**
     * PageModeData and ReaderModeData, posted by postModeChange, both carry a mode String; which
     * one a listener gets depends only on the method called.
     */
    fun postModeSet(mode: String) {
        if (bus.hasObservers()) {
            bus.post(PageModeData(mode))
        }
    }

    fun postFlagThree(onEvent: Boolean) {
        if (bus.hasObservers()) {
            bus.post(ScrollEnabledState(onEvent))
        }
    }

    fun postModeChange(mode: String) {
        if (bus.hasObservers()) {
            bus.post(ReaderModeData(mode))
        }
    }

    fun postFlagFour(b: Boolean) {
        if (bus.hasObservers()) {
            bus.post(ZoomLockedState(b))
        }
    }

    /**
     * The offset is posted as a ViewOffsetValue Int, and postIndexThree sends its Int as a
     * ColumnCountValue; neither value is checked before posting.
     */
    fun postIndexTwo(elasticSearchOffSet: Int) {
        if (bus.hasObservers()) {
            bus.post(ViewOffsetValue(elasticSearchOffSet))
        }
    }

    fun postIndexThree(elasticSearchCol: Int) {
        if (bus.hasObservers()) {
            bus.post(ColumnCountValue(elasticSearchCol))
        }
    }

    fun postIndexFour(pos: Int) {
        if (bus.hasObservers()) {
            bus.post(RotationAngleValue(pos))
        }
    }

    /**
     * Wraps the Boolean in HighlightEnabledState.
     */
    fun postFlagFive(showNoteOptionPopup: Boolean) {
        if (bus.hasObservers()) {
            bus.post(HighlightEnabledState(showNoteOptionPopup))
        }
    }

    /**
     * BackgroundToggleHolderAlt carries the on or off flag together with the colour String;
     * postNightMode posts the same two values in BackgroundToggleHolder.
     */
    fun postSepiaMode(currentModeON: Boolean, sepiaModeColor: String) {
        if (bus.hasObservers()) {
            bus.post(BackgroundToggleHolderAlt(currentModeON, sepiaModeColor))
        }
    }

    /**
     * AudioSyncReadAloudFolio and AudioSyncFolio, from postFolioOpen, both wrap a folio id;
     * subscribers tell them apart only by type.
     */
    fun postFolioChange(mFolioId: String) {
        if (bus.hasObservers()) {
            bus.post(AudioSyncReadAloudFolio(mFolioId))
        }
    }

    /**
     * Records the same analytics event as postBookOpen, then posts PlayBookData with the
     * suspend-data flag fixed to false.
     */
    fun postBookOpenDefault(book: ClientBookInfoInterface) {
        val obj = JSONObject()
        try {
            obj.put("bookOpenTimestamp", Utils.getDateTime())
            obj.put("SuspendData", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Tracking runs before, and regardless of, the observer check, as in postBookOpen.
        AnalyticsManager.getInstance(mContext).TrackEvent(EventName.BOOKOPEN.toString(), book.bookID.toString() + "", "", obj.toString())
        if (bus.hasObservers()) {
            bus.post(PlayBookData(book, false))
        }
    }

    fun postHomeEvent() {
        if (bus.hasObservers()) {
            bus.post(ExportAction())
        }
    }

    fun postSearch(
        searchQuery: String,
        vo: SearchItemVO?,
        isFlip: Boolean,
        noSearchPerformed: Boolean,
        loadActualPage: Boolean
    ) {
        // All five arguments go into one payload in the order given; vo may be null and is
        // forwarded as null.
        if (bus.hasObservers()) {
            bus.post(SearchHighlightData(searchQuery, vo, isFlip, noSearchPerformed, loadActualPage))
        }
    }

    fun postFlagSix(b: Boolean) {
        if (bus.hasObservers()) {
            bus.post(PageVisibleState(b))
        }
    }

    /**
     * Posts the popup view itself inside a HighlightActionHolder, so the subscriber acts on the
     * same view object.
     */
    fun postHighlightAction(highlightActionView: HighlightActionView) {
        if (bus.hasObservers()) {
            bus.post(HighlightActionHolder(highlightActionView))
        }
    }

    fun postBookmarkView(bookmarkview: View, folioid: String) {
        if (bus.hasObservers()) {
            bus.post(FolioBookmarkViewHolder(bookmarkview, folioid))
        }
    }

    /**
     * Sends the seekbar view and its listener together, so a subscriber gets the listener that
     * belongs to that seekbar.
     */
    fun postSeekbarListener(pageScrollSeekbar: View, iSliderChangeListner: ISliderChangeListner) {
        if (bus.hasObservers()) {
            bus.post(PageScrollSeekbarHolder(pageScrollSeekbar, iSliderChangeListner))
        }
    }

    /**
     * The floating button is paired with the folio id it belongs to.
     */
    fun postFabFolio(textView: CustomFloatingActionButton, folioId: String) {
        if (bus.hasObservers()) {
            bus.post(AnnotationDeleteButton(textView, folioId))
        }
    }

    /**
     * Two-String HighlightColorData with text colour first and background second; swapping the
     * arguments swaps the colours the subscriber receives.
     */
    fun postColors(textColor: String, backgroundColor: String) {
        if (bus.hasObservers()) {
            bus.post(HighlightColorData(textColor, backgroundColor))
        }
    }

    /**
     * HighlightData wraps the selected HighlightVO.
     */
    fun postHighlightSelect(highlightObj: HighlightVO) {
        if (bus.hasObservers()) {
            bus.post(HighlightData(highlightObj))
        }
    }

    /**
     * The view is nullable and is posted even when null, together with the watermark text.
     */
    fun postWatermark(view: PrintPageIconView?, watermarktext: String) {
        if (bus.hasObservers()) {
            bus.post(PrintChapterData(view, watermarktext))
        }
    }

    fun postAnnotationText(annotationText: ScalableEditText) {
        if (bus.hasObservers()) {
            bus.post(AnnotationVoData(annotationText))
        }
    }

    /**
     * AnnotationViewData carries the edit text and a Boolean; postAnnotationText posts the same
     * view type in AnnotationVoData without a flag.
     */
    fun postAnnotationFlag(vo: ScalableEditText, b: Boolean) {
        if (bus.hasObservers()) {
            bus.post(AnnotationViewData(vo, b))
        }
    }

    fun postBookmarkList(bookmarkVos: ArrayList<BookMarkVO?>) {
        if (bus.hasObservers()) {
            bus.post(BookmarkListHolder(bookmarkVos))
        }
    }

    /**
     * The IPage is wrapped in PrintPageData.
     */
    fun postPageVo(pageVo: IPage) {
        if (bus.hasObservers()) {
            bus.post(PrintPageData(pageVo))
        }
    }

    /**
     * Position, base URL, anchor and the two flags are posted together in one PageNavigationData
     * in the order given; nothing here checks that the position is in range or that the strings
     * are non-empty.
     */
    fun postPageLoad(position: Int, baseUrl: String, anchor: String, isPrint: Boolean, loadActualPage: Boolean) {
        if (bus.hasObservers()) {
            bus.post(PageNavigationData(position, baseUrl, anchor, isPrint, loadActualPage))
        }
    }

    /**
     * BookmarkNavigation wraps a single bookmark.
     */
    fun postBookmarkVo(vo: BookMarkVO) {
        if (bus.hasObservers()) {
            bus.post(BookmarkNavigation(vo))
        }
    }

    /**
     * Word, the two colour strings and rangyIndex travel in one TempElasticSearchData in the order
     * given; the index is not range-checked.
     */
    fun postSearchHighlight(searchWord: String, tmpBackgroundColor: String, searchHighlightedColor: String, rangyIndex: Int) {
        if (bus.hasObservers()) {
            bus.post(TempElasticSearchData(searchWord, tmpBackgroundColor, searchHighlightedColor, rangyIndex))
        }
    }

    fun postViewAction(view: View) {
        if (bus.hasObservers()) {
            bus.post(ViewEvent(view))
        }
    }

    /**
     * AssetLoadData takes an AssetType, while postAssetReviewLoad uses AssetTypeForReview in
     * AssetReviewLoadData, so each asset kind reaches its own subscribers.
     */
    fun postAssetLoad(type: AssetType, folioId: String) {
        if (bus.hasObservers()) {
            bus.post(AssetLoadData(type, folioId))
        }
    }

    fun postAssetReviewLoad(type: AssetTypeForReview, folioId: String) {
        if (bus.hasObservers()) {
            bus.post(AssetReviewLoadData(type, folioId))
        }
    }

    /**
     * Posts a PrintAction with no payload.
     */
    fun postRefresh() {
        if (bus.hasObservers()) {
            bus.post(PrintAction())
        }
    }

    /**
     * The flag and the colour go together, so a subscriber receives the colour even when the flag
     * is false.
     */
    fun postNightMode(currentModeON: Boolean, nightModeColor: String) {
        if (bus.hasObservers()) {
            bus.post(BackgroundToggleHolder(currentModeON, nightModeColor))
        }
    }

    fun postFolioOpen(mFolioId: String) {
        if (bus.hasObservers()) {
            bus.post(AudioSyncFolio(mFolioId))
        }
    }

    /**
     * The index is sent as a FontSizeValue with no bounds check.
     */
    fun postIndexOne(index: Int) {
        if (bus.hasObservers()) {
            bus.post(FontSizeValue(index))
        }
    }

    /**
     * EqEditorButtonData wraps the button instance.
     */
    fun postIconButton(button: IconButton) {
        if (bus.hasObservers()) {
            bus.post(EqEditorButtonData(button))
        }
    }

    /**
     * IntPair takes left margin first and top margin second; callers must keep that order, or the
     * two values swap for subscribers.
     */
    fun postIndexPair(leftMargin: Int, topMargin: Int) {
        if (bus.hasObservers()) {
            bus.post(IntPair(leftMargin, topMargin))
        }
    }

}
