package com.rentalio.database.dbmanager;

import android.content.Context;

import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;

/**
 * Holds the word boxes of the in-book search hits on the page being shown.
 */
public class SdkDatabaseManager {
    private static SdkDatabaseManager instance;
    private final ArrayList<WordRectVO> searchHightlightRectsForCurrentPage = new ArrayList<>();

    public static synchronized SdkDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkDatabaseManager();
        }
        return instance;
    }

    public ArrayList<WordRectVO> getSearchHightlightRectsForCurrentPage() {
        return searchHightlightRectsForCurrentPage;
    }
}
