/*
 * Robolectric tests that each write a small SQLite book file containing only the tables the test
 * needs, under assets/xml-bin in a fresh temporary folder. Each test closes that file, opens it
 * again through BookDatabaseHelper.getInstance with its absolute path, and checks what the helper
 * reads back. Every helper is closed in a finally block. The third test also changes the shared
 * SDKManager role and puts the previous role back afterwards.
 */
package app.storage.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.toc.TableOfContentVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheTocAPagesLinksAndTheSearchTextOfABookDatabase() throws Exception {
        // TemporaryFolder gives each test a new root, so the three files named xml.sqlite never
        // clash.
        File xmlDb = new File(folder.newFolder("assets", "xml-bin"), "xml.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(xmlDb, null);
        db.execSQL("CREATE TABLE ToC (tocID INTEGER, title TEXT, type TEXT, pageID INTEGER, parentId INTEGER)");
        // Unit 1 has parentId 0 and Lesson 1 has parentId 1, which points at Unit 1's tocID.
        db.execSQL("INSERT INTO ToC VALUES (1, 'Unit 1', 'chapter', 1, 0), (2, 'Lesson 1', 'section', 3, 1)");
        db.execSQL("CREATE TABLE Link (linkID INTEGER, pageID INTEGER, folioNumber TEXT, type TEXT, x TEXT, y TEXT, box TEXT,"
                + " alpha TEXT, url TEXT, groupName TEXT, properties TEXT, layer TEXT, iconURL TEXT, tooltip TEXT, sequence INTEGER)");
        // Links 10 and 12 are on folio 3, with sequences 1 and 2. Link 11 is on folio 4.
        // Coordinates and boxes are stored as text, such as x '120.8'.
        db.execSQL("INSERT INTO Link VALUES (10, 3, '3', 'image', '120.8', '40', '0,0,10,10', '1', 'images/map.png', '', '', '', '', 'Map', 1),"
                + " (11, 4, '4', 'image', '5', '5', '0,0,20,20', '1', 'images/other.png', '', '', '', '', 'Other', 1),"
                + " (12, 3, '3', 'image', '7', '7', '0,0,30,30', '1', 'images/key.png', '', 'category', '', '', 'Key', 2)");
        db.execSQL("CREATE TABLE Search (pageNum TEXT, pageText TEXT, displayNum TEXT)");
        db.execSQL("INSERT INTO Search VALUES ('3', 'The river runs to the sea', 'iii')");
        // Closing the database first means every row is on disk before the helper opens the same
        // file.
        db.close();

        Context context = RuntimeEnvironment.getApplication();
        BookDatabaseHelper helper = BookDatabaseHelper.getInstance(context, xmlDb.getAbsolutePath());
        try {
            ArrayList<TableOfContentVO> toc = helper.getTableOfContents();
            // The helper returns the rows flat and in order. Lesson 1 keeps parentId 1 rather than
            // being nested under Unit 1.
            assertEquals(2, toc.size());
            assertEquals("Unit 1", toc.get(0).getTitle());
            assertEquals(1, toc.get(1).getParentId());

            ArrayList<LinkVO> links = helper.getFolioLinks("3", false, "LEARNER", 101);
            // Folio "3" selects links 10 and 12 and leaves out 11, with 10 first.
            assertEquals(2, links.size());
            assertEquals(10, links.get(0).getLinkID());
            assertEquals(12, links.get(1).getLinkID());
            // The lower-case type text 'image' still maps to LinkType.IMAGE.
            assertEquals(LinkVO.LinkType.IMAGE, links.get(0).getType());
            // The text x value '120.8' comes back as 120, so the fraction is dropped.
            assertEquals(120f, links.get(0).getX(), 0f);

            ArrayList<SearchItemVO> search = helper.getSearchItems();
            assertEquals("The river runs to the sea", search.get(0).get_pageTextData());
            // The text goes to the page text field, and displayNum 'iii' becomes the display
            // number while pageNum stays '3'.
            assertEquals("iii", search.get(0).get_displayNumber());
        } finally {
            // Closed in finally, so the helper's database is released even when an assertion above
            // fails.
            helper.close();
        }
    }

    @Test
    public void aPhraseOfThreeWordsIsFoundWordByWordOnItsPage() throws Exception {
        File xmlDb = new File(folder.newFolder("assets", "xml-bin"), "xml.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(xmlDb, null);
        db.execSQL("CREATE TABLE PdfExtract (wordID TEXT, lineID TEXT, lineY TEXT, lineH TEXT, paraID TEXT, wordX TEXT,"
                + " wordW TEXT, wordText TEXT, pageID INTEGER)");
        db.execSQL("INSERT INTO PdfExtract VALUES ('1', '1', '20', '10', '1', '5', '15', 'the', 2), ('2', '1', '20', '10', '1', '25', '15', 'red', 2),"
                + " ('3', '1', '20', '10', '1', '45', '15', 'cat', 2), ('4', '1', '20', '10', '1', '65', '15', 'sat', 2)");
        db.close();

        BookDatabaseHelper helper = BookDatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), xmlDb.getAbsolutePath());
        try {
            ArrayList<WordRectVO> rects = helper.searchWordRects("the red cat", 2);
            // One rect per word of the phrase, so "sat" is left out and the result holds three
            // entries in word order.
            assertEquals(3, rects.size());
            assertEquals("cat", rects.get(2).getWordText());
            // The rect's left edge comes from the wordX value of "cat", which is '45'.
            assertEquals(45f, rects.get(2).getRect().left, 0f);
        } finally {
            helper.close();
        }
    }

    @Test
    public void eachChapterOfTheResourceListHoldsOnlyTheLinksOfItsOwnPages() throws Exception {
        File xmlDb = new File(folder.newFolder("assets", "xml-bin"), "xml.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(xmlDb, null);
        db.execSQL("CREATE TABLE Chapter (chapterID TEXT, title TEXT)");
        db.execSQL("INSERT INTO Chapter VALUES ('1', 'Chapter One'), ('2', 'Chapter Two')");
        db.execSQL("CREATE TABLE Page (pageID INTEGER, displayNum TEXT, chapterID TEXT)");
        db.execSQL("INSERT INTO Page VALUES (1, '1', '1'), (2, '2', '2')");
        db.execSQL("CREATE TABLE Link (linkID INTEGER, pageID INTEGER, folioNumber TEXT, type TEXT, x TEXT, y TEXT, box TEXT, alpha TEXT,"
                + " url TEXT, groupName TEXT, properties TEXT, layer TEXT, iconURL TEXT, tooltip TEXT, sequence INTEGER, audioLength TEXT)");
        // Link 1 is on page 1, which belongs to chapter 1. Link 2 is on page 2, which belongs to
        // chapter 2. Both carry roleType:student in their properties.
        db.execSQL("INSERT INTO Link VALUES (1, 1, '1', 'IMAGE', '5', '5', '0,0,10,10', '1', 'images/map.png', '', 'roleType:student', '', '', 'Map', 1, ''),"
                + " (2, 2, '2', 'VIDEO', '5', '5', '0,0,10,10', '1', 'video/film.mp4', '', 'roleType:student', '', '', 'Film', 1, '')");
        db.close();

        // The role lives in the SDKManager singleton and outlasts this test, so it is saved here
        // and put back in finally.
        String role = SDKManager.getInstance().getRoleName();
        SDKManager.getInstance().setRoleName("LEARNER");
        BookDatabaseHelper helper = BookDatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), xmlDb.getAbsolutePath());
        try {
            ArrayList<UserChapterVO> chapters = helper.getChaptersWithResources(false, false, "LEARNER");
            assertEquals(2, chapters.size());
            // Chapter One gets only the Map link from its page, and Chapter Two gets only the Film
            // link from its page.
            assertEquals(1, chapters.get(0).getResourcelist().size());
            assertEquals("Map", chapters.get(0).getResourcelist().get(0).getResourceName());
            assertEquals(1, chapters.get(1).getResourcelist().size());
            assertEquals("Film", chapters.get(1).getResourcelist().get(0).getResourceName());
        } finally {
            helper.close();
            SDKManager.getInstance().setRoleName(role);
        }
    }
}
