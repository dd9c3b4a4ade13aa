/*
 * Chapter entry of four non-null strings, written to and read from a Parcel in declaration order.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class Content(

	val chapterImageURL: String,

	val description: String,

	val seek_time: String,

	val title: String
):Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(chapterImageURL)
		parcel.writeString(description)
		parcel.writeString(seek_time)
		parcel.writeString(title)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Content> {
		override fun createFromParcel(parcel: Parcel): Content {
			// The reader takes strings in write order. Each !! throws if the parcel holds null at
			// that position.
			return Content(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<Content?> {
			return arrayOfNulls(size)
		}
	}
}
