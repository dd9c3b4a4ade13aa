/*
 * Final stage of the page-count chain: turns the width reported by the web view into page numbers,
 * then writes them to the reader fragment, its player listener and its page label. The width is
 * halved on a landscape non-mobile layout. The current page, chapter-based book page and
 * whole-book total come from scroll offsets in the pageOffsets map carried by ScheduleRunnable.
 * Both page values are clamped, and a label is built whose layout depends on SDKManager flags. All
 * state is read from and written to the ReflowableReaderFragment reached through
 * EvaluateWidthTask, DelayedTask and ScheduleRunnable.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

import java.util.LinkedHashMap;

class InnerWidthCallback implements ValueCallback<String> {
    final EvaluateWidthTask task;

    InnerWidthCallback(EvaluateWidthTask evaluateWidthTask) {
        this.task = evaluateWidthTask;
    }

    @Override
    public void onReceiveValue(String value) {
        // JavaScript results arrive as strings, and a missing value can come back as the text
        // "null"; such results leave every fragment field unchanged.
        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("null")) {

            // The reported width is truncated to a whole number, e.g. "1280.5" becomes 1280.
            task.delayedTask.scheduleRunnable.fragment.innerWidth = (int) Float.parseFloat(value);
            // On a landscape non-mobile layout the width is halved, e.g. 1280 becomes 640, and
            // every page count below divides by that half width.
            if (!task.delayedTask.scheduleRunnable.fragment.isPortrait && !task.delayedTask.scheduleRunnable.fragment.isMobileDevice) {
                task.delayedTask.scheduleRunnable.fragment.innerWidth = task.delayedTask.scheduleRunnable.fragment.innerWidth / 2;
            }
            String currentPageScrollX = "";
            if (SDKManager.getInstance().getScrollX() != null) {

                task.delayedTask.scheduleRunnable.fragment.currentPage = ((int) ((Math.round(Float.parseFloat(SDKManager.getInstance().getScrollX()) / task.delayedTask.scheduleRunnable.fragment.innerWidth)) + 1)) + "" ;
            }
            // The page is one-based: the rounded ratio of the reported value to the width, plus
            // one; e.g. value 1280 with innerWidth 640 gives "3", and with an unhalved width of
            // 1280 it gives "2".
            task.delayedTask.scheduleRunnable.fragment.currentPage = ((int) ((Math.round(Float.parseFloat(value) / task.delayedTask.scheduleRunnable.fragment.innerWidth)) + 1)) + "";

            ScheduleRunnable scheduleRunnable = task.delayedTask.scheduleRunnable;
            LinkedHashMap pageOffset = scheduleRunnable.pageOffsets;

            int totalPagesCountOfBook = 0;
            // The book total is the last spine's PageHeightRange end divided by the width, e.g.
            // end 64000 at width 640 gives 100; it stays 0 when the map, toc, spine list or that
            // entry is absent.
            if (pageOffset != null && scheduleRunnable.fragment.toc != null && scheduleRunnable.fragment.toc.getSpines() != null && pageOffset.get(scheduleRunnable.fragment.toc.getSpines().get(scheduleRunnable.fragment.toc.getSpines().size() - 1)) != null) {
                totalPagesCountOfBook = (int) (((PageHeightRange) pageOffset
                        .get(scheduleRunnable.fragment.toc.getSpines().get(scheduleRunnable.fragment.toc.getSpines()
                                .size() - 1))).getEnd() / scheduleRunnable.fragment.innerWidth);
            }

            int currentChapterPage = 0;

            // The current chapter's first page is its range start divided by the width, truncated,
            // e.g. start 28160 at 640 gives 44; it stays 0 without a map entry, then the current
            // page is added to give a book-wide page.
            if (pageOffset != null && scheduleRunnable.fragment.currentChapter != null && scheduleRunnable.fragment.currentChapter.getChapterName() != null) {

                if (pageOffset.get(scheduleRunnable.fragment.currentChapter.getChapterName()) != null) {
                    currentChapterPage = (int) (((PageHeightRange) pageOffset.get(scheduleRunnable.fragment.currentChapter.getChapterName())).getStart() / scheduleRunnable.fragment.innerWidth);
                }
            }

            currentChapterPage =
                    currentChapterPage + Integer.parseInt(scheduleRunnable.fragment.currentPage);

            // A total of "0" or "1" is treated as not yet known and recomputed from the fragment's
            // scrollWidthText over the width, e.g. "6400" at 640 gives "10".
            if (scheduleRunnable.fragment.totalPages.equalsIgnoreCase("0")
                    || scheduleRunnable.fragment.totalPages.equalsIgnoreCase("1")) {
                scheduleRunnable.fragment.totalPages =
                        Math.round(Float.parseFloat(scheduleRunnable.fragment.scrollWidthText)
                                / scheduleRunnable.fragment.innerWidth) + "";
            }

            // Both page values are clamped so they never exceed their totals before being reported
            // or shown.
            if (!TextUtils.isEmpty(scheduleRunnable.fragment.currentPage)) {
                if (Float.parseFloat(scheduleRunnable.fragment.currentPage) > Float
                        .parseFloat(scheduleRunnable.fragment.totalPages)) {
                    scheduleRunnable.fragment.currentPage = scheduleRunnable.fragment.totalPages;
                }

                if (currentChapterPage > totalPagesCountOfBook) {
                    currentChapterPage = totalPagesCountOfBook;
                }
                // DagePodTeller and code are one past the current page and the book page; only the
                // landscape non-mobile label uses them.
                int DagePodTeller = Integer.parseInt(scheduleRunnable.fragment.currentPage) + 1;
                int code = currentChapterPage + 1;

                // One page per screen: the label is the page string, the current page, the page-of
                // string and the total, tab-separated, followed by "  |  chapterPage / bookTotal"
                // when B-level counting is on.
                if (scheduleRunnable.fragment.isMobileDevice || scheduleRunnable.fragment.isPortrait) {
                    String pageNos = "";
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        pageNos = scheduleRunnable.fragment.getString(R.string.page) + "\t"
                                + scheduleRunnable.fragment.currentPage + "\t"
                                + scheduleRunnable.fragment.getString(R.string.page_of) + "\t"
                                + scheduleRunnable.fragment.totalPages;
                    }
                    if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                        pageNos = pageNos + "  |  " + currentChapterPage + " / "
                                + totalPagesCountOfBook;
                    }

                    // The listener receives the numbers whatever the label flags say;
                    // Integer.parseInt requires currentPage and totalPages to hold whole numbers
                    // here.
                    scheduleRunnable.fragment.playerListener.onPageScrollVirtualPageCount(
                            Integer.parseInt(scheduleRunnable.fragment.currentPage),
                            Integer.parseInt(scheduleRunnable.fragment.totalPages), currentChapterPage,
                            totalPagesCountOfBook);

                    Log.e("TAG", "Log_1");

                    // A chapter titled "cover" (any case) keeps the label empty, so the page text
                    // is cleared there instead of showing numbers.
                    if (!scheduleRunnable.fragment.currentChapter.getChaptertittle().equalsIgnoreCase("cover")) {
                        currentPageScrollX = pageNos;
                    }

                    // The text view is updated only when virtual page counting is enabled, while
                    // the listener above is called regardless.
                    if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                        scheduleRunnable.fragment.pageDetailsText.setText(currentPageScrollX);
                    }
                } else {
                    // Paired-page label: current page 3 shows as "3,4", and book page 45 of 100
                    // shows as "45-46/100".
                    String pageNos = "";
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        pageNos = scheduleRunnable.fragment.getString(R.string.page) + "\t"
                                + scheduleRunnable.fragment.currentPage + "," + DagePodTeller + "\t"
                                + scheduleRunnable.fragment.getString(R.string.page_of) + "\t"
                                + scheduleRunnable.fragment.totalPages;
                    }
                    if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                        pageNos = pageNos + "  |  " + currentChapterPage + "-"
                                + code + "/" + totalPagesCountOfBook;
                    }

                    scheduleRunnable.fragment.playerListener.onPageScrollVirtualPageCount(
                            Integer.parseInt(scheduleRunnable.fragment.currentPage),
                            Integer.parseInt(scheduleRunnable.fragment.totalPages), currentChapterPage,
                            totalPagesCountOfBook);
                    if (!scheduleRunnable.fragment.currentChapter.getChaptertittle().equalsIgnoreCase("cover")) {
                        currentPageScrollX = pageNos;
                    }

                    if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                        scheduleRunnable.fragment.pageDetailsText.setText(currentPageScrollX);
                    }
                }
            }

        }
    }
}
