/*
 * Exercises DatabaseManager's user-content store on Robolectric's application context by inserting
 * bookmarks and highlights, reading them back by page or chapter, editing and deleting them, and
 * then checking the batch still pending for the server. Each insert returns a local ID, which the
 * test stores on the value object because later update, delete and sync-status calls find the row
 * through it.
 */
package com.rentalio.epubreader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void bookmarkHighlightAndNoteAreReadBackAndDeleted() {
        DatabaseManager manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());

        BookMarkVO bookMark = new BookMarkVO();
        bookMark.setFolioID("12");
        bookMark.setBookmarkTitle("Chapter 2");
        bookMark.setMode("N");
        // The returned local ID goes back into the object so that the delete below targets this
        // row.
        bookMark.setLocalID(manager.insertBookMark(bookMark, 7, 101));
        assertEquals("Chapter 2", manager.getBookMarkOnPage(7, "12", 101).get(0).getBookmarkTitle());
        // The same numbers with folio "13" find nothing, so the lookup filters by folio ID.
        assertEquals(0, manager.getBookMarkOnPage(7, "13", 101).size());

        HighlightVO highlight = new HighlightVO();
        highlight.setFolioID("12");
        highlight.setColor("#ffff00");
        highlight.setNoteData("");
        highlight.setMode("N");
        // The two numbers sit in the opposite order from insertBookMark, and getHighlightByChapter
        // reads them back in this same order.
        highlight.setLocalID(manager.insertHighlight(highlight, 101, 7));
        highlight.setNoteData("check this");
        highlight.setMode("M");
        manager.updateHighlight(highlight, 7);
        HighlightVO note = manager.getHighlightByChapter(101, 7, "12").get(0);
        assertEquals("check this", note.getNoteData());
        assertEquals("#ffff00", note.getColor());

        // Never synced, so both are removed outright.
        assertTrue(manager.deleteORUpdateUGCData(bookMark, 7, 101));
        manager.deleteUGCData(highlight);
        assertEquals(0, manager.getAllBookMarkForToc(7, 101).size());
        assertEquals(0, manager.getHighlight(7, 101).size());

        // One the server holds stays as "D", unsynced, and no longer shows.
        BookMarkVO synced = new BookMarkVO();
        synced.setFolioID("14");
        synced.setMode("N");
        // A nonzero UGC ID marks this bookmark as held by the server, so the delete answers false
        // instead of removing the row.
        synced.setUGCID(55);
        synced.setLocalID(manager.insertBookMark(synced, 7, 101));
        assertFalse(manager.deleteORUpdateUGCData(synced, 7, 101));
        assertEquals(0, manager.getBookMarkOnPage(7, "14", 101).size());
        assertEquals(1, manager.getUGCDataPagenated(7, 101, 10).size());

        // One edited after it was gathered for the server stays to be sent when the server answers.
        highlight.setLocalID(manager.insertHighlight(highlight, 101, 7));
        // This call gathers the highlight for the server before it is edited.
        manager.getUGCDataPagenated(7, 101, 10);
        highlight.setNoteData("check this again");
        manager.updateHighlight(highlight, 7);
        manager.updateUGCSyncStatus("Highlight", highlight.getLocalID(), 60);
        // The first batch still holds two entries: the "D" bookmark and the re-edited highlight.
        assertEquals(2, manager.getUGCDataPagenated(7, 101, 10).get(0).length());
    }
}
