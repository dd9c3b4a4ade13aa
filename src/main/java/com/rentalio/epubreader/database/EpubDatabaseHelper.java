/*
 * Creates the reader's SQLite schema. SQLiteOpenHelper calls onCreate once, when the database file
 * does not yet exist, and every table is made there in one pass. Five user data tables start with
 * one shared block of columns; the other tables declare their own keys.
 */
package com.rentalio.epubreader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reader's database: the tables an EPUB book is imported into (Book, TOC, Overlay, Resources,
 * Glossary, Spine, Search) and the user's data in books (Bookmark, Highlight, Pentool,
 * TextAnnotation, UserInput, Scorm, Analytics, CfiReading).
 * <p>
 * Every user data row carries local_id (its row id), ugc_id (the server's id, 0 until synced),
 * user_id, book_id, mode ("N" new, "M" modified, "D" deleted and waiting for sync), sync_status and
 * date_time.
 */
public class EpubDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "epubreader.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A higher value calls
     * onUpgrade, and onUpgrade as shown leaves every table as it was.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Leading columns shared by Bookmark, Highlight, Pentool, TextAnnotation and UserInput. The
     * text ends in a comma and a space so each CREATE TABLE can append its own columns straight
     * after it, giving for example "... date_time TEXT, bookmark_page_id INTEGER ...".
     */
    private static final String USER_DATA_COLUMNS = "local_id INTEGER PRIMARY KEY AUTOINCREMENT, ugc_id INTEGER DEFAULT 0,"
            + " user_id INTEGER, book_id INTEGER, folio_id TEXT, page_id TEXT, mode TEXT, sync_status INTEGER DEFAULT 0,"
            + " date_time TEXT, ";

    public EpubDatabaseHelper(Context context) {
        // A null factory means the default cursor factory. The file is only opened, and onCreate
        // only run, on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because book_path is UNIQUE, a second insert with the same unpacked path is a constraint
        // conflict rather than a second Book row.
        db.execSQL("CREATE TABLE Book (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, book_path TEXT UNIQUE)");
        db.execSQL("CREATE TABLE TOC (_id INTEGER PRIMARY KEY AUTOINCREMENT, toc_book_id INTEGER, toc_seq INTEGER, toc_title TEXT,"
                + " toc_url TEXT, toc_anchor TEXT, toc_overlaypath TEXT, toc_idref TEXT, toc_header TEXT)");
        db.execSQL("CREATE TABLE Overlay (_id INTEGER PRIMARY KEY AUTOINCREMENT, overlay_book_id INTEGER, overlay_chapter_idref TEXT,"
                + " overlay_parid TEXT, overlay_text TEXT, overlay_audio TEXT, overlay_clipstart TEXT, overlay_clipend TEXT)");
        // The book column is named differently across tables: bm_book_id in Resources and
        // Glossary, toc_book_id in TOC and Spine, and book_id in Search. Queries must use each
        // table's own name.
        db.execSQL("CREATE TABLE Resources (_id INTEGER PRIMARY KEY AUTOINCREMENT, bm_book_id INTEGER, resources_type TEXT,"
                + " resources_caption TEXT, resources_href TEXT)");
        db.execSQL("CREATE TABLE Glossary (_id INTEGER PRIMARY KEY AUTOINCREMENT, bm_book_id INTEGER, glossary_id TEXT,"
                + " definition TEXT, audio TEXT, video TEXT, translation TEXT)");
        db.execSQL("CREATE TABLE Spine (_id INTEGER PRIMARY KEY AUTOINCREMENT, toc_book_id INTEGER, spine_url TEXT)");
        db.execSQL("CREATE TABLE Search (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, toc_title TEXT,"
                + " chapter_name TEXT, page_text TEXT)");
        db.execSQL("CREATE TABLE Bookmark (" + USER_DATA_COLUMNS + "bookmark_page_id INTEGER, chapter_id INTEGER, chapter_name TEXT,"
                + " title TEXT, bookmark_path TEXT, cfi_path TEXT, file_name TEXT, play_time INTEGER)");
        db.execSQL("CREATE TABLE Highlight (" + USER_DATA_COLUMNS + "chapter_name TEXT, highlighted_text TEXT,"
                + " start_word_id INTEGER, end_word_id INTEGER, start_index INTEGER, end_index INTEGER, color TEXT,"
                + " note_data TEXT, important INTEGER, note_shared INTEGER, share_users TEXT, action_taken TEXT,"
                + " created_by INTEGER, x REAL, y REAL, word_rects TEXT)");
        db.execSQL("CREATE TABLE Pentool (" + USER_DATA_COLUMNS + "color TEXT, thickness INTEGER, points TEXT, is_pen INTEGER,"
                + " tool_data TEXT, path_area REAL, is_submitted INTEGER DEFAULT 0, created_by_me INTEGER)");
        db.execSQL("CREATE TABLE TextAnnotation (" + USER_DATA_COLUMNS + "chapter_name TEXT, entered_text TEXT, frame TEXT,"
                + " text_color TEXT, background_color TEXT, text_alignment TEXT, action_taken TEXT)");
        // The UNIQUE constraint over user_id, book_id and link_id allows one answer row per link
        // for each user and book. Inserting the same triple again is a constraint conflict.
        db.execSQL("CREATE TABLE UserInput (" + USER_DATA_COLUMNS + "link_id INTEGER, user_answer TEXT,"
                + " is_submitted INTEGER DEFAULT 0, is_math_view INTEGER, UNIQUE (user_id, book_id, link_id))");
        // Scorm does not use the shared user data columns. It is keyed by the text sco_id, and its
        // book_id is TEXT, not INTEGER as in the other tables.
        db.execSQL("CREATE TABLE Scorm (sco_id TEXT PRIMARY KEY, book_id TEXT, class_id TEXT, cmicore TEXT, device_id TEXT,"
                + " device_type TEXT, page_id TEXT, activity_name TEXT, is_sync INTEGER)");
        // The composite primary key allows one data row per user and book.
        db.execSQL("CREATE TABLE Analytics (user_id INTEGER, book_id INTEGER, data TEXT, PRIMARY KEY (user_id, book_id))");
        // The key allows one read_time row per user, book and cfi_id, so reading the same CFI
        // again conflicts with the existing row.
        db.execSQL("CREATE TABLE CfiReading (user_id INTEGER, book_id INTEGER, cfi_id TEXT, read_time TEXT,"
                + " PRIMARY KEY (user_id, book_id, cfi_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
