package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.customui.datamodel.BookMarkVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's notes and bookmarks per book. Only the bookmark members the audio/video book player
 * uses, until the local-data part adds the rest.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static final String TABLE_BOOKMARK = "BookMark";
    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        super(context, "ugc.db", null, 1);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " (localID INTEGER PRIMARY KEY AUTOINCREMENT, userID INTEGER,"
                + " bookID INTEGER, title TEXT, chapterName TEXT, fileName TEXT, currentTime INTEGER, dateTime TEXT,"
                + " mode TEXT, folioID TEXT, pageID INTEGER, syncStatus INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertBookMark(BookMarkVO bookMark, long userId, long bookId) {
        ContentValues values = new ContentValues();
        values.put("userID", userId);
        values.put("bookID", bookId);
        values.put("title", bookMark.getBookmarkTitle());
        values.put("chapterName", bookMark.getChaptername());
        values.put("fileName", bookMark.getFileName());
        values.put("currentTime", bookMark.getCurrentTime());
        values.put("dateTime", bookMark.getDateTime());
        values.put("mode", bookMark.getMode());
        values.put("folioID", bookMark.getFolioID());
        values.put("pageID", bookMark.getBookmarkPageID());
        values.put("syncStatus", bookMark.getSyncStatus() ? 1 : 0);
        return getWritableDatabase().insert(TABLE_BOOKMARK, null, values);
    }

    /** The book's bookmarks that are not deleted. */
    public ArrayList<BookMarkVO> getBookMarks(long userId, long bookId) {
        ArrayList<BookMarkVO> bookMarks = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARK, null, "userID = ? AND bookID = ? AND mode != ?",
                new String[]{String.valueOf(userId), String.valueOf(bookId), "D"}, null, null, "currentTime")) {
            while (cursor.moveToNext()) {
                BookMarkVO bookMark = new BookMarkVO();
                bookMark.setLocalID(cursor.getLong(cursor.getColumnIndexOrThrow("localID")));
                bookMark.setBookmarkTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                bookMark.setChaptername(cursor.getString(cursor.getColumnIndexOrThrow("chapterName")));
                bookMark.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
                bookMark.setCurrentTime(cursor.getLong(cursor.getColumnIndexOrThrow("currentTime")));
                bookMark.setDateTime(cursor.getString(cursor.getColumnIndexOrThrow("dateTime")));
                bookMark.setMode(cursor.getString(cursor.getColumnIndexOrThrow("mode")));
                bookMark.setFolioID(cursor.getString(cursor.getColumnIndexOrThrow("folioID")));
                bookMark.setBookmarkPageID(cursor.getInt(cursor.getColumnIndexOrThrow("pageID")));
                bookMark.setSyncStatus(cursor.getInt(cursor.getColumnIndexOrThrow("syncStatus")) == 1);
                bookMarks.add(bookMark);
            }
        }
        return bookMarks;
    }

    /**
     * A bookmark the server has seen is kept with its mode (D) until the next sync tells the server;
     * one it has not seen is deleted at once.
     */
    public boolean deleteORUpdateUGCData(BookMarkVO bookMark, long userId, long bookId) {
        String[] args = {String.valueOf(bookMark.getLocalID()), String.valueOf(userId), String.valueOf(bookId)};
        if (bookMark.getSyncStatus()) {
            ContentValues values = new ContentValues();
            values.put("mode", bookMark.getMode());
            values.put("syncStatus", 0);
            return getWritableDatabase().update(TABLE_BOOKMARK, values, "localID = ? AND userID = ? AND bookID = ?", args) > 0;
        }
        return getWritableDatabase().delete(TABLE_BOOKMARK, "localID = ? AND userID = ? AND bookID = ?", args) > 0;
    }

    /** The bookmarks not yet synced, as JSON, in pages of chunkSize. */
    public ArrayList<JSONArray> getUGCDataPagenated(long userId, long bookId, int chunkSize) {
        ArrayList<JSONArray> pages = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARK, null, "userID = ? AND bookID = ? AND syncStatus = 0",
                new String[]{String.valueOf(userId), String.valueOf(bookId)}, null, null, "localID")) {
            JSONArray page = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("localID", cursor.getLong(cursor.getColumnIndexOrThrow("localID")));
                item.put("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));
                item.put("currentTime", cursor.getLong(cursor.getColumnIndexOrThrow("currentTime")));
                item.put("dateTime", cursor.getString(cursor.getColumnIndexOrThrow("dateTime")));
                item.put("mode", cursor.getString(cursor.getColumnIndexOrThrow("mode")));
                item.put("folioID", cursor.getString(cursor.getColumnIndexOrThrow("folioID")));
                page.put(item);
                if (page.length() == chunkSize) {
                    pages.add(page);
                    page = new JSONArray();
                }
            }
            if (page.length() > 0) {
                pages.add(page);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pages;
    }

    /** No sync time is kept yet: the caller then starts from the beginning. */
    public String getLastSyncedDateTime(long userId, long bookId) {
        return null;
    }
}
