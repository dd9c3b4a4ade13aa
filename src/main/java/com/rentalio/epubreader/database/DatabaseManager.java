/*
 * Gives the reader one shared gateway, bound to the application context, to a SQLite database in
 * which every method works through the helper's writable connection. Import methods write a book's
 * spine, overlays, resources, glossary, table of contents and search text under its id. The
 * user-content tables Bookmark, Highlight, Pentool, TextAnnotation and UserInput all share the
 * user_id, book_id, local_id, ugc_id, mode, sync_status and date_time columns, which the sync
 * reads and writes. getUGCDataPagenated gathers unsynced rows and keeps a text snapshot of each
 * one. updateUGCSyncStatus later stores the server's id and marks a row synced only if it still
 * matches its snapshot. saveFetchedUGC applies the server's rows. No method opens a transaction,
 * so a multi-row call runs as separate statements.
 */
package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.RectF;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryTerm;
import com.rentalio.epubreader.datamodel.ResourceItem;
import com.rentalio.epubreader.datamodel.ResourceLink;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.service.datamodel.UGCFetchResponseObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Reads and writes the reader's database (see {@link EpubDatabaseHelper}): imported EPUB books and
 * the user's bookmarks, highlights and notes, pen marks, text annotations, activity answers,
 * SCORM progress and reading analytics.
 * <p>
 * A removed item that the server already holds (ugc id above 0) stays as mode "D", unsynced, until
 * the next sync; one the server never had is deleted at once. Reads for display leave "D" rows out.
 */
public class DatabaseManager {
    /**
     * Built once by the synchronized getInstance and kept for the life of the process.
     */
    private static DatabaseManager instance;
    /**
     * Always the application context. It is used to build ScalableEditText views when annotations
     * are read.
     */
    private final Context context;
    private final EpubDatabaseHelper helper;

    private DatabaseManager(Context context) {
        this.context = context;
        this.helper = new EpubDatabaseHelper(context);
    }

    /**
     * Only the first call's context counts; later arguments are ignored. The application context
     * is stored, so no activity is held.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper caches the open database, so repeated calls share one connection. The first
     * call may create or upgrade the schema.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ------------------------------------------------------------ EPUB import

    public boolean isBookInited(String bookPath) {
        // A book counts as imported when any Book row has this exact file path.
        return count("SELECT COUNT(*) FROM Book WHERE book_path = ?", new String[]{bookPath}) > 0;
    }

    /**
     * Any clash on a key of Book replaces the old row. The return value is the book's own id, not
     * the row id that insert gives.
     */
    public long insertBookInfo(BookVO book) {
        ContentValues values = new ContentValues();
        values.put("book_id", book.getBookID());
        values.put("book_path", book.getBookFilePath());
        db().insertWithOnConflict("Book", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return book.getBookID();
    }

    /**
     * Always returns a BookVO with the path set. When no row matches, the id stays at BookVO's
     * default.
     */
    public BookVO getBookInfo(String bookPath) {
        BookVO book = new BookVO();
        book.setBookFilePath(bookPath);
        Cursor cursor = db().rawQuery("SELECT book_id FROM Book WHERE book_path = ?", new String[]{bookPath});
        try {
            if (cursor.moveToFirst()) {
                book.setBookID(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return book;
    }

    /** Stores the href of each spine item, in reading order. */
    public void insertSpine(BookVO book, long bookId) {
        for (String idRef : book.getSpineList()) {
            for (BookVO.Manifest manifest : book.getManifestList()) {
                if (manifest.id.equals(idRef)) {
                    ContentValues values = new ContentValues();
                    values.put("toc_book_id", bookId);
                    values.put("spine_url", manifest.href);
                    db().insert("Spine", null, values);
                }
            }
        }
    }

    /** Stores each chapter's media overlay links in their tag order. */
    public void insertChapterOverlay(TableOfContent toc, long bookId) {
        for (TableOfContent.Chapter chapter : toc.getChapterList()) {
            if (chapter.tags == null || chapter.links == null) {
                continue;
            }
            for (String tag : chapter.tags) {
                ResourceLink link = chapter.links.get(tag);
                ContentValues values = new ContentValues();
                values.put("overlay_book_id", bookId);
                values.put("overlay_chapter_idref", chapter.getLabel());
                values.put("overlay_parid", tag);
                values.put("overlay_text", link.getLabel());
                values.put("overlay_audio", link.getMime());
                values.put("overlay_clipstart", link.getPath());
                values.put("overlay_clipend", link.getUrl());
                db().insert("Overlay", null, values);
            }
        }
    }

    /**
     * One Resources row per item, in list order, under the book id.
     */
    public void insertResources(ArrayList<ResourceItem> resources, long bookId) {
        for (ResourceItem resource : resources) {
            ContentValues values = new ContentValues();
            values.put("bm_book_id", bookId);
            values.put("resources_type", resource.getType());
            values.put("resources_caption", resource.getCaption());
            values.put("resources_href", resource.getHref());
            db().insert("Resources", null, values);
        }
    }

    /** Stores the terms in the columns BookContentRepository reads them back from. */
    public void insertGLossary(ArrayList<GlossaryTerm> glossary, long bookId) {
        for (GlossaryTerm term : glossary) {
            ContentValues values = new ContentValues();
            values.put("bm_book_id", bookId);
            values.put("glossary_id", term.getDefinition());
            values.put("definition", term.getTerm());
            values.put("audio", term.getSynonyms());
            values.put("video", term.getSource());
            values.put("translation", term.getLanguage());
            db().insert("Glossary", null, values);
        }
    }

    /** Stores the chapters in the columns BookContentRepository reads them back from. */
    public void insertTableOfContents(TableOfContent toc, long bookId) {
        ArrayList<TableOfContent.Chapter> chapters = toc.getChapterList();
        // The list index goes into toc_seq, so the first chapter has 0 and the stored order can be
        // restored.
        for (int i = 0; i < chapters.size(); i++) {
            TableOfContent.Chapter chapter = chapters.get(i);
            ContentValues values = new ContentValues();
            values.put("toc_book_id", bookId);
            values.put("toc_seq", i);
            values.put("toc_title", chapter.getTitle());
            values.put("toc_url", chapter.getHref());
            values.put("toc_anchor", chapter.getFile());
            values.put("toc_overlaypath", chapter.getAnchor());
            values.put("toc_idref", chapter.getLabel());
            values.put("toc_header", chapter.chapterId);
            db().insert("TOC", null, values);
        }
    }

    /**
     * One Search row per call. The page text is stored exactly as it is passed in.
     */
    public void insertEncryptedSearch(long bookId, SearchItemVO search) {
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("toc_title", search.getTocTitle());
        values.put("chapter_name", search.getChapterName());
        values.put("page_text", search.get_pageTextData());
        db().insert("Search", null, values);
    }

    public ArrayList<SearchItemVO> getAllSearchList(long bookId) {
        ArrayList<SearchItemVO> list = new ArrayList<>();
        // Ordering by _id gives the rows back in the order they were inserted.
        Cursor cursor = db().rawQuery("SELECT toc_title, chapter_name, page_text FROM Search WHERE book_id = ? ORDER BY _id", args(bookId));
        try {
            while (cursor.moveToNext()) {
                SearchItemVO search = new SearchItemVO();
                search.setTocTitle(cursor.getString(0));
                search.setChapterName(cursor.getString(1));
                search.set_pageTextData(cursor.getString(2));
                list.add(search);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // -------------------------------------------------------------- bookmarks

    public long insertBookMark(BookMarkVO bookMark, long userID, long bookId) {
        ContentValues values = bookMarkValues(bookMark);
        values.put("user_id", userID);
        values.put("book_id", bookId);
        return db().insert("Bookmark", null, values);
    }

    /**
     * Matches on the local id and owner, and overwrites every column from bookMarkValues,
     * including ugc_id, mode and sync_status. The caller must set those first.
     */
    public void updateBookMark(BookMarkVO bookMark, long userID, long bookId) {
        db().update("Bookmark", bookMarkValues(bookMark), "local_id = ? AND user_id = ? AND book_id = ?",
                args(bookMark.getLocalID(), userID, bookId));
    }

    /** Removes the bookmark; true when its row was deleted, false when it was kept as "D" for sync. */
    public boolean deleteORUpdateUGCData(BookMarkVO bookMark, long userID, long bookID) {
        // An id above 0 means the server holds the bookmark. For ugc id 57, the row stays as "D"
        // with sync 0, so the next gather sends the removal; for ugc id 0 the row is deleted now.
        if (bookMark.getUGCID() > 0) {
            bookMark.setMode("D");
            bookMark.setSyncStatus(false);
            updateBookMark(bookMark, userID, bookID);
            return false;
        }
        return db().delete("Bookmark", "local_id = ? AND user_id = ? AND book_id = ?", args(bookMark.getLocalID(), userID, bookID)) > 0;
    }

    /**
     * Bookmarks on one folio, ordered by local_id and without removed ones.
     */
    public ArrayList<BookMarkVO> getBookMarkOnPage(long userID, String folioId, long bookId) {
        return readBookMarks("user_id = ? AND book_id = ? AND folio_id = ? AND mode <> 'D'",
                new String[]{String.valueOf(userID), String.valueOf(bookId), folioId});
    }

    /**
     * Ordered by local_id; getBookMarks reads the same rows ordered by play_time.
     */
    public ArrayList<BookMarkVO> getAllBookMarkForToc(long userID, long bookId) {
        return readBookMarks("user_id = ? AND book_id = ? AND mode <> 'D'", args(userID, bookId));
    }

    /** The book's bookmarks in playing order (audio and video books). */
    public ArrayList<BookMarkVO> getBookMarks(long userID, long bookId) {
        return readBookMarks("user_id = ? AND book_id = ? AND mode <> 'D'", args(userID, bookId), "play_time");
    }

    /**
     * Shared by insert and update. It holds no local_id, user_id or book_id, so an update never
     * moves a row to another owner or book.
     */
    private ContentValues bookMarkValues(BookMarkVO bookMark) {
        ContentValues values = new ContentValues();
        values.put("ugc_id", bookMark.getUGCID());
        values.put("folio_id", bookMark.getFolioID());
        values.put("mode", bookMark.getMode());
        values.put("sync_status", bookMark.getSyncStatus() ? 1 : 0);
        values.put("date_time", bookMark.getDateTime());
        values.put("bookmark_page_id", bookMark.getBookmarkPageID());
        values.put("chapter_id", bookMark.getChapterID());
        values.put("chapter_name", bookMark.getChaptername());
        values.put("title", bookMark.getBookmarkTitle());
        values.put("bookmark_path", bookMark.getBookmarkPath());
        values.put("cfi_path", bookMark.getCFIBookMarkPath());
        values.put("file_name", bookMark.getFileName());
        values.put("play_time", bookMark.getCurrentTime());
        return values;
    }

    private ArrayList<BookMarkVO> readBookMarks(String where, String[] whereArgs) {
        return readBookMarks(where, whereArgs, "local_id");
    }

    /**
     * orderBy goes straight into the query as an ORDER BY column; a null columns list reads every
     * column, and each one is then fetched by name.
     */
    private ArrayList<BookMarkVO> readBookMarks(String where, String[] whereArgs, String orderBy) {
        ArrayList<BookMarkVO> list = new ArrayList<>();
        Cursor cursor = db().query("Bookmark", null, where, whereArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                BookMarkVO bookMark = new BookMarkVO();
                bookMark.setLocalID(longValue(cursor, "local_id"));
                bookMark.setUGCID(longValue(cursor, "ugc_id"));
                bookMark.setFolioID(string(cursor, "folio_id"));
                bookMark.setMode(string(cursor, "mode"));
                bookMark.setSyncStatus(flag(cursor, "sync_status"));
                bookMark.setDateTime(string(cursor, "date_time"));
                bookMark.setBookmarkPageID(intValue(cursor, "bookmark_page_id"));
                bookMark.setChapterID(intValue(cursor, "chapter_id"));
                bookMark.setChaptername(string(cursor, "chapter_name"));
                bookMark.setBookmarkTitle(string(cursor, "title"));
                bookMark.setBookMarkPath(string(cursor, "bookmark_path"));
                bookMark.setCFIBookMarkPath(string(cursor, "cfi_path"));
                bookMark.setFileName(string(cursor, "file_name"));
                bookMark.setCurrentTime(longValue(cursor, "play_time"));
                list.add(bookMark);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ------------------------------------------------------ highlights, notes

    public long insertHighlight(HighlightVO highlight, long bookId, long userID) {
        ContentValues values = highlightValues(highlight);
        values.put("user_id", userID);
        values.put("book_id", bookId);
        return db().insert("Highlight", null, values);
    }

    /**
     * Matches on the local id and user only; book_id is not part of the match.
     */
    public void updateHighlight(HighlightVO highlight, long userID) {
        db().update("Highlight", highlightValues(highlight), "local_id = ? AND user_id = ?", args(highlight.getLocalID(), userID));
    }

    /** Deletes a highlight the server never had. */
    public void deleteUGCData(HighlightVO highlight) {
        // Matches on local_id alone, whatever the user or book.
        db().delete("Highlight", "local_id = ?", args(highlight.getLocalID()));
    }

    public ArrayList<HighlightVO> getHighlight(long userID, long bookId) {
        return readHighlights("user_id = ? AND book_id = ? AND mode <> 'D'", args(userID, bookId));
    }

    /** The highlights on one folio: a note shared with the user only once accepted. */
    public ArrayList<HighlightVO> getHighlightByChapter(long bookId, long userID, String folioId) {
        // "N" (shared, not yet answered) and "R" (rejected) are hidden. In SQL, a NULL
        // action_taken also fails NOT IN, so such rows are left out too.
        return readHighlights("user_id = ? AND book_id = ? AND folio_id = ? AND mode <> 'D' AND action_taken NOT IN ('N', 'R')",
                new String[]{String.valueOf(userID), String.valueOf(bookId), folioId});
    }

    public HighlightVO getHighlightByUGCID(long ugcID) {
        // Searches every user and book and keeps removed rows. When several rows match, the lowest
        // local_id wins; null when none.
        ArrayList<HighlightVO> list = readHighlights("ugc_id = ?", args(ugcID));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Records whether a shared note was accepted ("Y") or rejected ("R"). */
    public void updateActionTakenForHighlights(long ugcID, String actionTaken, long userID, long bookId) {
        ContentValues values = new ContentValues();
        values.put("action_taken", actionTaken);
        // Only action_taken changes; sync_status is left as it was.
        db().update("Highlight", values, "ugc_id = ? AND user_id = ? AND book_id = ?", args(ugcID, userID, bookId));
    }

    /**
     * Stores a note shared with the user (ugcData: the sharer's note as the server keeps it, its
     * columns in "data") once, as shared, not yet answered ("N") and not to be sent back.
     */
    public void insertSharedNote(String ugcID, String createdBy, String ugcData, long userID, long bookId) {
        // A note already stored for this user and book is skipped, so the same note can arrive
        // twice without a copy.
        if (count("SELECT COUNT(*) FROM Highlight WHERE ugc_id = ? AND user_id = ? AND book_id = ?",
                new String[]{ugcID, String.valueOf(userID), String.valueOf(bookId)}) > 0) {
            return;
        }
        try {
            // Every key in "data" becomes a column name; the puts that follow override the
            // sender's user, book, sync and share values.
            ContentValues values = columnsOf(new JSONObject(ugcData).getJSONObject("data"));
            values.put("user_id", userID);
            values.put("book_id", bookId);
            values.put("ugc_id", ugcID);
            values.put("sync_status", 1);
            // A NULL time is passed over by MAX in getLastSyncedDateTime, so a received note never
            // moves the user's last sync.
            values.putNull("date_time");
            values.put("note_shared", 1);
            values.put("share_users", "");
            values.put("action_taken", "N");
            values.put("created_by", createdBy);
            db().insert("Highlight", null, values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The user's shared notes in the book as {"ugcID", "receivers": [{"id"}]}. */
    public JSONArray getAllNoteDataForCollabService(long userID, long bookID) {
        JSONArray notes = new JSONArray();
        // Only notes that are shared, held by the server (ugc_id above 0) and not removed are
        // sent.
        Cursor cursor = db().rawQuery("SELECT ugc_id, share_users FROM Highlight WHERE user_id = ? AND book_id = ?"
                + " AND note_shared = 1 AND ugc_id > 0 AND mode <> 'D'", args(userID, bookID));
        try {
            while (cursor.moveToNext()) {
                JSONObject note = new JSONObject();
                JSONArray receivers = new JSONArray();
                // share_users holds comma-separated ids; an empty value gives an empty receivers
                // array.
                for (Integer receiver : splitIds(cursor.getString(1))) {
                    receivers.put(new JSONObject().put("id", receiver));
                }
                note.put("ugcID", String.valueOf(cursor.getLong(0)));
                note.put("receivers", receivers);
                notes.put(note);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return notes;
    }

    /**
     * page_id is stored as text. created_by is 0 when the highlight has no creator. share_users is
     * joined with commas, and the word rectangles are stored as JSON text.
     */
    private ContentValues highlightValues(HighlightVO highlight) {
        ContentValues values = new ContentValues();
        values.put("ugc_id", highlight.getUGCID());
        values.put("folio_id", highlight.getFolioID());
        values.put("page_id", String.valueOf(highlight.getPageID()));
        values.put("mode", highlight.getMode());
        values.put("sync_status", highlight.getSyncStatus() ? 1 : 0);
        values.put("date_time", highlight.getDateTime());
        values.put("chapter_name", highlight.getChapterName());
        values.put("highlighted_text", highlight.getHighlightedText());
        values.put("start_word_id", highlight.getStartWordId());
        values.put("end_word_id", highlight.getEndWordId());
        values.put("start_index", highlight.getStartIndex());
        values.put("end_index", highlight.getEndIndex());
        values.put("color", highlight.getColor());
        values.put("note_data", highlight.getNoteData());
        values.put("important", highlight.isImportant() ? 1 : 0);
        values.put("note_shared", highlight.isNoteShared() ? 1 : 0);
        values.put("share_users", joinIds(highlight.getUserShareColl()));
        values.put("action_taken", highlight.getActionTakenStatus());
        values.put("created_by", highlight.getCreatedByUserVO() == null ? 0 : highlight.getCreatedByUserVO().getUserID());
        values.put("x", highlight.getX());
        values.put("y", highlight.getY());
        values.put("word_rects", wordRectsToJson(highlight.getWordRectVos()));
        return values;
    }

    private ArrayList<HighlightVO> readHighlights(String where, String[] whereArgs) {
        ArrayList<HighlightVO> list = new ArrayList<>();
        Cursor cursor = db().query("Highlight", null, where, whereArgs, null, null, "local_id");
        try {
            while (cursor.moveToNext()) {
                HighlightVO highlight = new HighlightVO();
                highlight.setLocalID(longValue(cursor, "local_id"));
                highlight.setUGCID(longValue(cursor, "ugc_id"));
                highlight.setFolioID(string(cursor, "folio_id"));
                highlight.setPageID(intValue(cursor, "page_id"));
                highlight.setMode(string(cursor, "mode"));
                highlight.setSyncStatus(flag(cursor, "sync_status"));
                highlight.setDateTime(string(cursor, "date_time"));
                highlight.setChapterName(string(cursor, "chapter_name"));
                highlight.setHighlightedText(string(cursor, "highlighted_text"));
                highlight.setStartWordId(intValue(cursor, "start_word_id"));
                highlight.setEndWordId(intValue(cursor, "end_word_id"));
                highlight.setStartIndex(intValue(cursor, "start_index"));
                highlight.setEndIndex(intValue(cursor, "end_index"));
                highlight.setColor(string(cursor, "color"));
                highlight.setNoteData(string(cursor, "note_data"));
                highlight.setImportant(flag(cursor, "important"));
                highlight.setNoteShared(flag(cursor, "note_shared"));
                // share_users must hold comma-separated integers, or parsing throws.
                highlight.setUserShareColl(splitIds(string(cursor, "share_users")));
                highlight.setActionTakenStatus(string(cursor, "action_taken"));
                // The creator is rebuilt only as a UserVO that carries just its id.
                UserVO createdBy = new UserVO();
                createdBy.setUserID(longValue(cursor, "created_by"));
                highlight.setCreatedByUserVO(createdBy);
                highlight.setX(cursor.getFloat(cursor.getColumnIndexOrThrow("x")));
                highlight.setY(cursor.getFloat(cursor.getColumnIndexOrThrow("y")));
                highlight.setWordRectVos(wordRectsFromJson(string(cursor, "word_rects")));
                list.add(highlight);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * null gives "[]". Floats are widened to double for JSONObject, and rect is written as [left,
     * top, right, bottom] only when it is present.
     */
    private static String wordRectsToJson(ArrayList<WordRectVO> wordRects) {
        JSONArray array = new JSONArray();
        if (wordRects == null) {
            return array.toString();
        }
        try {
            for (WordRectVO wordRect : wordRects) {
                JSONObject object = new JSONObject();
                object.put("wordID", wordRect.getWordID());
                object.put("lineID", wordRect.getLineID());
                object.put("lineY", (double) wordRect.getLineY());
                object.put("lineH", (double) wordRect.getLineH());
                object.put("wordX", (double) wordRect.getWordX());
                object.put("wordWidth", (double) wordRect.getWordWidth());
                RectF rect = wordRect.getRect();
                if (rect != null) {
                    object.put("rect", new JSONArray().put(rect.left).put(rect.top).put(rect.right).put(rect.bottom));
                }
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * null text gives an empty list; a parse failure partway keeps the rectangles read before it.
     */
    private static ArrayList<WordRectVO> wordRectsFromJson(String json) {
        ArrayList<WordRectVO> wordRects = new ArrayList<>();
        if (json == null) {
            return wordRects;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                WordRectVO wordRect = new WordRectVO();
                wordRect.setWordID(object.getInt("wordID"));
                wordRect.setLineID(object.getInt("lineID"));
                wordRect.setLineY((float) object.getDouble("lineY"));
                wordRect.setLineH((float) object.getDouble("lineH"));
                wordRect.setWordX((float) object.getDouble("wordX"));
                wordRect.setWordWidth((float) object.getDouble("wordWidth"));
                JSONArray rect = object.optJSONArray("rect");
                if (rect != null) {
                    // Same order as written: left, top, right, bottom.
                    wordRect.setRect(new RectF((float) rect.getDouble(0), (float) rect.getDouble(1),
                            (float) rect.getDouble(2), (float) rect.getDouble(3)));
                }
                wordRects.add(wordRect);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wordRects;
    }

    // -------------------------------------------------------------- pen marks

    /** Stores a pen stroke or protractor; its colour with a leading "#" when colorWithHash. */
    public long addPenMarkers(PentoolVO pentool, long bookId, long userID, boolean colorWithHash) {
        // The owner columns are added after the shared values, the same way as for bookmarks and
        // highlights.
        ContentValues values = pentoolValues(pentool, colorWithHash);
        values.put("user_id", userID);
        values.put("book_id", bookId);
        return db().insert("Pentool", null, values);
    }

    public void updatePenMarkers(PentoolVO pentool, long userID, long bookId, boolean colorWithHash) {
        // Matches on local id, user and book, and overwrites every column that pentoolValues
        // builds.
        db().update("Pentool", pentoolValues(pentool, colorWithHash), "local_id = ? AND user_id = ? AND book_id = ?",
                args(pentool.getLocalID(), userID, bookId));
    }

    /** Deletes a pen mark the server never had; true when its row was removed. */
    public boolean deletePenMarkers(PentoolVO pentool, long userID) {
        // Matches on local id and user only; it never keeps a "D" row, whatever the ugc id.
        return db().delete("Pentool", "local_id = ? AND user_id = ?", args(pentool.getLocalID(), userID)) > 0;
    }

    /**
     * Stores a teacher's review mark on the user's page, once (by its server id): as not the
     * user's own (the eraser leaves it), submitted and synced (the submit and the sync don't send
     * it as the user's), without a time (it doesn't move the user's last sync). True when it was new.
     */
    public boolean addTeacherPenMarker(PentoolVO pentool, long bookId, long userID) {
        // A mark whose server id is already stored for this user and book is left alone, and the
        // method returns false.
        if (count("SELECT COUNT(*) FROM Pentool WHERE user_id = ? AND book_id = ? AND ugc_id = ?", args(userID, bookId, pentool.getUGCID())) > 0) {
            return false;
        }
        // These setters change the caller's object, so it shows the stored state afterwards.
        pentool.setCreatedbyME(false);
        pentool.setIsSubmitted(true);
        pentool.setSyncStatus(true);
        pentool.setDateTime(null);
        // Teacher marks always store the colour with a leading "#".
        return addPenMarkers(pentool, bookId, userID, true) > 0;
    }

    /**
     * is_pen = 1 selects pen strokes; getAllProtractorsByPage selects is_pen = 0.
     */
    public ArrayList<PentoolVO> getAllPenMarkersByPage(long userID, String folioId, long bookId) {
        return readPentools("user_id = ? AND book_id = ? AND folio_id = ? AND is_pen = 1 AND mode <> 'D'", userID, folioId, bookId);
    }

    public ArrayList<PentoolVO> getAllProtractorsByPage(long userID, String folioId, long bookId) {
        return readPentools("user_id = ? AND book_id = ? AND folio_id = ? AND is_pen = 0 AND mode <> 'D'", userID, folioId, bookId);
    }

    /** The pen marks and protractors a clear-all on the folio would remove. */
    public ArrayList<PentoolVO> clearAllPenMarkByPage(long userID, String folioId, long bookId) {
        // Only reads the marks; nothing is deleted here.
        return readPentools("user_id = ? AND book_id = ? AND folio_id = ? AND mode <> 'D'", userID, folioId, bookId);
    }

    /** Marks the folio's pen marks as changed since the last submit, for the submit button. */
    public void updatePenmarks(long userID, String folioId, long bookId) {
        ContentValues values = new ContentValues();
        values.put("is_submitted", 0);
        // Only marks not yet synced (sync_status 0) are reset; marks the server already holds keep
        // their submitted flag.
        db().update("Pentool", values, "user_id = ? AND book_id = ? AND folio_id = ? AND mode <> 'D' AND sync_status = 0",
                new String[]{String.valueOf(userID), String.valueOf(bookId), folioId});
    }

    private ContentValues pentoolValues(PentoolVO pentool, boolean colorWithHash) {
        ContentValues values = new ContentValues();
        // Every "#" is removed before one is added back, so "#FF0000" is stored as "FF0000", or as
        // "#FF0000" when colorWithHash. A null colour is stored as "" or "#".
        String color = pentool.getColor() == null ? "" : pentool.getColor().replace("#", "");
        values.put("ugc_id", pentool.getUGCID());
        values.put("folio_id", pentool.getFolioID());
        values.put("page_id", pentool.getPageId());
        values.put("mode", pentool.getMode());
        values.put("sync_status", pentool.getSyncStatus() ? 1 : 0);
        values.put("date_time", pentool.getDateTime());
        values.put("color", colorWithHash ? "#" + color : color);
        values.put("thickness", pentool.getThickness());
        values.put("points", pointsToJson(pentool.getPointarray()));
        values.put("is_pen", pentool.ismPentool() ? 1 : 0);
        values.put("tool_data", pentool.getmToolData());
        values.put("path_area", pentool.getPentoolPathArea());
        values.put("is_submitted", pentool.isSubmitted() ? 1 : 0);
        values.put("created_by_me", pentool.isCreatedbyME() ? 1 : 0);
        return values;
    }

    /**
     * The arguments are bound in the order user, book, folio, so every where clause passed in must
     * name user_id, book_id and folio_id in that order.
     */
    private ArrayList<PentoolVO> readPentools(String where, long userID, String folioId, long bookId) {
        ArrayList<PentoolVO> list = new ArrayList<>();
        Cursor cursor = db().query("Pentool", null, where, new String[]{String.valueOf(userID), String.valueOf(bookId), folioId},
                null, null, "local_id");
        try {
            while (cursor.moveToNext()) {
                PentoolVO pentool = new PentoolVO();
                // The local id is read as an int here, while other tables read it as a long.
                pentool.setLocalID(intValue(cursor, "local_id"));
                pentool.setUGCID(longValue(cursor, "ugc_id"));
                pentool.setFolioID(string(cursor, "folio_id"));
                pentool.setPageId(string(cursor, "page_id"));
                pentool.setMode(string(cursor, "mode"));
                pentool.setSyncStatus(flag(cursor, "sync_status"));
                pentool.setDateTime(string(cursor, "date_time"));
                pentool.setColor(string(cursor, "color"));
                pentool.setThickness(intValue(cursor, "thickness"));
                pentool.setPointarray(pointsFromJson(string(cursor, "points")));
                pentool.setmPentool(flag(cursor, "is_pen"));
                pentool.setmToolData(string(cursor, "tool_data"));
                pentool.setPentoolPathArea(cursor.getFloat(cursor.getColumnIndexOrThrow("path_area")));
                pentool.setIsSubmitted(flag(cursor, "is_submitted"));
                pentool.setCreatedbyME(flag(cursor, "created_by_me"));
                list.add(pentool);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The points become nested pairs, such as [[10,20],[11,22]]; a null list gives "[]".
     */
    private static String pointsToJson(ArrayList<Point> points) {
        JSONArray array = new JSONArray();
        if (points != null) {
            for (Point point : points) {
                array.put(new JSONArray().put(point.x).put(point.y));
            }
        }
        return array.toString();
    }

    private static ArrayList<Point> pointsFromJson(String json) {
        ArrayList<Point> points = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // A parse failure partway keeps the points read before it.
                points.add(new Point(array.getJSONArray(i).getInt(0), array.getJSONArray(i).getInt(1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points;
    }

    // ------------------------------------------------------- text annotations

    public long insertTextAnnotation(ScalableEditText annotation, long bookId, long userID) {
        ContentValues values = textAnnotationValues(annotation);
        values.put("user_id", userID);
        values.put("book_id", bookId);
        // The row id, or -1 when the insert fails, is also written back onto the view.
        long localID = db().insert("TextAnnotation", null, values);
        annotation.setLocalID(localID);
        return localID;
    }

    /**
     * Matches on local id and user; every other column is overwritten from the view.
     */
    public void updateTextAnnotationData(ScalableEditText annotation, long userID) {
        // the server's id stays as the sync stored it: the page may have read the text before the sync's answer came
        ContentValues values = textAnnotationValues(annotation);
        values.remove("ugc_id");
        db().update("TextAnnotation", values, "local_id = ? AND user_id = ?",
                args(annotation.getLocalID(), userID));
    }

    /** The text annotations on one folio, as views ready to be laid on the page. */
    public ArrayList<ScalableEditText> getTextAnnotaionByChapter(long bookId, long userID, String folioId) {
        ArrayList<ScalableEditText> list = new ArrayList<>();
        Cursor cursor = db().query("TextAnnotation", null, "user_id = ? AND book_id = ? AND folio_id = ? AND mode <> 'D'",
                new String[]{String.valueOf(userID), String.valueOf(bookId), folioId}, null, null, "local_id");
        try {
            while (cursor.moveToNext()) {
                // A new view is built for each row with the stored application context.
                ScalableEditText annotation = new ScalableEditText(context);
                annotation.setLocalID(longValue(cursor, "local_id"));
                annotation.setUgcID(longValue(cursor, "ugc_id"));
                annotation.setFolioID(string(cursor, "folio_id"));
                annotation.setPageID(intValue(cursor, "page_id"));
                annotation.setMode(string(cursor, "mode"));
                annotation.setIsSynced(flag(cursor, "sync_status"));
                annotation.setDateTime(string(cursor, "date_time"));
                annotation.setChapterName(string(cursor, "chapter_name"));
                annotation.setmEnteredText(string(cursor, "entered_text"));
                // The frame is parsed as JSON. A failure ends the whole read, and only the
                // annotations before that row are returned.
                annotation.setAnnotationFrame(new JSONObject(string(cursor, "frame")));
                annotation.setEdittextTextColor(string(cursor, "text_color"));
                annotation.setEdittextBackgroundColor(string(cursor, "background_color"));
                annotation.setCustomTextAlignment(string(cursor, "text_alignment"));
                annotation.setActionTakenStatus(string(cursor, "action_taken"));
                list.add(annotation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }

    private ContentValues textAnnotationValues(ScalableEditText annotation) {
        ContentValues values = new ContentValues();
        values.put("ugc_id", annotation.getUGCID());
        values.put("folio_id", annotation.getFolioID());
        values.put("page_id", String.valueOf(annotation.getPageID()));
        values.put("mode", annotation.getMode());
        values.put("sync_status", annotation.isSynced() ? 1 : 0);
        values.put("date_time", annotation.getDateTime());
        values.put("chapter_name", annotation.getChapterName());
        values.put("entered_text", annotation.getmEnteredText());
        // String.valueOf stores "null" when the view has no frame, and the frame's JSON text
        // otherwise.
        values.put("frame", String.valueOf(annotation.getAnnotationFrame()));
        values.put("text_color", annotation.getEdittextTextColor());
        values.put("background_color", annotation.getEdittextBackgroundColor());
        values.put("text_alignment", annotation.getCustomTextAlignment());
        values.put("action_taken", annotation.getActionTakenStatus());
        return values;
    }

    // ----------------------------------------- activity answers (fill-in, drop-down)

    /** Stores the user's answer to an activity link, replacing an earlier one. */
    public void manupulateFIBToDB(LinkVO link, long userID, long bookID) {
        ContentValues values = new ContentValues();
        values.put("ugc_id", link.getUGCID());
        values.put("folio_id", link.getFolioID());
        values.put("page_id", String.valueOf(link.getPageID()));
        values.put("mode", link.getMode());
        // Each save is unsynced and unsubmitted, so the answer goes out in the next sync and
        // counts toward the submit check.
        values.put("sync_status", 0);
        values.put("date_time", link.getDateTime());
        values.put("user_answer", link.getUserAnswer());
        values.put("is_submitted", 0);
        values.put("is_math_view", link.ismIsMathView() ? 1 : 0);
        // Update first and insert only when no row matched, so each user, book and link keeps at
        // most one answer row.
        if (db().update("UserInput", values, "user_id = ? AND book_id = ? AND link_id = ?", args(userID, bookID, link.getLinkID())) == 0) {
            values.put("user_id", userID);
            values.put("book_id", bookID);
            values.put("link_id", link.getLinkID());
            db().insert("UserInput", null, values);
        }
    }

    /** Puts the user's stored answer (if any) on the activity link of the book inputId. */
    public void loadUserinputdata(LinkVO link, long userID, long inputId) {
        // inputId is matched against book_id. Removed rows are skipped, so a cleared answer leaves
        // the link's values as they were.
        Cursor cursor = db().query("UserInput", null, "user_id = ? AND book_id = ? AND link_id = ? AND mode <> 'D'",
                args(userID, inputId, link.getLinkID()), null, null, null);
        try {
            if (cursor.moveToFirst()) {
                link.setUserAnswer(string(cursor, "user_answer"));
                link.setUGCID(longValue(cursor, "ugc_id"));
                link.setMode(string(cursor, "mode"));
                link.setDateTime(string(cursor, "date_time"));
                link.setSyncStatus(flag(cursor, "sync_status"));
                link.setSubmitted(flag(cursor, "is_submitted"));
                link.setmIsMathView(flag(cursor, "is_math_view"));
            }
        } finally {
            cursor.close();
        }
    }

    public boolean checkForFIBDropDownData(long userID, long bookId, String folioId, boolean isInstructor) {
        // All four checks run the same query through hasAnswers.
        return hasAnswers(userID, bookId, folioId);
    }

    public boolean isFIBDropDownDataAvailable(long userID, long bookId, String folioId, boolean isInstructor) {
        return hasAnswers(userID, bookId, folioId);
    }

    public boolean checkIndividualFIBDropDownData(long userID, long bookId, String folioId) {
        return hasAnswers(userID, bookId, folioId);
    }

    public boolean isIndividualFIBDropAvailable(long userID, long bookId, String folioId) {
        return hasAnswers(userID, bookId, folioId);
    }

    private boolean hasAnswers(long userID, long bookId, String folioId) {
        // Counts only answers that are not removed and neither NULL nor empty.
        return count("SELECT COUNT(*) FROM UserInput WHERE user_id = ? AND book_id = ? AND folio_id = ? AND mode <> 'D'"
                + " AND user_answer IS NOT NULL AND user_answer <> ''", new String[]{String.valueOf(userID), String.valueOf(bookId), folioId}) > 0;
    }

    public boolean clearFibDataPerPage(long userID, long bookId, boolean isInstructor, String folioId, ArrayList<LinkVO> links) {
        // Both clear methods end in clearAnswers.
        return clearAnswers(userID, bookId, folioId, links);
    }

    public boolean clearIndividualFibDataPerPage(long userID, long bookId, String folioId, ArrayList<LinkVO> links, boolean isClassAssociated) {
        return clearAnswers(userID, bookId, folioId, links);
    }

    /** Empties the user's answers on the folio, in the database and on the page's links. */
    private boolean clearAnswers(long userID, long bookId, String folioId, ArrayList<LinkVO> links) {
        String[] whereArgs = {String.valueOf(userID), String.valueOf(bookId), folioId};
        // Rows the server never had are deleted first. The update that follows therefore reaches
        // only server-held rows: with ugc ids 0 and 12, the first is deleted and the second
        // becomes an empty, unsynced "D".
        db().delete("UserInput", "user_id = ? AND book_id = ? AND folio_id = ? AND ugc_id <= 0", whereArgs);
        ContentValues values = new ContentValues();
        values.put("user_answer", "");
        values.put("mode", "D");
        values.put("sync_status", 0);
        db().update("UserInput", values, "user_id = ? AND book_id = ? AND folio_id = ?", whereArgs);
        // Only the passed links on this folio are emptied in memory. The method always returns
        // true.
        for (LinkVO link : links) {
            if (folioId.equals(link.getFolioID())) {
                link.setUserAnswer("");
            }
        }
        return true;
    }

    /** Whether the book holds answers or pen marks not yet submitted. */
    public boolean checkForActivitySubmitData(long userID, boolean isClassAssociated, long bookID, boolean isInstructor) {
        String[] whereArgs = args(userID, bookID);
        // Pen marks are counted only when no unsubmitted answer was found, because || stops at the
        // first true.
        return count("SELECT COUNT(*) FROM UserInput WHERE user_id = ? AND book_id = ? AND is_submitted = 0 AND mode <> 'D'", whereArgs) > 0
                || count("SELECT COUNT(*) FROM Pentool WHERE user_id = ? AND book_id = ? AND is_submitted = 0 AND mode <> 'D'", whereArgs) > 0;
    }

    /** Marks the book's unsubmitted answers and pen marks submitted on the date; true when some were. */
    public boolean updateIsSubmitted(long userID, long bookId, String submittedDate, boolean isClassAssociated) {
        ContentValues values = new ContentValues();
        values.put("is_submitted", 1);
        // Submitting also marks the rows unsynced, so the submitted state and date go out in the
        // next sync.
        values.put("sync_status", 0);
        values.put("date_time", submittedDate);
        String where = "user_id = ? AND book_id = ? AND is_submitted = 0 AND mode <> 'D'";
        int updated = db().update("UserInput", values, where, args(userID, bookId));
        // The same values and where clause apply to both tables. For example, 2 answers and 3
        // marks make 5, which returns true.
        updated += db().update("Pentool", values, where, args(userID, bookId));
        return updated > 0;
    }

    // ------------------------------------------------------------------ SCORM

    public ScormVO getCurrentScormData(String scoID) {
        // Returns only the first matching row, or null when there is none.
        Cursor cursor = db().query("Scorm", null, "sco_id = ?", new String[]{scoID}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ScormVO scorm = new ScormVO();
            scorm.setmSCO_ID(string(cursor, "sco_id"));
            scorm.setmBOOK_ID(string(cursor, "book_id"));
            scorm.setmCLASS_ID(string(cursor, "class_id"));
            scorm.setmCMICORE(string(cursor, "cmicore"));
            scorm.setmDEVICE_ID(string(cursor, "device_id"));
            scorm.setmDEVICE_TYPE(string(cursor, "device_type"));
            scorm.setmPageID(string(cursor, "page_id"));
            scorm.setmActivityName(string(cursor, "activity_name"));
            scorm.setmIsSync(flag(cursor, "is_sync"));
            return scorm;
        } finally {
            cursor.close();
        }
    }

    public void insertScormData(ScormVO scorm) {
        // A clash on a key of Scorm replaces the old row.
        db().insertWithOnConflict("Scorm", null, scormValues(scorm), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateCurrentScormData(ScormVO scorm) {
        // When no row has this sco id, nothing changes; this method never inserts.
        db().update("Scorm", scormValues(scorm), "sco_id = ?", new String[]{scorm.getmSCO_ID()});
    }

    private ContentValues scormValues(ScormVO scorm) {
        ContentValues values = new ContentValues();
        values.put("sco_id", scorm.getmSCO_ID());
        values.put("book_id", scorm.getmBOOK_ID());
        values.put("class_id", scorm.getmCLASS_ID());
        values.put("cmicore", scorm.getmCMICORE());
        values.put("device_id", scorm.getmDEVICE_ID());
        values.put("device_type", scorm.getmDEVICE_TYPE());
        values.put("page_id", scorm.getmPageID());
        values.put("activity_name", scorm.getmActivityName());
        values.put("is_sync", scorm.ismIsSync() ? 1 : 0);
        return values;
    }

    // ----------------------------------------------- analytics, reading time

    public void saveAnalyticsData(long bookId, long userID, String analytics) {
        ContentValues values = new ContentValues();
        values.put("user_id", userID);
        values.put("book_id", bookId);
        values.put("data", analytics);
        // A clash on a key of Analytics replaces the stored data instead of adding a second copy.
        db().insertWithOnConflict("Analytics", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getAnalytics(long userID, long bookId) {
        // null when nothing is stored.
        return text("SELECT data FROM Analytics WHERE user_id = ? AND book_id = ?", args(userID, bookId));
    }

    public void deleteAnalytics(long userID, long bookId) {
        db().delete("Analytics", "user_id = ? AND book_id = ?", args(userID, bookId));
    }

    /** Records the CFI as read and returns how many CFIs of the book the user has read. */
    public int getCurrentCFIDCount(String cfiId, long bookId, long userID) {
        ContentValues values = new ContentValues();
        values.put("user_id", userID);
        values.put("book_id", bookId);
        values.put("cfi_id", cfiId);
        // A clash with a table constraint is skipped instead of raising an error; the count is
        // taken afterwards either way.
        db().insertWithOnConflict("CfiReading", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return count("SELECT COUNT(*) FROM CfiReading WHERE user_id = ? AND book_id = ?", args(userID, bookId));
    }

    /** Stamps the CFIs read in this session with the time the book was closed. */
    public void updateCFIDReadingTime(long bookId, long userID, String dateTime) {
        ContentValues values = new ContentValues();
        values.put("read_time", dateTime);
        // Only rows without a time are stamped, so CFIs from earlier sessions keep theirs.
        db().update("CfiReading", values, "user_id = ? AND book_id = ? AND read_time IS NULL", args(userID, bookId));
    }

    // ------------------------------------------------------------------- sync

    private static final String[] UGC_TABLES = {"Bookmark", "Highlight", "Pentool", "TextAnnotation", "UserInput"};

    /** Each gathered item's columns as they were sent, by "type:localID". */
    private final java.util.concurrent.ConcurrentHashMap<String, String> sentItems = new java.util.concurrent.ConcurrentHashMap<>();

    /** The time of the latest of the user's items in the book that the server holds, null before any sync. */
    public String getLastSyncedDateTime(long userID, long bookID) {
        String latest = null;
        for (String table : UGC_TABLES) {
            // MAX and compareTo rank the times as text. This matches time order only when every
            // stored time uses one fixed, zero-padded format; MAX skips NULL times.
            String time = text("SELECT MAX(date_time) FROM " + table + " WHERE user_id = ? AND book_id = ? AND sync_status = 1",
                    args(userID, bookID));
            if (time != null && (latest == null || time.compareTo(latest) > 0)) {
                latest = time;
            }
        }
        return latest;
    }

    /**
     * The user's unsynced items in the book as JSON objects ({"type", "localID", "ugcID", "folioID",
     * "pageID", "mode", "dateTime", "data"} with the item's other columns in "data"), in arrays of
     * at most chunkSize.
     */
    public ArrayList<JSONArray> getUGCDataPagenated(long userID, long bookID, int chunkSize) {
        ArrayList<JSONArray> pages = new ArrayList<>();
        JSONArray page = new JSONArray();
        try {
            for (String table : UGC_TABLES) {
                Cursor cursor = db().query(table, null, "user_id = ? AND book_id = ? AND sync_status = 0", args(userID, bookID),
                        null, null, "local_id");
                try {
                    while (cursor.moveToNext()) {
                        JSONObject item = new JSONObject();
                        JSONObject data = rowData(cursor);
                        // The snapshot is stored before the item is sent, so updateUGCSyncStatus
                        // can tell whether the row changed in the meantime.
                        sentItems.put(table + ":" + longValue(cursor, "local_id"), data.toString());
                        item.put("type", table);
                        item.put("localID", longValue(cursor, "local_id"));
                        item.put("ugcID", longValue(cursor, "ugc_id"));
                        item.put("folioID", string(cursor, "folio_id"));
                        item.put("pageID", string(cursor, "page_id"));
                        item.put("mode", string(cursor, "mode"));
                        item.put("dateTime", string(cursor, "date_time"));
                        item.put("data", data);
                        page.put(item);
                        // Five items with chunkSize 2 give arrays of 2, 2 and 1. With chunkSize 0
                        // or less, this never matches, and everything ends up in one array.
                        if (page.length() == chunkSize) {
                            pages.add(page);
                            page = new JSONArray();
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (page.length() > 0) {
            pages.add(page);
        }
        return pages;
    }

    /** Gives an item the server has saved the id the server gave it; marks it synced unless it changed after it was gathered. */
    public void updateUGCSyncStatus(String type, long localID, long ugcID) {
        // Types outside UGC_TABLES are ignored.
        if (java.util.Arrays.asList(UGC_TABLES).contains(type)) {
            ContentValues values = new ContentValues();
            values.put("ugc_id", ugcID);
            // remove makes each snapshot count once. When nothing was gathered in this process
            // (sent is null), the row is marked synced as it stands.
            String sent = sentItems.remove(type + ":" + localID);
            // If the row was edited after it was gathered, the texts differ. The server id is
            // still stored, but sync_status stays 0, so the edit is sent next time.
            if (sent == null || sent.equals(rowData(type, localID))) {
                values.put("sync_status", 1);
            }
            // Matches on local_id alone.
            db().update(type, values, "local_id = ?", args(localID));
        }
    }

    private String rowData(String table, long localID) {
        Cursor cursor = db().query(table, null, "local_id = ?", args(localID), null, null, null);
        try {
            // null when the row is gone, which never equals a stored snapshot.
            return cursor.moveToFirst() ? rowData(cursor).toString() : null;
        } catch (JSONException e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    /** The cursor's row, each column under its name (null as JSON null). */
    private static JSONObject rowData(Cursor cursor) throws JSONException {
        JSONObject data = new JSONObject();
        for (String column : cursor.getColumnNames()) {
            // Every value is read as text, so the snapshot compares values as text.
            data.put(column, cursor.isNull(cursor.getColumnIndexOrThrow(column)) ? JSONObject.NULL : string(cursor, column));
        }
        return data;
    }

    /**
     * Stores the user's items in the book fetched from the server, each as the sync sends it (its
     * columns in its data): one the device holds (same ugc id) is updated, a new one added, one of
     * mode "D" deleted.
     */
    public void saveFetchedUGC(ArrayList<UGCFetchResponseObject> ugcList, long userID, long bookID) {
        for (UGCFetchResponseObject item : ugcList) {
            // Types outside UGC_TABLES are skipped.
            if (!java.util.Arrays.asList(UGC_TABLES).contains(item.getType())) {
                continue;
            }
            String where = "ugc_id = ? AND user_id = ? AND book_id = ?";
            String[] whereArgs = args(item.getUgcID(), userID, bookID);
            try {
                JSONObject data = new JSONObject(item.getUGCData());
                // A removal from the server deletes the matching row for this user and book; when
                // there is none, nothing happens.
                if ("D".equals(data.optString("mode"))) {
                    db().delete(item.getType(), where, whereArgs);
                    continue;
                }
                ContentValues values = columnsOf(data);
                values.put("ugc_id", item.getUgcID());
                values.put("user_id", userID);
                values.put("book_id", bookID);
                values.put("sync_status", 1);
                // Update by server id first, and insert only when no row matched, so one server
                // item maps to one row.
                if (db().update(item.getType(), values, where, whereArgs) == 0) {
                    db().insert(item.getType(), null, values);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** An item's columns as the sync sends them (its "data"), without the sender's local id. */
    private static ContentValues columnsOf(JSONObject data) throws JSONException {
        ContentValues values = new ContentValues();
        for (java.util.Iterator<String> columns = data.keys(); columns.hasNext(); ) {
            String column = columns.next();
            // Values are stored as text or NULL; SQLite's column affinity decides how they are
            // kept.
            values.put(column, data.isNull(column) ? null : data.getString(column));
        }
        // The sender's local id is dropped so that it cannot overwrite this device's own local
        // ids.
        values.remove("local_id");
        return values;
    }

    /** Deletes all of the user's items in the book. */
    public void deleteBookUgcData(long userID, long bookID) {
        for (String table : UGC_TABLES) {
            // Removed and unsynced rows are deleted too, one table after another.
            db().delete(table, "user_id = ? AND book_id = ?", args(userID, bookID));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String[] args(long... values) {
        // args(7, 42) gives {"7", "42"}.
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    /**
     * The ids are joined with commas and no spaces, in HashSet order. null or empty gives "".
     */
    private static String joinIds(HashSet<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        if (ids != null) {
            for (Integer id : ids) {
                builder.append(builder.length() == 0 ? "" : ",").append(id);
            }
        }
        return builder.toString();
    }

    /**
     * The reverse of joinIds: null or "" gives an empty set. A non-numeric part throws
     * NumberFormatException.
     */
    private static HashSet<Integer> splitIds(String ids) {
        HashSet<Integer> set = new HashSet<>();
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                set.add(Integer.parseInt(id));
            }
        }
        return set;
    }

    private static String string(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws when the column is missing, and the same holds for the
        // helpers below.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static long longValue(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    private static int intValue(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static boolean flag(Cursor cursor, String column) {
        // Only 1 counts as true: 0, 2 and NULL (which getInt reads as 0) are all false.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) == 1;
    }

    private int count(String sql, String[] selectionArgs) {
        Cursor cursor = db().rawQuery(sql, selectionArgs);
        try {
            // 0 when the query returns no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String text(String sql, String[] selectionArgs) {
        Cursor cursor = db().rawQuery(sql, selectionArgs);
        try {
            // null when there is no row or the value is NULL.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
