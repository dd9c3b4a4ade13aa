/*
 * Lazily creates one BookShelfDBManager on the first getInstance call and returns that same
 * instance afterwards; the Context passed to later calls is ignored.
 */
package com.rentalio.database.controller;

import android.content.Context;

import com.rentalio.database.manager.sub.BookShelfDBManager;

/**
 * Hands out the one manager of the bookshelf database.
 */
public class DBController {
    private static DBController instance;
    private final BookShelfDBManager manager;

    private DBController(Context context) {
        // The application context keeps this long-lived singleton from holding an Activity.
        manager = new BookShelfDBManager(context.getApplicationContext());
    }

    public static synchronized DBController getInstance(Context context) {
        if (instance == null) {
            instance = new DBController(context);
        }
        return instance;
    }

    public BookShelfDBManager getManager() {
        return manager;
    }
}
