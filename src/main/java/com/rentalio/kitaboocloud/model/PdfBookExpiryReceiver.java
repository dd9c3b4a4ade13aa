package com.rentalio.kitaboocloud.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentalio.kitaboocloud.R;

/**
 * Fires when the alarm set for the open book's expiry goes off and tells the reader screen, which
 * registered itself, that the book has expired.
 */
public class PdfBookExpiryReceiver extends BroadcastReceiver {
    /** Static, since the alarm delivers to a new receiver the system creates. */
    private static BookExpiryListener bookExpiryListener;

    public void registerCallBack(BookExpiryListener listener) {
        bookExpiryListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (bookExpiryListener != null) {
            bookExpiryListener.bookExpired(context.getString(R.string.book_has_expired));
        }
    }
}
