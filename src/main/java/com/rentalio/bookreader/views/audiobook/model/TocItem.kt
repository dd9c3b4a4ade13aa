/*
 * Stores name, description and url as non-null strings that default to empty, and moves them
 * through a Parcel in that order.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class TocItem(
    val name: String = "",
    val description: String = "",
    val url: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TocItem> {
        override fun createFromParcel(parcel: Parcel): TocItem = TocItem(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )
        override fun newArray(size: Int): Array<TocItem?> = arrayOfNulls(size)
    }
}
