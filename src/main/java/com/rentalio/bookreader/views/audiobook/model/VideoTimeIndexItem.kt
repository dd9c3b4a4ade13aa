/*
 * Holds a chapter title, a list of Contents entries and a title, and writes them to a Parcel. The
 * Parcel constructor must read fields in the same order writeToParcel writes them: chapterTitle,
 * the entry count, each entry, then title.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class VideoTimeIndexItem(
        val chapterTitle: String,
        val content: List<Contents>,
        val title: String
) : Parcelable {
    /**
     * The !! calls throw on a null string, but writeToParcel never writes one because both fields
     * are non-null.
     */
    constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    // Count followed by each item, without per-item null markers
    parcel.readInt().let { size -> ArrayList<Contents>(size).apply { repeat(size) { add(Contents.CREATOR.createFromParcel(parcel)) } } },
    parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chapterTitle)
        parcel.writeInt(content.size)
        for (contents in content) {
            contents.writeToParcel(parcel, 0)
        }
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoTimeIndexItem> {
        override fun createFromParcel(parcel: Parcel): VideoTimeIndexItem {
            return VideoTimeIndexItem(parcel)
        }

        override fun newArray(size: Int): Array<VideoTimeIndexItem?> {
            return arrayOfNulls(size)
        }
    }
}
