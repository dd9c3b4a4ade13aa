package com.rentalio.kitaboocloud.controller;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * The signed-in user, read from the shelf database on first use (or handed in by a sign-in),
 * with the user's settings, the book picked on the shelf and the user's books.
 */
public class UserController {
    private static UserController _instance;
    private final Context _context;
    private final BookManager _bookManager;
    private UserVO _user;
    private UserSettingVO _settings;
    private IBook _selectedBook;

    private UserController(Context context) {
        this._context = context.getApplicationContext();
        this._bookManager = new BookManager(this._context);
    }

    public static synchronized UserController getInstance(Context context) {
        if (_instance == null) {
            _instance = new UserController(context);
        }
        return _instance;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public UserVO getUserVO() {
        if (_user == null) {
            _user = DBController.getInstance(_context).getManager().getLogInUserVO();
        }
        return _user;
    }

    /** The signed-in user's settings; the defaults when none are stored. */
    public UserSettingVO getUserSettings() {
        if (_settings == null && getUserVO() != null) {
            _settings = DBController.getInstance(_context).getManager().getUserSettings(_user.getUserID());
        }
        return _settings == null ? new UserSettingVO() : _settings;
    }

    /** The user a sign-in answered with becomes the signed-in user. */
    public void fillUserVOFromResponse(UserVO user) {
        this._user = user;
        this._settings = null;
    }

    public void fillUserVOFromDB(UserVO user) {
        this._user = user;
    }

    public void fillUserSettingsFromDB(UserSettingVO settings, boolean isFromLogin) {
        this._settings = settings;
    }

    public IBook getSelectedBook() {
        return _selectedBook;
    }

    public void setSelectedBook(IBook book) {
        this._selectedBook = book;
    }

    public BookManager getBookManager() {
        return _bookManager;
    }

    /** Forgets the user (on sign-out); the next getInstance starts afresh. */
    public void destroy() {
        synchronized (UserController.class) {
            _instance = null;
        }
    }
}
