/*
 * Keeps the bookshelf in one SQLite file through SQLiteOpenHelper, which creates the five tables
 * on first open. Most writes follow one pattern: update the row by its key, and insert it only
 * when the update touched nothing. Repeated server data therefore refreshes existing rows instead
 * of failing. Every book list is built from USER_BOOKS_QUERY, which joins a user's shelf rows to
 * their category mappings, and readBook turns each row into a UserBookVO. The category view
 * methods then group those lists in memory. The Context field serves string resources and the
 * separate UGC database manager.
 */
package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The bookshelf database: users, categories, books and their mappings.
 * <p>
 * Tables: users (one row per signed-in user, is_logged_in marks the current one), categories
 * (per user, a sub category row carries its parent's name in category_name), books (the server's
 * book record), category_book_mapping (category to book) and user_book_mapping (user to book, with
 * the user's download, recently viewed, last page, last CFI and hash state).
 */
public class BookShelfDBManager extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file, and calls onCreate
     * for a new file or onUpgrade when the number here is higher.
     */
    private static final String DATABASE_NAME = "bookshelf.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_USERS = "users";
    private static final String TABLE_CATEGORIES = "categories";
    private static final String TABLE_BOOKS = "books";
    private static final String TABLE_CATEGORY_BOOK = "category_book_mapping";
    private static final String TABLE_USER_BOOK = "user_book_mapping";

    /** Books of a user, once per category of the user's that holds them (once when none does). */
    private static final String USER_BOOKS_QUERY = "SELECT b.*, m.mapped_category_id, m.mapped_category_name,"
            + " ub.is_downloaded, ub.is_recently_viewed, ub.recently_viewed_time FROM " + TABLE_BOOKS + " b"
            + " INNER JOIN " + TABLE_USER_BOOK + " ub ON ub.book_id = b.book_id"
            + " LEFT JOIN (SELECT cb.book_id AS mapped_book_id, c.user_id AS mapped_user_id, c.category_id AS mapped_category_id,"
            + " c.category_name AS mapped_category_name, c.sort_order AS mapped_sort_order FROM " + TABLE_CATEGORY_BOOK + " cb"
            + " INNER JOIN " + TABLE_CATEGORIES + " c ON c.category_id = cb.category_id) m"
            + " ON m.mapped_book_id = b.book_id AND m.mapped_user_id = ub.user_id"
            + " WHERE ub.user_id = ?";

    /**
     * Used for string resources in getUserSettings and for the UGC database in
     * deleteBookUgcDataAfterBookDelete.
     */
    private final Context context;

    public BookShelfDBManager(Context context) {
        // Nothing is opened here; the file is created or opened on the first getWritableDatabase
        // or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /** Opens the database, creating its tables on first use. */
    public void initBookshelfDB(Context context) {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id is the server's id, not an autoincrement key, so insertUser writes it itself;
        // the help and audio flags start at 0, and userValues leaves them alone.
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (user_id INTEGER PRIMARY KEY, user_name TEXT, first_name TEXT,"
                + " last_name TEXT, display_name TEXT, email TEXT, password TEXT, token TEXT, client_id TEXT,"
                + " client_auth TEXT, client_user_type TEXT, role_name TEXT, profile_pic TEXT, start_date TEXT,"
                + " expiry_date TEXT, login_time INTEGER, is_logged_in INTEGER DEFAULT 0,"
                + " bookshelf_help_seen INTEGER DEFAULT 0, player_help_seen INTEGER DEFAULT 0, audio_setting INTEGER DEFAULT 0)");
        // AUTOINCREMENT keeps deleted ids from being handed out again. A top level category has
        // sub_category_name '', the default, and every top level query matches on that value; a
        // sub category row stores its parent in category_name.
        db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " (category_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                + " category_name TEXT, sub_category_name TEXT DEFAULT '', user_type TEXT DEFAULT '',"
                + " no_of_books INTEGER DEFAULT 0, sort_order INTEGER DEFAULT 0)");
        // favourite is text and reads as set when it is '1' or 'true'; collection_id links the
        // books of one server collection.
        db.execSQL("CREATE TABLE " + TABLE_BOOKS + " (book_id INTEGER PRIMARY KEY, isbn TEXT, title TEXT, thumb_uri TEXT,"
                + " author TEXT, description TEXT, category_name TEXT, sub_category_name TEXT,"
                + " epub_encryption_type TEXT, book_type TEXT, updated_version TEXT, previous_version TEXT,"
                + " prepacked INTEGER, class_json TEXT, class_associated INTEGER, asset_type TEXT, collection_type TEXT,"
                + " collection_id INTEGER, collection_title TEXT, collection_thumbnail TEXT, collection_total_books INTEGER DEFAULT 0,"
                + " max_highlight INTEGER, max_words INTEGER, mathkeyboard TEXT, protractor TEXT, course_id INTEGER,"
                + " print_page_list TEXT, reflow_print TEXT, copyright_year TEXT, series_title TEXT, lexile TEXT, interest_level TEXT,"
                + " publisher TEXT, metadata_pages TEXT, subject TEXT, language TEXT, ar_level TEXT,"
                + " book_cbm TEXT, encrypt INTEGER, favourite TEXT DEFAULT '0', expiry_date TEXT, timestamp TEXT,"
                + " from_elastic_search INTEGER DEFAULT 0)");
        // The composite key makes a second mapping of the same pair a conflict, which
        // insertCategoryBookMapping ignores and dragbookFromCategory resolves by replacing.
        db.execSQL("CREATE TABLE " + TABLE_CATEGORY_BOOK + " (category_id INTEGER, book_id INTEGER,"
                + " PRIMARY KEY (category_id, book_id))");
        // One row per user and book; recently_viewed_synced defaults to 1, so only
        // markRecentlyViewed called with false marks a row as still to send.
        db.execSQL("CREATE TABLE " + TABLE_USER_BOOK + " (user_id INTEGER, book_id INTEGER, is_downloaded INTEGER DEFAULT 0,"
                + " is_recently_viewed INTEGER DEFAULT 0, recently_viewed_time TEXT, recently_viewed_synced INTEGER DEFAULT 1,"
                + " last_visited_page INTEGER DEFAULT 0, last_visited_cfi TEXT, hash_value TEXT, PRIMARY KEY (user_id, book_id))");
    }

    /**
     * Runs only when DATABASE_VERSION is raised above the version stored in the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ------------------------------------------------------------------ users

    /** Stores the user (replacing an earlier row of the same id, its help flags kept) as the logged in one. */
    public long insertUser(UserVO user) {
        // userValues holds neither the help flags nor audio_setting, so an update keeps them and a
        // new row gets their defaults of 0.
        ContentValues values = userValues(user);
        values.put("is_logged_in", 1);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed, and 0 means no row has this id yet; other
        // users' rows keep their is_logged_in value.
        if (db.update(TABLE_USERS, values, "user_id = ?", args(user.getUserID())) == 0) {
            values.put("user_id", user.getUserID());
            db.insert(TABLE_USERS, null, values);
        }
        // Returns the given id rather than the insert's row id; with user_id as INTEGER PRIMARY
        // KEY the two are the same for a successful insert.
        return user.getUserID();
    }

    public void updateUser(UserVO user) {
        // Leaves is_logged_in, the help flags and audio_setting as they are, and changes nothing
        // when the user has no row.
        getWritableDatabase().update(TABLE_USERS, userValues(user), "user_id = ?", args(user.getUserID()));
    }

    public void updateUserToken(UserVO user) {
        ContentValues values = new ContentValues();
        values.put("token", user.getToken());
        getWritableDatabase().update(TABLE_USERS, values, "user_id = ?", args(user.getUserID()));
    }

    /** The logged in user, or null when nobody is logged in. */
    public UserVO getLogInUserVO() {
        return readUser("is_logged_in = 1", null);
    }

    public UserVO getLoggedUserByEmailID(String userName) {
        // One value is checked against both user_name and email, and only logged in rows are
        // searched; null comes back when neither matches.
        return readUser("is_logged_in = 1 AND (user_name = ? OR email = ?)", new String[]{userName, userName});
    }

    public boolean isCheckLogin() {
        return count("SELECT COUNT(*) FROM " + TABLE_USERS + " WHERE is_logged_in = 1", null) > 0;
    }

    /**
     * The row is kept with its flags and settings, so a later insertUser with the same id updates
     * it back to logged in.
     */
    public void logoutUserByID(long userID) {
        ContentValues values = new ContentValues();
        values.put("is_logged_in", 0);
        getWritableDatabase().update(TABLE_USERS, values, "user_id = ?", args(userID));
    }

    public void logoutAllUsers() {
        ContentValues values = new ContentValues();
        values.put("is_logged_in", 0);
        // A null where clause updates every row of the table.
        getWritableDatabase().update(TABLE_USERS, values, null, null);
    }

    /** A user whose shelf holds the default category of the old (category) bookshelf. */
    public boolean isOldBookshelf(long userID) {
        // count returns 0 when no row matches, so a user with no categories is not on the old
        // bookshelf.
        return count("SELECT COUNT(*) FROM " + TABLE_CATEGORIES + " WHERE user_id = ? AND category_name = ?",
                new String[]{String.valueOf(userID), Constants.DEFAULT_BOOK_CATEGORY}) > 0;
    }

    /** Whether the user saw the bookshelf help before; the first check records it as seen. */
    public boolean isBookShelfHelpScreenSeen(long userID) {
        return checkAndMarkSeen(userID, "bookshelf_help_seen");
    }

    /** Whether the user saw the book player help before; the first check records it as seen. */
    public boolean isBookPlayerHelpScreenSeen(long userID) {
        return checkAndMarkSeen(userID, "player_help_seen");
    }

    private boolean checkAndMarkSeen(long userID, String column) {
        // The column name is joined into the SQL, so only the fixed column names above may be
        // passed. The result is the state before this call: the first check finds 0, stores 1 and
        // returns false, and each later check returns true. For a user with no row, the update
        // touches nothing and each call returns false.
        boolean seen = count("SELECT COUNT(*) FROM " + TABLE_USERS + " WHERE user_id = ? AND " + column + " = 1", args(userID)) > 0;
        if (!seen) {
            ContentValues values = new ContentValues();
            values.put(column, 1);
            getWritableDatabase().update(TABLE_USERS, values, "user_id = ?", args(userID));
        }
        return seen;
    }

    public UserSettingVO getUserSettings(long userID) {
        UserSettingVO settings = new UserSettingVO();
        // An unknown user counts as not muted, since count then returns 0.
        settings.setIsAudioMute(count("SELECT COUNT(*) FROM " + TABLE_USERS + " WHERE user_id = ? AND audio_setting = 1",
                args(userID)) > 0);
        // the links the app is set up with
        settings.setmPrivacyPolicyLinkUrl(context.getString(com.rentalio.database.R.string.privacy_policy_url));
        settings.setmTermsAndConditionsLinkUrl(context.getString(com.rentalio.database.R.string.terms_condition_url));
        return settings;
    }

    public void updateUserSetting(long userID, boolean audioSetting) {
        ContentValues values = new ContentValues();
        // true is stored as 1, the only value getUserSettings reads as muted.
        values.put("audio_setting", audioSetting ? 1 : 0);
        getWritableDatabase().update(TABLE_USERS, values, "user_id = ?", args(userID));
    }

    /** No flow of this app stores JWT details, so there are none to read. */
    public JWTokenResponseVO getJWTokenDetails() {
        return null;
    }

    private ContentValues userValues(UserVO user) {
        // user_id, is_logged_in, the help flags and audio_setting are left out, so each caller
        // decides on those columns itself.
        ContentValues values = new ContentValues();
        values.put("user_name", user.getUserName());
        values.put("first_name", user.getFirstName());
        values.put("last_name", user.getLastName());
        values.put("display_name", user.getDisplayName());
        values.put("email", user.getEMail());
        values.put("password", user.getPassword());
        values.put("token", user.getToken());
        values.put("client_id", user.getClientID());
        values.put("client_auth", user.getClientAuth());
        values.put("client_user_type", user.getClientUserType());
        values.put("role_name", user.getRoleName());
        values.put("profile_pic", user.getProfilePic());
        values.put("start_date", user.getStartDate());
        values.put("expiry_date", user.getExpiryDate());
        values.put("login_time", user.getLoginTime());
        return values;
    }

    private UserVO readUser(String where, String[] whereArgs) {
        // The last argument is the LIMIT, so only the first matching row is read; no ordering is
        // given, so among several matches which row that is is not fixed.
        Cursor cursor = getReadableDatabase().query(TABLE_USERS, null, where, whereArgs, null, null, null, "1");
        // The finally block closes the cursor on every path, the early null return included.
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserVO user = new UserVO();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so
            // the names here must match onCreate.
            user.setUserID(cursor.getLong(cursor.getColumnIndexOrThrow("user_id")));
            user.setUserName(string(cursor, "user_name"));
            user.setFirstName(string(cursor, "first_name"));
            user.setLastName(string(cursor, "last_name"));
            user.setDisplayName(string(cursor, "display_name"));
            user.setEMail(string(cursor, "email"));
            user.setUserPassword(string(cursor, "password"));
            user.setToken(string(cursor, "token"));
            user.setClientID(string(cursor, "client_id"));
            user.setClientAuth(string(cursor, "client_auth"));
            user.setClientUserType(string(cursor, "client_user_type"));
            user.setRoleName(string(cursor, "role_name"));
            user.setProfilePic(string(cursor, "profile_pic"));
            user.setStartDate(string(cursor, "start_date"));
            user.setExpiryDate(string(cursor, "expiry_date"));
            user.setLoginTime(cursor.getLong(cursor.getColumnIndexOrThrow("login_time")));
            return user;
        } finally {
            cursor.close();
        }
    }

    // ------------------------------------------------------------- categories

    /** Stores the user's top level categories with their book counts, in the given order. */
    public void insertCategories(ArrayList<UserCategoryVO> categories, long userID, String userType) {
        // A null list stores nothing; an empty one runs an empty transaction.
        if (categories == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list. If any step throws, endTransaction runs without
        // setTransactionSuccessful and every write of this call is rolled back.
        db.beginTransaction();
        try {
            for (int i = 0; i < categories.size(); i++) {
                UserCategoryVO category = categories.get(i);
                ContentValues values = new ContentValues();
                values.put("user_type", userType);
                values.put("no_of_books", category.getNumberOfBooks());
                // The list position becomes the order, so three categories get 0, 1 and 2, and a
                // re-sent list reorders the stored rows to match it.
                values.put("sort_order", i);
                String[] whereArgs = {String.valueOf(userID), category.getCatagoryName()};
                // Only the top level row of that name is matched; a sub category row under the
                // same parent name is not touched.
                if (db.update(TABLE_CATEGORIES, values, "user_id = ? AND category_name = ? AND sub_category_name = ''", whereArgs) == 0) {
                    values.put("user_id", userID);
                    values.put("category_name", category.getCatagoryName());
                    // insert returns the new row id, which is category_id here; the passed
                    // category object gets that id, just as it does in the else branch.
                    category.setCategoryId(db.insert(TABLE_CATEGORIES, null, values));
                } else {
                    category.setCategoryId(categoryId(db, userID, category.getCatagoryName(), ""));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long insertCategory(String categoryName, long userID) {
        return getDefaultCategoryID(categoryName, userID, "");
    }

    public void insertSubCategories(ArrayList<UserCategoryVO> subCategories, long userID, String categoryName, String userType) {
        // Unlike insertCategories, these writes run without a transaction and each commits on its
        // own; no category ids are set on the objects.
        if (subCategories == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < subCategories.size(); i++) {
            UserCategoryVO subCategory = subCategories.get(i);
            ContentValues values = new ContentValues();
            values.put("user_type", userType);
            values.put("no_of_books", subCategory.getNumberOfBooks());
            // Order counts from 0 within this parent's list only.
            values.put("sort_order", i);
            String[] whereArgs = {String.valueOf(userID), categoryName, subCategory.getSubCategoryName()};
            if (db.update(TABLE_CATEGORIES, values, "user_id = ? AND category_name = ? AND sub_category_name = ?", whereArgs) == 0) {
                values.put("user_id", userID);
                values.put("category_name", categoryName);
                values.put("sub_category_name", subCategory.getSubCategoryName());
                db.insert(TABLE_CATEGORIES, null, values);
            }
        }
    }

    /** The user's top level categories in their order; user id -1 lists every user's. */
    public ArrayList<IUserCategory> getCategoriesForUser(long userID, String userType) {
        // With -1 no user filter is added and no arguments are bound; any other id adds the user
        // condition, e.g. 7 gives "sub_category_name = '' AND user_id = ?" with {"7"}.
        String where = "sub_category_name = ''" + (userID == -1 ? "" : " AND user_id = ?");
        return readCategories(where, userID == -1 ? null : args(userID));
    }

    public ArrayList<IUserCategory> getSubCategoriesForUser(long userID, String categoryName, String userType) {
        // Selects rows with a non-empty sub_category_name under the named parent, in the order
        // readCategories applies.
        return readCategories("user_id = ? AND category_name = ? AND sub_category_name <> ''",
                new String[]{String.valueOf(userID), categoryName});
    }

    /** The id of the user's category of that name, made when it does not exist yet. */
    public long getDefaultCategoryID(String categoryName, long userID, String userType) {
        SQLiteDatabase db = getWritableDatabase();
        // Only a top level row counts as existing.
        long id = categoryId(db, userID, categoryName, "");
        if (id == -1) {
            ContentValues values = new ContentValues();
            values.put("user_id", userID);
            values.put("category_name", categoryName);
            values.put("user_type", userType);
            // The new row is placed after the user's rows by taking their count, sub category rows
            // included; e.g. 4 rows give sort_order 4, and readCategories breaks any tie by
            // category_id.
            values.put("sort_order", count("SELECT COUNT(*) FROM " + TABLE_CATEGORIES + " WHERE user_id = ?", args(userID)));
            id = db.insert(TABLE_CATEGORIES, null, values);
        }
        return id;
    }

    public void insertCategoryBookMapping(long categoryID, long bookID) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryID);
        values.put("book_id", bookID);
        // A pair that already exists hits the composite key and is skipped without error.
        getWritableDatabase().insertWithOnConflict(TABLE_CATEGORY_BOOK, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Deletes the category and its book mappings. */
    public void deleteCategory(Context context, long categoryID, long userID) {
        SQLiteDatabase db = getWritableDatabase();
        // No foreign keys are declared, so the mapping rows have to be removed by hand.
        db.delete(TABLE_CATEGORY_BOOK, "category_id = ?", args(categoryID));
        db.delete(TABLE_CATEGORIES, "category_id = ? AND user_id = ?", args(categoryID, userID));
    }

    /** Swaps the order of the two categories. */
    public boolean swapCategories(IUserCategory first, IUserCategory second, long userID) {
        SQLiteDatabase db = getWritableDatabase();
        // Both orders are read before either is written; a missing category gives -1, and the
        // method returns false without any change.
        int firstOrder = sortOrder(db, first.getCategoryId());
        int secondOrder = sortOrder(db, second.getCategoryId());
        if (firstOrder == -1 || secondOrder == -1) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The same ContentValues is reused, and the second put replaces the first value: with
        // orders 2 and 5, the first category gets 5 and the second gets 2.
        values.put("sort_order", secondOrder);
        db.update(TABLE_CATEGORIES, values, "category_id = ? AND user_id = ?", args(first.getCategoryId(), userID));
        values.put("sort_order", firstOrder);
        db.update(TABLE_CATEGORIES, values, "category_id = ? AND user_id = ?", args(second.getCategoryId(), userID));
        return true;
    }

    /** Moves the book from its category to the given one. */
    public boolean dragbookFromCategory(UserBookVO book, long categoryID) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryID);
        // The row matched is the book's current mapping, found by the category id that readBook
        // set from the mapping the book was read through. If the book is already in the target
        // category, CONFLICT_REPLACE drops that row so that one mapping remains. Returns true when
        // a row changed.
        return getWritableDatabase().updateWithOnConflict(TABLE_CATEGORY_BOOK, values, "category_id = ? AND book_id = ?",
                args(book.getCategoryID(), book.getBookID()), SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    /** Deletes the user's categories that no longer hold a book; true when one was deleted. */
    public boolean deleteCategoryIfAllBooksAreDeleted(ArrayList<RefreshCollectionVo> deletedCollections, long userID, String userType) {
        SQLiteDatabase db = getWritableDatabase();
        // A top level category of the user counts as empty when none of its mapped books is still
        // on that user's shelf in user_book_mapping; sub category rows are never selected.
        String emptyCategories = "SELECT c.category_id FROM " + TABLE_CATEGORIES + " c WHERE c.user_id = ? AND c.sub_category_name = ''"
                + " AND NOT EXISTS (SELECT 1 FROM " + TABLE_CATEGORY_BOOK + " cb INNER JOIN " + TABLE_USER_BOOK + " ub"
                + " ON ub.book_id = cb.book_id AND ub.user_id = c.user_id WHERE cb.category_id = c.category_id)";
        // Ids are collected and the cursor is closed before any delete runs.
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery(emptyCategories, args(userID));
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        for (long id : ids) {
            db.delete(TABLE_CATEGORY_BOOK, "category_id = ?", args(id));
            db.delete(TABLE_CATEGORIES, "category_id = ?", args(id));
        }
        return ids.size() > 0;
    }

    /** The number of books the server reported for the category. */
    public int getTotalNoOfBooksForCategory(long userID, String categoryName) {
        // count returns the first column of the first row, here no_of_books itself, and 0 when the
        // category has no row.
        return count("SELECT no_of_books FROM " + TABLE_CATEGORIES + " WHERE user_id = ? AND category_name = ? AND sub_category_name = ''",
                new String[]{String.valueOf(userID), categoryName});
    }

    public int getTotalNoOfBooksForSubCategory(long userID, String categoryName, String subCategoryName, String userType) {
        return count("SELECT no_of_books FROM " + TABLE_CATEGORIES + " WHERE user_id = ? AND category_name = ? AND sub_category_name = ?",
                new String[]{String.valueOf(userID), categoryName, subCategoryName});
    }

    private ArrayList<IUserCategory> readCategories(String where, String[] whereArgs) {
        ArrayList<IUserCategory> categories = new ArrayList<>();
        // Ordered by sort_order, with category_id breaking ties between equal orders.
        Cursor cursor = getReadableDatabase().query(TABLE_CATEGORIES, null, where, whereArgs, null, null, "sort_order, category_id");
        try {
            while (cursor.moveToNext()) {
                UserCategoryVO category = new UserCategoryVO();
                category.setCategoryId(cursor.getLong(cursor.getColumnIndexOrThrow("category_id")));
                category.setCategoryName(string(cursor, "category_name"));
                category.setSubCategoryName(string(cursor, "sub_category_name"));
                category.setNumberOfBooks(cursor.getLong(cursor.getColumnIndexOrThrow("no_of_books")));
                categories.add(category);
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    /**
     * Returns -1 when no row matches; getDefaultCategoryID uses that to decide on an insert.
     */
    private long categoryId(SQLiteDatabase db, long userID, String categoryName, String subCategoryName) {
        Cursor cursor = db.rawQuery("SELECT category_id FROM " + TABLE_CATEGORIES + " WHERE user_id = ? AND category_name = ? AND sub_category_name = ?",
                new String[]{String.valueOf(userID), categoryName, subCategoryName});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Orders written by this class start at 0, so -1 is free to mean a missing category.
     */
    private int sortOrder(SQLiteDatabase db, long categoryID) {
        Cursor cursor = db.rawQuery("SELECT sort_order FROM " + TABLE_CATEGORIES + " WHERE category_id = ?", args(categoryID));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    // ------------------------------------------------- category views of books

    /** One category entry per category, holding the books mapped to it. */
    public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(ArrayList<? extends IUserCategory> categories, ArrayList<IBook> books) {
        ArrayList<UserCategoryVO> result = new ArrayList<>();
        // A null category list gives an empty result.
        if (categories == null) {
            return result;
        }
        for (IUserCategory category : categories) {
            UserCategoryVO categoryVO = new UserCategoryVO();
            categoryVO.setCategoryName(category.getCatagoryName());
            categoryVO.setCategoryId(category.getCategoryId());
            // The cast requires each category to be a UserCategoryVO, or a ClassCastException is
            // thrown.
            categoryVO.setNumberOfBooks(((UserCategoryVO) category).getNumberOfBooks());
            ArrayList<UserBookVO> categoryBooks = new ArrayList<>();
            for (IBook book : books) {
                // Books match by category id. A book read through updatetedGetAllBooksByUserID can
                // therefore show up in several categories. A book with no mapping carries id 0 and
                // matches none of the stored categories, whose AUTOINCREMENT ids start at 1.
                if (book.getCategoryID() == category.getCategoryId()) {
                    categoryBooks.add((UserBookVO) book);
                }
            }
            categoryVO.setBooks(categoryBooks);
            result.add(categoryVO);
        }
        return result;
    }

    /** The books of a tab's category split into rows of booksInARow. */
    public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(ArrayList<? extends IUserCategory> categories, ArrayList<IBook> books, int booksInARow) {
        // Every row takes the first book's category name; an empty list gives no rows.
        String categoryName = books.isEmpty() ? "" : books.get(0).getCategoryName();
        return splitIntoRows(books, booksInARow, categoryName);
    }

    public ArrayList<UserCategoryVO> getFavouriteBooklist(ArrayList<IBook> books, int booksInARow) {
        return splitIntoRows(books, booksInARow, "");
    }

    public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(ArrayList<IBook> books, int booksInARow) {
        return splitIntoRows(books, booksInARow, "");
    }

    /** One entry per sub category of the category, holding its books. */
    public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(String categoryName, ArrayList<IBook> books, ArrayList<IUserCategory> subCategories) {
        ArrayList<UserCategoryVO> result = new ArrayList<>();
        for (IUserCategory subCategory : subCategories) {
            UserCategoryVO categoryVO = new UserCategoryVO();
            categoryVO.setCategoryName(categoryName);
            categoryVO.setSubCategoryName(subCategory.getSubCategoryName());
            categoryVO.setCategoryId(subCategory.getCategoryId());
            categoryVO.setNumberOfBooks(((UserCategoryVO) subCategory).getNumberOfBooks());
            ArrayList<UserBookVO> categoryBooks = new ArrayList<>();
            for (IBook book : books) {
                // Sub category names match ignoring case; a book with a null sub category name
                // matches none.
                if (subCategory.getSubCategoryName().equalsIgnoreCase(((UserBookVO) book).getSubCategoryName())) {
                    categoryBooks.add((UserBookVO) book);
                }
            }
            categoryVO.setBooks(categoryBooks);
            result.add(categoryVO);
        }
        return result;
    }

    private ArrayList<UserCategoryVO> splitIntoRows(ArrayList<IBook> books, int booksInARow, String categoryName) {
        ArrayList<UserCategoryVO> rows = new ArrayList<>();
        // booksInARow must be at least 1, since 0 would never move start forward. Seven books with
        // three per row give rows of books 0 to 2, 3 to 5, and 6.
        for (int start = 0; start < books.size(); start += booksInARow) {
            UserCategoryVO row = new UserCategoryVO();
            row.setCategoryName(categoryName);
            ArrayList<UserBookVO> rowBooks = new ArrayList<>();
            // Math.min cuts the last row short instead of reading past the end of the list.
            for (int i = start; i < Math.min(start + booksInARow, books.size()); i++) {
                rowBooks.add((UserBookVO) books.get(i));
            }
            row.setBooks(rowBooks);
            rows.add(row);
        }
        return rows;
    }

    // ------------------------------------------------------------------ books

    /** Stores the books (a new server record replaces the stored one, its favourite kept when absent). */
    public void insertBooksWithBookParentCategoryName(ArrayList<IBook> books, String parentCategoryName) {
        insertBooks(books);
    }

    public void insertRecentlyViewedBooks(ArrayList<IBook> books) {
        insertBooks(books);
    }

    private void insertBooks(ArrayList<IBook> books) {
        // A null list stores nothing.
        if (books == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // All books are written in one transaction and are rolled back together if one write
        // throws.
        db.beginTransaction();
        try {
            for (IBook book : books) {
                // Each book must be a UserBookVO for the cast.
                ContentValues values = bookValues((UserBookVO) book);
                // A new row gets the column defaults for the keys bookValues leaves out: favourite
                // '0' and previous_version NULL.
                if (db.update(TABLE_BOOKS, values, "book_id = ?", args(book.getBookID())) == 0) {
                    // book_id is added only for the insert, because bookValues has no key column.
                    values.put("book_id", book.getBookID());
                    db.insert(TABLE_BOOKS, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds the books to the user's shelf; recently viewed books are also marked so, as synced. */
    public void insertUserBookMapping(long userID, ArrayList<IBook> books, boolean isRecentlyViewed) {
        if (books == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Writes run one by one, without a transaction.
        for (IBook book : books) {
            ContentValues values = new ContentValues();
            values.put("user_id", userID);
            values.put("book_id", book.getBookID());
            values.put("is_downloaded", book.isBookDownloaded() ? 1 : 0);
            // An existing mapping is kept as it is, so its is_downloaded, last page and hash
            // survive; only a new row takes is_downloaded from the book.
            db.insertWithOnConflict(TABLE_USER_BOOK, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (isRecentlyViewed) {
                markRecentlyViewed(db, userID, book, true);
            }
        }
    }

    public void updateRecentlyViewSyncStatusIntoUserMapping(long userID, ArrayList<IBook> books, boolean isSynced) {
        SQLiteDatabase db = getWritableDatabase();
        for (IBook book : books) {
            ContentValues values = new ContentValues();
            values.put("user_id", userID);
            values.put("book_id", book.getBookID());
            // The mapping is created first if it is missing, so the update in markRecentlyViewed
            // has a row to change.
            db.insertWithOnConflict(TABLE_USER_BOOK, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            markRecentlyViewed(db, userID, book, isSynced);
        }
    }

    private void markRecentlyViewed(SQLiteDatabase db, long userID, IBook book, boolean isSynced) {
        ContentValues values = new ContentValues();
        values.put("is_recently_viewed", 1);
        // The book's timestamp is stored as text, exactly as given.
        values.put("recently_viewed_time", book.getRecentlyViewTimeStamp());
        values.put("recently_viewed_synced", isSynced ? 1 : 0);
        // When no row exists for the pair, nothing is written.
        db.update(TABLE_USER_BOOK, values, "user_id = ? AND book_id = ?", args(userID, book.getBookID()));
    }

    public void removeUserBookMapping(long userID, ArrayList<IBook> books) {
        for (IBook book : books) {
            // Only the shelf row is removed; the book row and its category mappings stay.
            getWritableDatabase().delete(TABLE_USER_BOOK, "user_id = ? AND book_id = ?", args(userID, book.getBookID()));
        }
    }

    public void deleteBookFromCategoryBookMappingTable(long bookID, long userID, long categoryID) {
        // The subquery limits the delete to a category owned by that user: for book 12, category 3
        // and user 7, the mapping is removed only when category 3 has user_id 7.
        getWritableDatabase().delete(TABLE_CATEGORY_BOOK, "book_id = ? AND category_id IN (SELECT category_id FROM "
                + TABLE_CATEGORIES + " WHERE category_id = ? AND user_id = ?)", args(bookID, categoryID, userID));
    }

    /** How many users' shelves hold the book. */
    public int getBookMapingCount(long bookID) {
        // Counts shelf rows across all users; 0 means no shelf holds the book.
        return count("SELECT COUNT(*) FROM " + TABLE_USER_BOOK + " WHERE book_id = ?", args(bookID));
    }

    public void updateBookInfo(IBook book) {
        // Update only: a book with no stored row stays absent.
        getWritableDatabase().update(TABLE_BOOKS, bookValues((UserBookVO) book), "book_id = ?", args(book.getBookID()));
    }

    public void setBookDownloaded(long bookID, long userID, boolean isDownloaded) {
        ContentValues values = new ContentValues();
        values.put("is_downloaded", isDownloaded ? 1 : 0);
        // Changes only an existing shelf row.
        getWritableDatabase().update(TABLE_USER_BOOK, values, "user_id = ? AND book_id = ?", args(userID, bookID));
    }

    /** Stores the book's previous version (the version of its downloaded copy). */
    public void setBookPreviousVersion(UserBookVO book, long userID) {
        ContentValues values = new ContentValues();
        // Unlike bookValues, this writes a null version too, which clears the stored one; the row
        // is shared by every user's shelf.
        values.put("previous_version", book.getPreviousBookVersion());
        getWritableDatabase().update(TABLE_BOOKS, values, "book_id = ?", args(book.getBookID()));
    }

    /** Stores how many books the server says a group collection holds. */
    public void updateCollectionCountIfTypeGrpColl(long userID, long bookID, long collectionCount) {
        ContentValues values = new ContentValues();
        values.put("collection_total_books", collectionCount);
        // Writes the shared book row, whatever the user.
        getWritableDatabase().update(TABLE_BOOKS, values, "book_id = ?", args(bookID));
    }

    public boolean getBookDownloadStatus(long userID, long bookID) {
        // count returns is_downloaded itself, and 0 when the book is not on the user's shelf.
        return count("SELECT is_downloaded FROM " + TABLE_USER_BOOK + " WHERE user_id = ? AND book_id = ?", args(userID, bookID)) == 1;
    }

    public void updateBookAsFavourite(long bookID) {
        setFavourite(bookID, "1");
    }

    public void updateBookAsUnFavourite(long bookID) {
        setFavourite(bookID, "0");
    }

    private void setFavourite(long bookID, String favourite) {
        // Stored as the text '1' or '0', the values that getBookFavouriteState and the favourite
        // list read.
        ContentValues values = new ContentValues();
        values.put("favourite", favourite);
        getWritableDatabase().update(TABLE_BOOKS, values, "book_id = ?", args(bookID));
    }

    /** 1 when the book is a favourite, else 0. */
    public int getBookFavouriteState(long bookID) {
        // Both '1' and 'true' count, since bookValues stores the book's own favourite string
        // unchanged.
        return count("SELECT COUNT(*) FROM " + TABLE_BOOKS + " WHERE book_id = ? AND favourite IN ('1', 'true')", args(bookID));
    }

    public void setLastVisitedPageID(int pageID, int userID, int bookID) {
        ContentValues values = new ContentValues();
        values.put("last_visited_page", pageID);
        // Changes nothing when the user has no shelf row for the book.
        getWritableDatabase().update(TABLE_USER_BOOK, values, "user_id = ? AND book_id = ?", args(userID, bookID));
    }

    public void insertLastVisitedCfi(String lastVisitedCfi, long bookID, long userID) {
        ContentValues values = new ContentValues();
        values.put("last_visited_cfi", lastVisitedCfi);
        getWritableDatabase().update(TABLE_USER_BOOK, values, "user_id = ? AND book_id = ?", args(userID, bookID));
    }

    public String getLastVisitedCfi(long userID, long bookID) {
        // Returns null when the shelf row is missing or holds no CFI.
        return text("SELECT last_visited_cfi FROM " + TABLE_USER_BOOK + " WHERE user_id = ? AND book_id = ?", args(userID, bookID));
    }

    /** Deletes the stored reading analytics of the book once the server has them. */
    public void deletePageTrackingData(Context context, long userID, long bookID) {
        // Uses the passed context, not the stored one.
        DatabaseManager.getInstance(context).deleteAnalytics(userID, bookID);
    }

    /** Deletes the user's notes, highlights, bookmarks and pen marks of a deleted book. */
    public void deleteBookUgcDataAfterBookDelete(long userID, long bookID) {
        DatabaseManager.getInstance(context).deleteBookUgcData(userID, bookID);
    }

    public boolean insertHashingValue(int userID, long bookID, String hashValue) {
        ContentValues values = new ContentValues();
        values.put("hash_value", hashValue);
        // Returns true only when the shelf row existed; no row is created to hold the hash.
        return getWritableDatabase().update(TABLE_USER_BOOK, values, "user_id = ? AND book_id = ?", args(userID, bookID)) > 0;
    }

    /** The stored hash of the book's files, empty when none is stored. */
    public String getHashingValue(int userID, long bookID) {
        String value = text("SELECT hash_value FROM " + TABLE_USER_BOOK + " WHERE user_id = ? AND book_id = ?", args(userID, bookID));
        return value == null ? "" : value;
    }

    /** The stored (Blowfish encrypted) hashes of the books' files. */
    public ArrayList<String> getSearchBlowfistText() {
        ArrayList<String> values = new ArrayList<>();
        // Reads the rows of every user, not of one user, in no set order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT hash_value FROM " + TABLE_USER_BOOK + " WHERE hash_value IS NOT NULL", null);
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    /** The book's collection-book mapping id, null when none is stored. */
    public String fetchCBMDetails(long userID, long bookID) {
        String cbm = text("SELECT b.book_cbm FROM " + TABLE_BOOKS + " b INNER JOIN " + TABLE_USER_BOOK + " ub ON ub.book_id = b.book_id"
                + " WHERE ub.user_id = ? AND b.book_id = ?", args(userID, bookID));
        // Because of the shelf join, null also comes back when the book is not on the user's
        // shelf; an empty stored value is treated as none.
        return cbm == null || cbm.isEmpty() ? null : cbm;
    }

    public long getBookIdFromCBMId(long userID, String cbmID) {
        return bookIdWhere("b.book_cbm = ?", userID, cbmID);
    }

    public long getBookIdFromBookTitle(long userID, String title) {
        return bookIdWhere("b.title = ?", userID, title);
    }

    /**
     * Only the fixed condition strings of the two callers are joined into the SQL, and the value
     * is bound. The first match is returned, so two books sharing a title give whichever the query
     * meets first; 0 comes back when none matches.
     */
    private long bookIdWhere(String condition, long userID, String value) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT b.book_id FROM " + TABLE_BOOKS + " b INNER JOIN " + TABLE_USER_BOOK
                + " ub ON ub.book_id = b.book_id WHERE ub.user_id = ? AND " + condition, new String[]{String.valueOf(userID), value});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Writes the collections' new title, thumbnail and book count to their books. */
    public void updateCollectionBookInfo(ArrayList<RefreshCollectionVo> collections, long userID) {
        for (RefreshCollectionVo collection : collections) {
            ContentValues values = new ContentValues();
            values.put("collection_title", collection.getCollectionTitle());
            values.put("collection_thumbnail", collection.getCollectionThumbnail());
            // totalbooks is a String put into an INTEGER column; SQLite's type affinity stores
            // numeric text as an integer.
            values.put("collection_total_books", collection.getTotalbooks());
            // Updates every book of that collection, whatever the user.
            getWritableDatabase().update(TABLE_BOOKS, values, "collection_id = ?", new String[]{collection.getCollectionID()});
        }
    }

    /** Removes the collections' books from the user's shelf; true when one was removed. */
    public boolean deleteCollectionBook(ArrayList<RefreshCollectionVo> collections, long userID) {
        int deleted = 0;
        for (RefreshCollectionVo collection : collections) {
            // Adds up the shelf rows deleted across all collections; the book rows themselves
            // stay.
            deleted += getWritableDatabase().delete(TABLE_USER_BOOK, "user_id = ? AND book_id IN (SELECT book_id FROM "
                    + TABLE_BOOKS + " WHERE collection_id = ?)", new String[]{String.valueOf(userID), collection.getCollectionID()});
        }
        return deleted > 0;
    }

    /** The number of books the server reported for the book's collection. */
    public long getTotalNoOfCollCountOfBook(long userID, long bookID) {
        // count returns collection_total_books itself, and 0 when the book is not on the user's
        // shelf.
        return count("SELECT b.collection_total_books FROM " + TABLE_BOOKS + " b INNER JOIN " + TABLE_USER_BOOK
                + " ub ON ub.book_id = b.book_id WHERE ub.user_id = ? AND b.book_id = ?", args(userID, bookID));
    }

    // -------------------------------------------------------------- book lists

    /** Every book of the user once per category mapping (a book in no category once). */
    public ArrayList<IBook> updatetedGetAllBooksByUserID(long userID) {
        // USER_BOOKS_QUERY keeps the user's shelf rows and left joins their category mappings,
        // limited to categories of the same user. A book in two of the user's categories gives two
        // rows, and a book in none gives one row with null mapping columns. SQLite sorts NULL
        // before any value in ascending order, so unmapped books come first, then the rest by
        // category order and title.
        return readBooks(USER_BOOKS_QUERY + " ORDER BY m.mapped_sort_order, b.title", args(userID));
    }

    /** Every book of the user once. */
    public ArrayList<IBook> getAllBooksByUserID(long userID) {
        // GROUP BY keeps one row per book. For a book in several categories, SQLite takes the
        // mapping columns from one row of its group, so the query does not fix which category the
        // book carries.
        return readBooks(USER_BOOKS_QUERY + " GROUP BY b.book_id ORDER BY b.title", args(userID));
    }

    public UserBookVO getAllBooksByUserIDAndBookId(long userID, long bookID) {
        // The extra condition extends the WHERE clause of the shared query. With several mappings,
        // the first row returned is used; null comes back when the book is not on the shelf.
        ArrayList<IBook> books = readBooks(USER_BOOKS_QUERY + " AND b.book_id = ?", args(userID, bookID));
        return books.isEmpty() ? null : (UserBookVO) books.get(0);
    }

    public IBook getBooksByUserAndBookID(long userID, long bookID) {
        return getAllBooksByUserIDAndBookId(userID, bookID);
    }

    public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userID, String categoryName, String userType) {
        // Comparing mapped_category_name with a value drops rows that have no mapping, since NULL
        // never equals a value.
        return readBooks(USER_BOOKS_QUERY + " AND m.mapped_category_name = ? ORDER BY b.title",
                new String[]{String.valueOf(userID), categoryName});
    }

    public ArrayList<IBook> getAllBooksBySubCategoryNameANDUserID(long userID, String categoryName, String subCategoryName, String userType) {
        // The sub category test uses the book's own sub_category_name column, not a category row.
        return readBooks(USER_BOOKS_QUERY + " AND m.mapped_category_name = ? AND b.sub_category_name = ? ORDER BY b.title",
                new String[]{String.valueOf(userID), categoryName, subCategoryName});
    }

    /** The books of a category that came from its book list (no search results), of one collection when a title is given. */
    public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(long userID, String categoryName, String collectionTitle) {
        // A null or empty title lists all of the category's non-search books; any other title uses
        // the collection query.
        if (collectionTitle == null || collectionTitle.isEmpty()) {
            return readBooks(USER_BOOKS_QUERY + " AND m.mapped_category_name = ? AND b.from_elastic_search = 0 ORDER BY b.title",
                    new String[]{String.valueOf(userID), categoryName});
        }
        return getAllBooksByUserIDHavingPerticulerParentName(userID, categoryName, collectionTitle);
    }

    /** The books of one collection in the category. */
    public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(long userID, String categoryName, String collectionTitle) {
        return readBooks(USER_BOOKS_QUERY + " AND m.mapped_category_name = ? AND b.collection_title = ? AND b.from_elastic_search = 0 ORDER BY b.title",
                new String[]{String.valueOf(userID), categoryName, collectionTitle});
    }

    /** The category's books of one asset type (audio or video books for the player's list). */
    public ArrayList<IBook> getBookByCategoryID(long userID, String categoryName, String assetType) {
        return readBooks(USER_BOOKS_QUERY + " AND m.mapped_category_name = ? AND b.asset_type = ? ORDER BY b.title",
                new String[]{String.valueOf(userID), categoryName, assetType});
    }

    public ArrayList<IBook> getAllFavouriteBookList(long userID) {
        // Ordered by book id rather than by title.
        return readBooks(USER_BOOKS_QUERY + " AND b.favourite IN ('1', 'true') GROUP BY b.book_id ORDER BY b.book_id", args(userID));
    }

    public ArrayList<IBook> getAllDownloadedBooksByUserID(long userID) {
        return readBooks(USER_BOOKS_QUERY + " AND ub.is_downloaded = 1 GROUP BY b.book_id ORDER BY b.title", args(userID));
    }

    /** The user's recently viewed books, latest first. */
    public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userID) {
        // recently_viewed_time is a TEXT column, so DESC compares strings; timestamps of one fixed
        // format and length sort by time.
        return readBooks(USER_BOOKS_QUERY + " AND ub.is_recently_viewed = 1 GROUP BY b.book_id ORDER BY ub.recently_viewed_time DESC", args(userID));
    }

    public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userID) {
        // Only rows written by updateRecentlyViewSyncStatusIntoUserMapping with false have
        // recently_viewed_synced 0.
        return readBooks(USER_BOOKS_QUERY + " AND ub.is_recently_viewed = 1 AND ub.recently_viewed_synced = 0 GROUP BY b.book_id"
                + " ORDER BY ub.recently_viewed_time DESC", args(userID));
    }

    private ArrayList<IBook> readBooks(String sql, String[] selectionArgs) {
        ArrayList<IBook> books = new ArrayList<>();
        // readBook reads the mapping and shelf columns of USER_BOOKS_QUERY by name, so any query
        // passed here must return them, or getColumnIndexOrThrow throws.
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                books.add(readBook(cursor));
            }
        } finally {
            cursor.close();
        }
        return books;
    }

    private ContentValues bookValues(UserBookVO book) {
        // There is no book_id here, so callers add it for an insert; booleans are stored as 1 or
        // 0, and flag reads only 1 as true.
        ContentValues values = new ContentValues();
        values.put("isbn", book.getBookISBN());
        values.put("title", book.getBookTitle());
        values.put("thumb_uri", book.getThumbURI());
        values.put("author", book.getAuthorName());
        values.put("description", book.getDescription());
        values.put("category_name", book.getCategoryName());
        values.put("sub_category_name", book.getSubCategoryName());
        values.put("epub_encryption_type", book.getEpubEncryptionType());
        // The enum's name is stored and read back with valueOf, so renaming a constant makes
        // reading stored rows throw IllegalArgumentException.
        values.put("book_type", book.getBookType() == null ? null : book.getBookType().name());
        values.put("updated_version", book.getUpdatedBookVersion());
        // a record that doesn't name the downloaded copy's version keeps the stored one
        if (book.getPreviousBookVersion() != null) {
            values.put("previous_version", book.getPreviousBookVersion());
        }
        values.put("prepacked", book.IsPrepackedBook() ? 1 : 0);
        values.put("class_json", book.getClassJsonList());
        values.put("class_associated", book.IsClassAssociated() ? 1 : 0);
        values.put("asset_type", book.getBookAssetType());
        values.put("collection_type", book.getBookCollectionType());
        values.put("collection_id", book.getBookCollectionID());
        values.put("collection_title", book.getBookCollectionTitle());
        values.put("collection_thumbnail", book.getBookCollectionThumbnail());
        values.put("max_highlight", book.getMaxHighlight());
        values.put("max_words", book.getMaxWords());
        values.put("mathkeyboard", book.getMathkeyboardEnable());
        values.put("protractor", book.getProtractorEnable());
        values.put("course_id", book.getCourseID());
        values.put("print_page_list", book.getPrintPageList());
        values.put("reflow_print", book.getIsReflowPrintEnable());
        values.put("copyright_year", book.getCopyRightYear());
        values.put("series_title", book.getSeriesTitle());
        values.put("lexile", book.getLexileMeasure());
        values.put("interest_level", book.getInterestLevel());
        values.put("publisher", book.getPublisherName());
        values.put("metadata_pages", book.getMetaDataPages());
        values.put("subject", book.getBookSubject());
        values.put("language", book.getLanguage());
        values.put("ar_level", book.getARLevel());
        values.put("book_cbm", book.getBookCbm());
        values.put("encrypt", book.isBookEncrypt() ? 1 : 0);
        if (book.isFavourite() != null) {
            values.put("favourite", book.isFavourite());
        }
        values.put("expiry_date", book.getExpiryDate());
        values.put("timestamp", book.getBookTimestampInDate());
        values.put("from_elastic_search", book.isFromElasticSearch() ? 1 : 0);
        return values;
    }

    private UserBookVO readBook(Cursor cursor) {
        UserBookVO book = new UserBookVO();
        book.setId(cursor.getLong(cursor.getColumnIndexOrThrow("book_id")));
        book.setBookISBN(string(cursor, "isbn"));
        book.setBookTitle(string(cursor, "title"));
        book.setThumbURI(string(cursor, "thumb_uri"));
        book.setAuthorName(string(cursor, "author"));
        book.setDescription(string(cursor, "description"));
        book.setSubCategoryName(string(cursor, "sub_category_name"));
        book.setEpubEncryptionType(string(cursor, "epub_encryption_type"));
        String bookType = string(cursor, "book_type");
        // A NULL type reads as EBookType.DEFAULT.
        book.setBookType(bookType == null ? EBookType.DEFAULT : EBookType.valueOf(bookType));
        book.setUpdatedBookVersion(string(cursor, "updated_version"));
        book.setPreviousBookVersion(string(cursor, "previous_version"));
        book.setPrepackedBook(flag(cursor, "prepacked"));
        String classJson = string(cursor, "class_json");
        // With no stored class list, the book keeps the class list that UserBookVO starts with.
        if (classJson != null) {
            book.setClassJsonList(classJson);
            book.setClassList(readClasses(classJson));
        }
        book.setClassAssociated(flag(cursor, "class_associated"));
        book.setBookAssetType(string(cursor, "asset_type"));
        book.setBookCollectionType(string(cursor, "collection_type"));
        book.setBookCollectionID(cursor.getInt(cursor.getColumnIndexOrThrow("collection_id")));
        book.setBookCollectionTitle(string(cursor, "collection_title"));
        book.setBookCollectionThumbnail(string(cursor, "collection_thumbnail"));
        book.setMaxHighlight(cursor.getInt(cursor.getColumnIndexOrThrow("max_highlight")));
        book.setMaxWords(cursor.getInt(cursor.getColumnIndexOrThrow("max_words")));
        book.setMathkeyboardEnable(string(cursor, "mathkeyboard"));
        book.setProtractorEnable(string(cursor, "protractor"));
        book.setCourseID(cursor.getLong(cursor.getColumnIndexOrThrow("course_id")));
        book.setPrintPageList(string(cursor, "print_page_list"));
        book.setReflowPrintEnable(string(cursor, "reflow_print"));
        book.setCopyRightYear(string(cursor, "copyright_year"));
        book.setSeriesTitle(string(cursor, "series_title"));
        book.setLexileMeasure(string(cursor, "lexile"));
        book.setInterestLevel(string(cursor, "interest_level"));
        book.setPublisherName(string(cursor, "publisher"));
        book.setMetaDataPages(string(cursor, "metadata_pages"));
        book.setBookSubject(string(cursor, "subject"));
        book.setLanguage(string(cursor, "language"));
        book.setARLevel(string(cursor, "ar_level"));
        book.setBookCbm(string(cursor, "book_cbm"));
        book.setBookEncrypt(flag(cursor, "encrypt"));
        book.setFavourite(string(cursor, "favourite"));
        book.setExpiryDate(string(cursor, "expiry_date"));
        book.setBookTimestamp(string(cursor, "timestamp"));
        book.setIsFromElasticSearch(flag(cursor, "from_elastic_search"));
        // The category comes from the mapping the row was read through, else the server's name.
        String mappedCategory = string(cursor, "mapped_category_name");
        book.setCategoryName(mappedCategory != null ? mappedCategory : string(cursor, "category_name"));
        // A row with no mapping gets category id 0.
        book.setCategoryID(cursor.isNull(cursor.getColumnIndexOrThrow("mapped_category_id")) ? 0L
                : cursor.getLong(cursor.getColumnIndexOrThrow("mapped_category_id")));
        boolean downloaded = flag(cursor, "is_downloaded");
        book.setBookDownloaded(downloaded);
        // The state comes from the download flag alone: downloaded, or not started.
        book.setCurrentState(downloaded ? BookState.DOWNLOADED : BookState.NOT_STARTED);
        book.setIsRecentlyViewed(flag(cursor, "is_recently_viewed"));
        book.setRecentlyViewTimeStamp(string(cursor, "recently_viewed_time"));
        return book;
    }

    /** The book's classes from the stored class list of the server's record. */
    private ArrayList<IClass> readClasses(String classJson) {
        ArrayList<IClass> classes = new ArrayList<>();
        try {
            JSONArray classArray = new JSONArray(classJson);
            for (int i = 0; i < classArray.length(); i++) {
                JSONObject classObject = classArray.getJSONObject(i);
                UserClassVO userClassVO = new UserClassVO();
                // optString gives an empty string for a missing key.
                userClassVO.setID(classObject.optString("classID"));
                userClassVO.setRoleID(classObject.optString("roleID"));
                userClassVO.setRoleName(classObject.optString("roleName"));
                userClassVO.setSuspendData(classObject.optString("suspendData"));
                classes.add(userClassVO);
            }
        } catch (JSONException e) {
            // Bad JSON is only logged. The classes parsed before the failure are still returned,
            // and none when the text is not an array.
            e.printStackTrace();
        }
        return classes;
    }

    // ---------------------------------------------------------------- helpers

    private static String[] args(long... values) {
        // Turns the ids into bound arguments in order, so args(5, 12) gives {"5", "12"} for the
        // first and second ? of the SQL.
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    private static String string(Cursor cursor, String column) {
        // Cursor.getString returns null for a NULL column.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static boolean flag(Cursor cursor, String column) {
        // Only exactly 1 counts as true.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) == 1;
    }

    /** The first column of the first row as an int, 0 when there is none. */
    private int count(String sql, String[] selectionArgs) {
        // Also reads single integer columns such as no_of_books or is_downloaded, not only
        // COUNT(*) results.
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String text(String sql, String[] selectionArgs) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            // Returns null when there is no row or the value is NULL.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
