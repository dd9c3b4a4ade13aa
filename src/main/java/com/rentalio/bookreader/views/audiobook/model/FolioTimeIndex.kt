/*
 * Holds the strings audio, chapterTitle and title, plus an optional list of ContentItem entries,
 * and flattens them into a Parcel and back. The three strings go first. The list follows in a
 * flagged layout that keeps a null list apart from an empty one and keeps null entries at their
 * positions. createFromParcel must read in exactly the order that writeToParcel writes.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class FolioTimeIndex(

    val audio: String? = null,
    val chapterTitle: String? = null,
    val title: String? = null,
    val content: List<ContentItem?>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audio)
        parcel.writeString(chapterTitle)
        parcel.writeString(title)
        // Presence flag for the list, then its size, then a presence flag before each item
        if (content != null) {
            parcel.writeInt(1)
            parcel.writeInt(content.size)
            for (item in content) {
                if (item != null) {
                    parcel.writeInt(1)
                    // Each present item writes its fields straight after its flag. For example,
                    // content = [a, null] writes 1, 2, 1, a.folio, a.time, 0 after the strings.
                    item.writeToParcel(parcel, 0)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FolioTimeIndex> {
        override fun createFromParcel(parcel: Parcel): FolioTimeIndex {
            val audio = parcel.readString()
            val chapterTitle = parcel.readString()
            val title = parcel.readString()
            // content stays null when the presence flag is 0, so a null list comes back as null
            // rather than as an empty list.
            var content: ArrayList<ContentItem?>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<ContentItem?>(size)
                repeat(size) {
                    // The per-item flag decides between building a ContentItem and adding null,
                    // which keeps the list the same size as the count.
                    list.add(if (parcel.readInt() != 0) ContentItem.CREATOR.createFromParcel(parcel) else null)
                }
                content = list
            }
            return FolioTimeIndex(audio, chapterTitle, title, content)
        }

        override fun newArray(size: Int): Array<FolioTimeIndex?> = arrayOfNulls(size)
    }
}
