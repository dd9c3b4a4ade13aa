/*
 * Tests the two page histories kept by the SDKManager singleton. One is used for fixed books,
 * through updatePageHistory and previous/next history page. The other is used for fixed EPUBs,
 * through updateHistory, getHistoryCount and previous/next page. Both return -1 when there is
 * nowhere left to go.
 */
package com.rentalio.commons.sdkDatamodel;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerPageHistoryTest {

    @After
    public void forgetBook() {
        // The singleton outlives each test, so its history is cleared after every one.
        SDKManager.getInstance().destroy();
    }

    @Test
    public void fixedBookHistoryStepsBackAndForwardAndDropsForwardPagesOnANewVisit() {
        SDKManager history = SDKManager.getInstance();
        history.updatePageHistory(3);
        history.updatePageHistory(7);
        history.updatePageHistory(9);

        // After visits to 3, 7 and 9, stepping back gives 7 and then 3, and stepping back from the
        // oldest page gives -1.
        assertEquals(7, history.getPreviousHistoryPage());
        assertEquals(3, history.getPreviousHistoryPage());
        assertEquals(-1, history.getPreviousHistoryPage());
        // Stepping forward from 3 returns to 7.
        assertEquals(7, history.getNextHistoryPage());

        // A new visit from 7 drops 9 from the forward side. The history becomes 3, 7, 12, so there
        // is no next page and stepping back gives 7 and then 3.
        history.updatePageHistory(12);
        assertEquals(-1, history.getNextHistoryPage());
        assertEquals(7, history.getPreviousHistoryPage());
        assertEquals(3, history.getPreviousHistoryPage());
    }

    @Test
    public void fixedEpubHistoryCountsBackFromTheNewestPage() {
        SDKManager history = SDKManager.getInstance();
        history.updateHistory(0);
        // With a single entry, the count is -1 and there is no previous page.
        assertEquals(-1, history.getHistoryCount());
        assertEquals(-1, history.getPreviousPage());
        history.updateHistory(4);
        assertEquals(0, history.getHistoryCount());

        // With entries 0 and 4, stepping back gives 0 and raises the count to 1. A further step
        // back gives -1, then forward gives 4, and forward again gives -1.
        assertEquals(0, history.getPreviousPage());
        assertEquals(1, history.getHistoryCount());
        assertEquals(-1, history.getPreviousPage());
        assertEquals(4, history.getNextPage());
        assertEquals(-1, history.getNextPage());
    }
}
