/*
 * Carries one Int, time, through a Parcel with writeInt and readInt. There is no null case to flag
 * because the field is non-null.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class Contents(

    val time: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(time)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Contents> {
        override fun createFromParcel(parcel: Parcel): Contents = Contents(
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<Contents?> = arrayOfNulls(size)
    }
}
