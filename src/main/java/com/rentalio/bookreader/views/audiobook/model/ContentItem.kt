/*
 * Moves two optional strings, folio and time, through a Parcel. The write and read steps must use
 * the same order, folio then time, or the two values swap.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class ContentItem(

    val folio: String? = null,
    val time: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null folio or time is written as null, and readString gives null back, so the defaults
        // survive the round trip.
        parcel.writeString(folio)
        parcel.writeString(time)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ContentItem> {
        override fun createFromParcel(parcel: Parcel): ContentItem = ContentItem(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<ContentItem?> = arrayOfNulls(size)
    }
}
