package com.rentalio.kitaboocloud.model;

public interface BookExpiryListener {
    /** The open book has passed its expiry date. */
    void bookExpired(String message);
}
