/*
 * One shared instance, created lazily by the synchronized getInstance, holds the last picked
 * collection row, book position and book. The setters overwrite each value independently, and
 * clear() resets all three together.
 */
package com.rentalio.kitaboocloud.notifier;

import com.rentalio.kitaboocloud.interfaces.IBook;

/** Remembers which collection row and which book in it the user picked last on the shelf. */
public class GlobalBookPositionManager {
    private static GlobalBookPositionManager instance;
    /**
     * -1 stands for no selection, both at start and after clear().
     */
    private int lastSelectedCollectionPosition = -1;
    private int lastSelectedBookPosition = -1;
    private IBook lastSelectedBook;

    private GlobalBookPositionManager() {
    }

    /**
     * Synchronized so two threads making the first call together cannot each create an instance.
     */
    public static synchronized GlobalBookPositionManager getInstance() {
        if (instance == null) {
            instance = new GlobalBookPositionManager();
        }
        return instance;
    }

    public int getLastSelectedCollectionPosition() {
        return lastSelectedCollectionPosition;
    }

    public void setLastSelectedCollectionPosition(int position) {
        this.lastSelectedCollectionPosition = position;
    }

    public void setLastSelectedBookPosition(int position) {
        this.lastSelectedBookPosition = position;
    }

    public void setLastSelectedBook(IBook book) {
        this.lastSelectedBook = book;
    }

    /** Forgets the selection. */
    public void clear() {
        lastSelectedCollectionPosition = -1;
        lastSelectedBookPosition = -1;
        lastSelectedBook = null;
    }
}
