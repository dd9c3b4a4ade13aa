/*
 * Parcels audiobook metadata: three optional strings, a required toc list of TocItem, and then
 * title. The list is written as a count followed by each item's own fields. Because title comes
 * after the list, the reader must consume every item before it can reach title.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class HDAudioBookModel(
    val encryption: String? = null,
    val isbn: String? = null,
    val description: String? = null,
    val toc: List<TocItem>,
    val title: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encryption)
        parcel.writeString(isbn)
        parcel.writeString(description)
        parcel.writeInt(toc.size)
        toc.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HDAudioBookModel> {
        override fun createFromParcel(parcel: Parcel): HDAudioBookModel = HDAudioBookModel(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            mutableListOf<TocItem>().apply {
                val size = parcel.readInt()
                repeat(size) {
                    add(TocItem.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString()
        )

        override fun newArray(size: Int): Array<HDAudioBookModel?> = arrayOfNulls(size)
    }
}
