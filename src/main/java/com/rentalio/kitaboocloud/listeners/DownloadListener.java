package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;

/** A view that shows a book's download; told each time the book's state changes. */
public interface DownloadListener {
    void stateUpdated(BookState state, IBook book);
}
