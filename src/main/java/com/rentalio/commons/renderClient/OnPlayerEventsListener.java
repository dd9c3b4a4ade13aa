package com.rentalio.commons.renderClient;

import android.graphics.Rect;
import android.view.View;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;

import java.util.ArrayList;

/**
 * Implemented by the activity hosting a reader fragment: what the reader tells its host about the
 * book, its pages and what the reader does on them.
 */
public interface OnPlayerEventsListener {
    void onReaderAttached();

    void onBookLoaded(IBook book);

    void onBookLoadingFailed(Exception e);

    void onPageChanged(int pageId, IPage[] pages);

    void onPageLoadingStart(IPage page);

    void onPageFinished(IPage page);

    void onPageLoadingCompleted(IPage page);

    void onPageScrollPercentage(int percentage);

    void onPageScrollVirtualPageCount(int currentPage, int totalPages, int currentVirtualPage, int totalVirtualPages);

    void isReflowPrintIconEnable(IPage[] pages);

    void getFirstCFIOnCurrentPage(String cfi);

    void onCfidReceived(ArrayList<String> cfiList, String folioId);

    void saveLastVisitedPage(IPage page);

    void onTapofBookRenderer();

    void onPageTextSelected(Rect rect, String text);

    void onHighlightTaped(HighlightVO highlight);

    void onHighlightDrawComplete(HighlightVO highlight);

    void onNoteClick(HighlightVO highlight);

    void onStickynoteLongpress(View view);

    void closeStickyNoteOverLay(float x, float y);

    void closeDictionaryView();

    void onPenDrawCompleted(PentoolVO pentool);

    void onPenSelectedForDeletion(PentoolVO pentool);

    void onPenUndoCompleted(PentoolVO pentool);

    void searchStringNotFound();

    /** The rest are told by the reader screen's own views; a host that has none keeps these empty. */
    default void onPageLoadingFailed(Exception e) {
    }

    default void onPageScrolling() {
    }

    default void onAudioSyncTap(String wordId) {
    }

    default void onImageTablePopupEvent(Boolean isVisible) {
    }

    default void onBookmarkSave(BookMarkVO bookMarkVO) {
    }
}
