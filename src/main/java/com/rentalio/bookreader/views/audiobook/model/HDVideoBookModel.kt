/*
 * Parcels a list of Content entries together with a non-null description and title. The list goes
 * first, as a size followed by each entry's own fields, and the two strings come after it.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class HDVideoBookModel(
    val content: ArrayList<Content>,
    val description: String,
    val title: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(content.size)
        content.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(description)
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HDVideoBookModel> {
        override fun createFromParcel(parcel: Parcel): HDVideoBookModel = HDVideoBookModel(
            content = ArrayList<Content>().apply {
                val size = parcel.readInt()
                repeat(size) {
                    // Each entry is rebuilt by Content.CREATOR, which has to consume exactly the
                    // fields that the entry's writeToParcel wrote.
                    add(Content.CREATOR.createFromParcel(parcel))
                }
            },
            description = parcel.readString()!!,
            title = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<HDVideoBookModel?> = arrayOfNulls(size)
    }
}
